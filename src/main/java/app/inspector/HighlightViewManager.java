/*
 * Turns view commands into calls on a highlighter, with every entry point going through one
 * dispatch method. The two public overrides and the generic entry point each pass dispatch a code,
 * which is reduced modulo a runtime key value to pick a branch. In the command branch, the command
 * name is first narrowed by its hashCode, then checked against a name built one character at a
 * time, and the resulting index picks one of three highlighter calls. Codes that match no branch
 * go to the superclass's generic entry point.
 */
package app.inspector;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;

import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public class HighlightViewManager extends com.facebook.react.uimanager.c_2 {
    public HighlightViewManager(BaseViewManager manager) {
        super(manager);
    }

    // Routes every call through a single switch keyed by a computed operation code.
    private Object dispatch(int code, Object... args) {
        // The divisor is the constant XORed with LongMixer.key(), so the case a given code reaches
        // depends on that key at runtime; because Java's remainder takes the dividend's sign, a
        // negative code gives an op of zero or less and lands in default.
        int op = code % (0x98f7091c ^ LongMixer.key());
        switch (op) {
            case 638:
                {
                    View view = (View) args[0];
                    String command = (String) args[1];
                    ReadableArray commandArgs = (ReadableArray) args[2];
                    // It stays -1 when the hash is unknown or the full comparison fails, and the
                    // later switch then returns null without calling the highlighter.
                    int commandIndex = -1;
                    // Each branch decodes the expected command name and compares it.
                    switch (command.hashCode()) {
                        // A matching hashCode is not enough on its own, since different strings
                        // can share a hash; the equals check below settles it.
                        case -1942063165:
                            {
                                // Both shorts come from MersenneRandom.key() and are combined with
                                // the running index, so each character position is shifted by a
                                // different amount.
                                short key1 = (short) (MersenneRandom.key() ^ 0xffffb5ed);
                                short key2 = (short) (MersenneRandom.key() ^ 0xffffedff);
                                int[] chars = new int[""
                                        .length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    // Each output character is the input code minus (key1 + count)
                                    // minus key2, mapped back through the same CharTransform
                                    // chosen for that character.
                                    chars[count] = transform.fromCode(transform.toCode(ch) - (key1 + count) - key2);
                                    count++;
                                }
                                // On a mismatch, break leaves the inner switch with commandIndex
                                // still -1.
                                if (!command.equals(new String(chars, 0, count))) {
                                    break;
                                }
                                commandIndex = 0;
                                break;
                            }
                        case 1326903961:
                            {
                                short key1 = (short) (SeedGenerator.key() ^ 0x7dee);
                                int[] chars = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    // In this branch the shift is key1 twice plus the position,
                                    // added rather than subtracted.
                                    chars[count] = transform.fromCode(key1 + key1 + count + transform.toCode(ch));
                                    count++;
                                }
                                if (!command.equals(new String(chars, 0, count))) {
                                    break;
                                }
                                commandIndex = 1;
                                break;
                            }
                        case 1385348555:
                            {
                                short key1 = (short) (LongStore.key() ^ 0xfffff0ab);
                                short key2 = (short) (LongStore.key() ^ 0xffffaeab);
                                int[] chars = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    // In this branch the shift adds key1 and the position and
                                    // subtracts key2.
                                    chars[count] = transform.fromCode(key1 + count + transform.toCode(ch) - key2);
                                    count++;
                                }
                                if (!command.equals(new String(chars, 0, count))) {
                                    break;
                                }
                                commandIndex = 2;
                                break;
                            }
                        default:
                            break;
                    }
                    // Index 0 passes only the view, while 1 and 2 also pass the first nested array
                    // of the command arguments; every path returns null.
                    switch (commandIndex) {
                        case 0:
                            ((ElementHighlighter) a).clearElementsHighlights(view);
                            return null;
                        case 1:
                            ((ElementHighlighter) a).highlightTraceUpdates(view, commandArgs.getArray(0));
                            return null;
                        case 2:
                            ((ElementHighlighter) a).highlightElements(view, commandArgs.getArray(0));
                            return null;
                        default:
                            return null;
                    }
                }
            case 1022:
                // Property updates go to super.b with the original three arguments, then leave the
                // switch and return null.
                super.b((View) args[0], (String) args[1], (Object) args[2]);
                break;
            default:
                // Unmatched calls go upward with the reduced op, not the original code.
                return super._᫉ࡣ(op, args);
        }
        return null;
    }

    @Override
    public void a(View view, String command, ReadableArray args) {
        // The constant becomes the command branch only after the modulo reduction in dispatch.
        dispatch(195578, view, command, args);
    }

    @Override
    public void b(View view, String name, Object value) {
        dispatch(108752, view, name, value);
    }

    @Override
    public Object _᫉ࡣ(int code, Object... args) {
        // Outside callers reach the same dispatch, so any code they pass goes through the same
        // reduction.
        return dispatch(code, args);
    }
}
