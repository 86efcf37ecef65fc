/*
 * Holds the list of Routes read from a map directions reply.
 */
package com.alvavan.entregas;

import java.util.ArrayList;

class MapData {

    ArrayList<Routes> routes = new ArrayList<>();
}
