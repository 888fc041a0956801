package com.google.android.gms.common.util;

import android.os.StrictMode;

import app.loader2.MersenneRandom;

public abstract class s_2 {
    public static StrictMode.VmPolicy.Builder a(StrictMode.VmPolicy.Builder builder) {
        return (StrictMode.VmPolicy.Builder) dispatch(374491, builder);
    }

    public static Object dispatch(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return r_2.a((StrictMode.VmPolicy.Builder) args[0]);
            default:
                return null;
        }
    }
}
