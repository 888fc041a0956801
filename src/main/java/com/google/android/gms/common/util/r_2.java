package com.google.android.gms.common.util;

import android.os.StrictMode;

import app.loader2.MersenneRandom;

public abstract class r_2 {
    public static StrictMode.VmPolicy.Builder a(StrictMode.VmPolicy.Builder builder) {
        return (StrictMode.VmPolicy.Builder) dispatch(410401, builder);
    }

    public static Object dispatch(int selector, Object... args) {
        StrictMode.VmPolicy.Builder builder;
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                builder = (StrictMode.VmPolicy.Builder) args[0];
                return builder.permitUnsafeIntentLaunch();
            default:
                return null;
        }
    }
}
