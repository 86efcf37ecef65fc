/*
 * A product line within an order, with quantities as ints and money amounts as strings. It also
 * carries a selection flag for a check box. Its fields are public, so callers may write them
 * directly as well as through the getters.
 */
package com.alvavan.entregas.models;

public class productos_pedido_model {
    public String nombre;
    public String id;
    public String imagen;
    public String precio_unitario;
    public String subtotal;
    public int cantidad;
    public String totalFinal;
    public int cantidadDevolucion;
    public boolean is_selected = false;

    /**
     * The precio argument is stored as precio_unitario, and subtotal is kept exactly as passed.
     */
    public productos_pedido_model(String id, String nombre, String precio, String imagen, String subtotal, int cantidad, int cantidadDevolucion ){
        this.nombre = nombre;
        this.id = id;
        this.precio_unitario = precio;
        this.imagen = imagen;
        this.subtotal = subtotal;
        this.cantidad = cantidad;
        // totalFinal is not a parameter; it starts at "0.00", and since it has no getter or setter
        // it is read and written only through the public field.
        totalFinal = "0.00";
        this.cantidadDevolucion = cantidadDevolucion;
    }

    public String getIdProductoPedido(){
        return  id;
    }
    public String getNombreProductoPedido(){
        return nombre;
    }
    public String getPrecio_unitarioPedido(){ return precio_unitario; }

    public String getImagenProductoPedido(){
        return  imagen;
    }
    public String getSubtotalPedido(){
        return  subtotal;
    }
    public int getCantidadPedido(){ return  cantidad;}
    public int getCantidadDevolucionPedido() {return cantidadDevolucion;}

    // whether the check box
    // is selected
    public boolean isSelected()
    {
        return is_selected;
    }


    // the method that is used to
    // set the check box state
    public void setSelected(boolean selected)
    {
        is_selected = selected;
    }

}
