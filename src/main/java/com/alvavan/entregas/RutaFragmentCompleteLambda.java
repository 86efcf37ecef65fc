package com.alvavan.entregas;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;

/**
 * Runnable that holds thirteen strings, two input streams and a view, so that the call to owner
 * can be run later.
 */
public final class RutaFragmentCompleteLambda implements Runnable {
    public final RutaFragment$11$7 owner;
    public final String value1, value2, value3, value4, value5, value6, value7, value8;
    public final String value9, value10, value11, value12, value13;
    public final InputStream stream1, stream2;
    public final LottieAnimationView view;

    public RutaFragmentCompleteLambda(RutaFragment$11$7 owner,
            String value1, String value2, String value3, String value4,
            String value5, String value6, String value7, String value8,
            String value9, String value10, String value11, String value12,
            String value13, InputStream stream1, InputStream stream2,
            LottieAnimationView view) {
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
        this.stream1 = stream1;
        this.stream2 = stream2;
        this.view = view;
    }

    @Override
    public final void run() {
        // Arguments are passed in constructor order. The streams are handed over as they are; this
        // class never reads or closes them.
        owner._lambda$onComplete$2$RutaFragment$11$7(value1, value2, value3, value4,
            value5, value6, value7, value8, value9, value10, value11, value12,
            value13, stream1, stream2, view);
    }
}
