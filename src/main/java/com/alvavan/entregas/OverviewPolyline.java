/*
 * Holds an encoded overview polyline string, empty until it is set.
 */
package com.alvavan.entregas;

class OverviewPolyline {

    String points = "";
}
