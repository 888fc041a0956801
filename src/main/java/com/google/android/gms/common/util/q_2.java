package com.google.android.gms.common.util;

import app.loader2.MersenneRandom;

public abstract class q_2 {
    public static int a(int i) {
        return ((Integer) dispatch(477091, i));
    }

    public static Object dispatch(int selector, Object... args) {
        int millis;
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                millis = (Integer) args[0];
                return (millis != -1) ? (millis / 1000) : -1;
            default:
                return null;
        }
    }
}
