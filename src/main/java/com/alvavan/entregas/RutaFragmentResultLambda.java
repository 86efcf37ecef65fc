package com.alvavan.entregas;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Runnable that holds thirteen strings and a view, so that the call to owner can be run later, for
 * example when posted to another thread.
 */
public final class RutaFragmentResultLambda implements Runnable {
    public final RutaFragment$11 owner;
    public final String value1, value2, value3, value4, value5, value6, value7, value8;
    public final String value9, value10, value11, value12, value13;
    public final LottieAnimationView view;

    public RutaFragmentResultLambda(RutaFragment$11 owner,
            String value1, String value2, String value3, String value4,
            String value5, String value6, String value7, String value8,
            String value9, String value10, String value11, String value12,
            String value13, LottieAnimationView view) {
        this.owner = owner;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.value9 = value9;
        this.value10 = value10;
        this.value11 = value11;
        this.value12 = value12;
        this.value13 = value13;
        this.view = view;
    }

    @Override
    public final void run() {
        // Arguments are passed in constructor order. value1 to value13 must keep the same
        // positions as the target method's parameters.
        owner._lambda$OnResult$4$RutaFragment$11(value1, value2, value3, value4,
            value5, value6, value7, value8, value9, value10, value11, value12,
            value13, view);
    }
}
