/*
 * Passes React Native view property updates through an integer-keyed dispatcher before they reach
 * the parent delegate. Both setProperty and the overridden dispatch method call invoke, which
 * reduces the id by a modulus and picks a branch from the result.
 */
package app.inspector;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

import app.loader2.MersenneRandom;

public class PassThroughViewManager extends BaseViewManagerDelegate {

    public PassThroughViewManager(BaseViewManager viewManager) {
        super(viewManager);
    }

    // Routes dispatch ids to the matching implementation
    private Object invoke(int id, Object... args) {
        // The modulus comes from MersenneRandom.nextRandomInt(), so the branch reached depends on
        // that call as well as on the id.
        int key = id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1022:
                super.setProperty((View) args[0], (String) args[1], args[2]);
                return null;
            default:
                return super._᫉ࡣ(key, args);
        }
    }

    @Override
    public void setProperty(View view, String type, Object value) {
        invoke(334472, view, type, value);
    }

    @Override
    public Object _᫉ࡣ(int id, Object... args) {
        return invoke(id, args);
    }
}
