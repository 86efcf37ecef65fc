package com.alvavan.entregas;

/**
 * One step of a leg. Its polyline starts as a new, empty one rather than null.
 */
class Steps {
    PolyLine polyline = new PolyLine();
}
