package com.alvavan.entregas.models;

/**
 * One product line of an order as detallePedido and detallePedido2 return it. Every value stays
 * the unparsed string the server sent, so cantidad, precio and total print exactly as received.
 */
public class productos_pedido {
    String id;
    String nombre;
    String descripcion;
    String cantidad;
    String imagen;
    String precio;
    String total;
    String categoria;

    public productos_pedido(String id, String nombre, String descripcion, String cantidad, String imagen, String precio, String total, String categoria) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.imagen = imagen;
        this.precio = precio;
        this.total = total;
        this.categoria = categoria;
    }

    public String getNombre() {
        return nombre;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public String getCantidad() {
        return cantidad;
    }
    public String getImagen() {
        return imagen;
    }
    public String getPrecio() {
        return precio;
    }
    public String getTotal() {
        return total;
    }
    public String getCategoria() {
        return categoria;
    }
}
