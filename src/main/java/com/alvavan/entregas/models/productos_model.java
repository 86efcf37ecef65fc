/*
 * Holds the same seven product strings as productos_add_model, with identical constructor order
 * and getter names. Stock and price stay unparsed text.
 */
package com.alvavan.entregas.models;

public class productos_model {
    String nombre;
    String id;
    String imagen;
    String descripcion;
    String stock;
    String precio;
    String categoria;

    /**
     * All parameters are Strings, so swapping stock and precio compiles silently. The order is id,
     * nombre, descripcion, stock, imagen, precio, categoria.
     */
    public productos_model(String id, String nombre, String descripcion, String stock, String imagen, String precio, String categoria ){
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
