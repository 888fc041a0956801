package com.google.android.gms.common.util;

import android.os.StrictMode;

import app.loader2.MersenneRandom;

public abstract class t_2 {
    public static StrictMode.VmPolicy a() {
        return (StrictMode.VmPolicy) dispatch(461701);
    }

    public static Object dispatch(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
                if (PlatformVersion.isAtLeastS()) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(policy);
                    StrictMode.setVmPolicy(s_2.a(builder).build());
                }
                return policy;
            default:
                return null;
        }
    }
}
