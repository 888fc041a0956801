/*
 * Provides one lifecycle host fragment per activity and forwards that fragment's lifecycle events
 * to a LifecycleDelegate. getInstance resolves the fragment through a weak per-activity cache,
 * then a tagged lookup in the fragment manager, and otherwise adds a new instance under that tag.
 * Named LifecycleFragment3 callbacks are registered and fetched through the LifecycleHost methods,
 * which pass straight to the delegate. Each lifecycle override calls the Fragment superclass first
 * and the delegate second.
 */
package api.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.loader2.CharTransform;
import app.loader2.NativeBridge;
import app.loader2.StringCharReader;
import app.loader2.CipherTable;
import app.loader2.SeedTable;

public final class LifecycleFragment2 extends Fragment implements LifecycleHost {
    /**
     * Weak keys let an activity be collected. The values are WeakReferences so that a cached
     * fragment, which can reference its activity, does not keep its own key reachable.
     */
    public static final WeakHashMap instances = new WeakHashMap();
    /**
     * Owns all callback registration and saved-state partitioning for this host.
     */
    public final LifecycleDelegate delegate = new LifecycleDelegate();

    // Returns the cached live instance for the activity, else the tagged fragment, else adds a new one.
    public static LifecycleFragment2 getInstance(androidx.fragment.app.s_2 activity) {
        String decodeTag = NativeBridge.decodeTag("",(short) (SeedTable.seedHash() ^ 0x6578));
        androidx.fragment.app.F_2 supportFragmentManager = activity.getSupportFragmentManager();
        WeakHashMap weakHashMap = instances;
        WeakReference weakReference = (WeakReference) weakHashMap.get(activity);
        // A cleared reference falls through to the lookup below rather than returning null.
        if (weakReference != null) {
            LifecycleFragment2 cached = (LifecycleFragment2) weakReference.get();
            if (cached != null) {
                return cached;
            }
        }
        LifecycleFragment2 fragment;
        try {
            fragment = (LifecycleFragment2) supportFragmentManager.k0(decodeTag);
        } catch (ClassCastException e) {
            short seedHash = (short) (SeedTable.seedHash() ^ 0x6d61);
            short seedHash2 = (short) (SeedTable.seedHash() ^ 0x2811);
            int[] codes = new int["".length()];
            StringCharReader stringCharReader = new StringCharReader("");
            int index = 0;
            while (stringCharReader.hasMore()) {
                int nextCode = stringCharReader.nextCode();
                CharTransform forCode = CharTransform.forCode(nextCode);
                codes[index] = forCode.toChar((forCode.shift(nextCode) - (CipherTable.table[index % CipherTable.table.length] ^ ((index * seedHash2) + seedHash))));
                index++;
            }
            throw new IllegalStateException(new String(codes, 0, index), e);
        }
        // A fragment that is being removed is not reused; a new one is added under the same tag
        // instead.
        if (fragment == null || fragment.isRemoving()) {
            fragment = new LifecycleFragment2();
            supportFragmentManager.p().e(fragment, decodeTag).h();
        }
        // The cache is refreshed whichever branch supplied the fragment, replacing any cleared
        // reference.
        weakHashMap.put(activity, new WeakReference(fragment));
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        super.dump(str, fileDescriptor, printWriter, strArr);
        this.delegate.dump(str, fileDescriptor, printWriter, strArr);
    }

    @Override // api.connection.LifecycleHost
    public final LifecycleFragment3 getOrCreateFragment(String str, Class cls) {
        return this.delegate.getCallback(str, cls);
    }

    @Override // api.connection.LifecycleHost
    public final Activity getActivity2() {
        return getActivity();
    }

    @Override // api.connection.LifecycleHost
    public final void putFragment(String str, LifecycleFragment3 lifecycleFragment3) {
        this.delegate.addCallback(str, lifecycleFragment3);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.delegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        // Superclass handling runs before the delegate sets state 1 and gives each callback its
        // nested saved Bundle.
        super.onCreate(bundle);
        this.delegate.onCreate(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        // State becomes 5 only after the Fragment's own teardown has run.
        super.onDestroy();
        this.delegate.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        this.delegate.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        // Callbacks write their nested Bundles into the same Bundle the superclass has just
        // filled, each under its own key.
        super.onSaveInstanceState(bundle);
        this.delegate.onSaveInstanceState(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        this.delegate.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        this.delegate.onStop();
    }
}
