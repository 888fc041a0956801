package okhttp3.internal.platform;

import android.content.Context;
import android.os.Build;

import app.context2.ContextProvider;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.setup.PlatformSetup;

public final class d_2 {
    public static final d_2 a;

    static {
        a = new d_2();
    }

    private Object _ࡧᫌ_4(int n, Object ... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 3: {
                return Boolean.TRUE;
            }
            case 2: {
                ContextProvider contextProvider = null;
                c_2 platform = c_2.a.e();
                if (platform instanceof ContextProvider) {
                    contextProvider = (ContextProvider) platform;
                }
                if (contextProvider != null) return contextProvider.getContext();
                return null;
            }
            case 1: {
                PlatformSetup.INSTANCE.init();
                Object platform = a_2.f.a();
                if (platform == null) {
                    platform = b_2.f.a();
                    if (platform == null) {
                        String message = ReflectionUtils.formatMessage("", (short)(SeedRandom.nextInt2() ^ 25324), (short)(SeedRandom.nextInt2() ^ 22538));
                        n = Build.VERSION.SDK_INT;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(message);
                        stringBuilder.append(n);
                        throw new IllegalStateException(stringBuilder.toString());
                    }
                }
                return platform;
            }
            case 4: {
                Object object = objectArray[0];
                c_2 platform = c_2.a.e();
                ContextProvider contextProvider = platform instanceof ContextProvider ? (ContextProvider) platform : null;
                if (contextProvider == null) return null;
                contextProvider.attach((Context)object);
                return null;
            }
        }
    }

    public final c_2 a() {
        return (c_2)this._ࡧᫌ_4(0x5A2D1, new Object[0]);
    }

    public final Context b() {
        return (Context)this._ࡧᫌ_4(0x3D5EC, new Object[0]);
    }

    public final boolean c() {
        return (Boolean)this._ࡧᫌ_4(0x48A47, new Object[0]);
    }

    public final void d(Context context) {
        this._ࡧᫌ_4(0xDC72, context);
    }

    public Object _᫉ࡣ(int n, Object ... objectArray) {
        return this._ࡧᫌ_4(n, objectArray);
    }
}
