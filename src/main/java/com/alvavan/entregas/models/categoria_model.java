/*
 * Holds a category's id, icon and name as strings behind read-only getters. The constructor takes
 * them in the order id, icon, name.
 */
package com.alvavan.entregas.models;

public class categoria_model {
    String nombre;
    String id;
    String icono;

    public categoria_model(String id, String icono, String nombre) {
        this.nombre = nombre;
        this.id = id;
        this.icono = icono;
    }

    public String getIdCategoria() { return id; }
    public String getNombreCategoria() { return nombre; }
    public String getIconoCategoria() { return icono; }

}
