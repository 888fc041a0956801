/*
 * Intercepts one property name in React Native view property updates and sends its value to the
 * wrapped view manager's setType instead of the parent setter. setProperty and the overridden
 * dispatch method both go through invoke; in the 1022 case the name to match is rebuilt character
 * by character from a stored string, a LongStore-derived seed and per-character CharTransform
 * mappings.
 */
package app.inspector;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public class TypeAwareViewManager extends BaseViewManagerDelegate {

    public TypeAwareViewManager(BaseViewManager viewManager) {
        super(viewManager);
    }

    // Routes dispatch ids to the matching implementation
    private Object invoke(int id, Object... args) {
        // Reducing the id by a modulus built from MersenneRandom.nextRandomInt() selects the
        // branch.
        int key = id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 1022: {
                View view = (View) args[0];
                String type = (String) args[1];
                Object value = args[2];
                // Decode the property name handled by this delegate
                short seed = (short) (LongStore.getValue() ^ 0xffffedc3);
                int[] chars = new int["swma".length()];
                StringCharReader reader = new StringCharReader("swma");
                int length = 0;
                while (reader.hasNext()) {
                    int c = reader.next();
                    CharTransform transform = CharTransform.forChar(c);
                    // Each output character adds three times the seed plus its index to the mapped
                    // input character, then maps back.
                    chars[length] = transform.intToChar(seed + seed + seed + length + transform.charToInt(c));
                    length++;
                }
                // Any other property name goes to the parent delegate unchanged.
                if (!type.equals(new String(chars, 0, length))) {
                    super.setProperty(view, type, value);
                } else {
                    // The cast assumes mViewManager implements ViewTypeSetter, and the value must
                    // be a String, or a ClassCastException is thrown.
                    ViewTypeSetter typeSetter = (ViewTypeSetter) this.mViewManager;
                    typeSetter.setType(view, (String) value);
                }
                return null;
            }
            default:
                return super._᫉ࡣ(key, args);
        }
    }

    @Override
    public void setProperty(View view, String type, Object value) {
        invoke(508892, view, type, value);
    }

    @Override
    public Object _᫉ࡣ(int id, Object... args) {
        return invoke(id, args);
    }
}
