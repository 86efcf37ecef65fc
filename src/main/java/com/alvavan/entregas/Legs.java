package com.alvavan.entregas;

import java.util.ArrayList;

/**
 * One leg of a route. The step list starts empty rather than null, so it can be iterated at once.
 */
class Legs {
    ArrayList<Steps> steps = new ArrayList<>();
}
