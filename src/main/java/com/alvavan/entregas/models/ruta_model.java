/*
 * One stop on a delivery route: the customer, contact, payment method, invoice, note, coordinates,
 * linked order id and total, all kept as strings. Only estado and total can change after
 * construction, through their setters. adapter_ruta colours rows by the estado value, reading "1"
 * and "2" as distinct states.
 */
package com.alvavan.entregas.models;

public class ruta_model {
    String lat;
    String lng;
    String nombre;
    String id;
    String direccion;
    String estado;
    String foto;
    String cliente;
    String cedula_ruc;
    String contacto;
    String telefono;
    String email;
    String metodo_pago;
    String factura;
    String nota_adicional;
    String pedidoId;
    String total;

    /**
     * lat and lng come after nota_adicional in this parameter list, not first as in the field
     * list. Because all seventeen parameters are Strings, a wrong order still compiles.
     */
    public ruta_model(String id, String nombre, String direccion, String estado, String foto, String cliente, String cedula_ruc, String contacto,
                      String telefono, String email, String metodo_pago, String factura, String nota_adicional, String lat, String lng,  String pedidoId, String total){
        this.nombre = nombre;
        this.id = id;
        this.direccion = direccion;
        this.estado = estado;
        this.foto = foto;
        this.cliente = cliente;
        this.cedula_ruc = cedula_ruc;
        this.contacto = contacto;
        this.telefono = telefono;
        this.email = email;
        this.metodo_pago = metodo_pago;
        this.factura = factura;
        this.nota_adicional = nota_adicional;
        this.lat = lat;
        this.lng = lng;
        this.pedidoId = pedidoId;
        this.total = total;
    }

    public String getIdRuta(){
        return  id;
    }
    public String getNombreRuta(){
        return nombre;
    }
    public String getDireccionRuta(){ return direccion; }
    public String getEstadoRuta(){ return estado; }
    public String getFotoRuta(){
        return  foto;
    }

    public String getClienteRuta(){
        return  cliente;
    }
    public String getCedula_rucRuta() {return cedula_ruc;}
    public String getContactoRuta(){
        return contacto;
    }
    public String getTelefonoRuta(){
        return  telefono;
    }
    public String getEmailRuta(){
        return  email;
    }
    public String getMetodo_pagoRuta(){
        return metodo_pago;
    }
    public String getFacturaRuta(){return factura;}
    /**
     * This may be null; adapter_ruta treats null or blank as no note.
     */
    public String getNota_adicionalRuta(){
        return nota_adicional;
    }
    /**
     * Coordinates stay as text; any numeric use has to parse them.
     */
    public String getLatRuta(){
        return  lat;
    }
    public String getLngRuta(){
        return  lng;
    }
    public String getPedidoIdRuta(){return pedidoId;}
    public String getTotalRuta(){return total;}
    /**
     * A changed estado shows in a RecyclerView only after the adapter is notified and the row is
     * bound again.
     */
    public void setEstadoRuta(String estado){this.estado = estado;}
    public void setTotalRuta(String total) {this.total = total;}

}
