/*
 * Holds a distance as display text and integer value, defaulting to empty and zero.
 */
package com.alvavan.entregas;

class Distance {
    String text = "";
    int value = 0;
}
