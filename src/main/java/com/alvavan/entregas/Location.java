/*
 * Latitude and longitude pair kept as strings, both empty by default.
 */
package com.alvavan.entregas;

class Location {
    String lat = "";
    String lng = "";
}
