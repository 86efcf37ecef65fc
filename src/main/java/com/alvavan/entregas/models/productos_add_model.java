/*
 * Holds one product's id, name, description, stock, image, price and category as strings, read
 * back through getters with an _add suffix. Nothing here parses stock or price.
 */
package com.alvavan.entregas.models;

public class productos_add_model {
    String nombre;
    String id;
    String imagen;
    String descripcion;
    String stock;
    String precio;
    String categoria;

    /**
     * The parameter order is id, nombre, descripcion, stock, imagen, precio, categoria, which
     * differs from the field order. Callers must match it, because every parameter is a String.
     */
    public productos_add_model(String id, String nombre, String descripcion, String stock, String imagen, String precio, String categoria ){
        this.nombre = nombre;
        this.id = id;
        this.descripcion = descripcion;
        this.stock = stock;
        this.imagen = imagen;
        this.precio = precio;
        this.categoria = categoria;
    }

    public String getIdProducto_add(){
        return  id;
    }
    public String getNombreProducto_add(){
        return nombre;
    }
    public String getDescripcionProducto_add(){
        return descripcion;
    }
    public String getStockProducto_add(){
        return stock;
    }
    public String getImagenProducto_add(){
        return  imagen;
    }
    public String getPrecioProducto_add(){
        return  precio;
    }
    public String getCategoriaProducto_add(){return categoria;}

}
