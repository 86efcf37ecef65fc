/*
 * Holds a polyline's encoded points as text, empty by default.
 */
package com.alvavan.entregas;

class PolyLine {

    String points= "";
}
