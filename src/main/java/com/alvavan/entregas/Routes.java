/*
 * Holds a route's legs and overview polyline, both created empty by the constructor.
 */
package com.alvavan.entregas;

import java.util.ArrayList;

class Routes {
    ArrayList<Legs> legs;
    OverviewPolyline overviewPolyline;

    Routes() {
        this.legs = new ArrayList<>();
        this.overviewPolyline = new OverviewPolyline();
    }
}
