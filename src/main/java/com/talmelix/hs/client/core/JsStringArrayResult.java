package com.talmelix.hs.client.core;

import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds a string array result for JavaScript calls.<p>
 *
 * @see JsObjectResult
 */
@ScriptAPI
final public class JsStringArrayResult 
extends JsObjectResult {
    final private String[] items;

    /**
     * The array is stored without copying, so later changes to the caller's array show here.
     */
    public JsStringArrayResult(final String[] items) {
        this.items = items;
    }

    /**
     * Low level set method.
     * @param other other array 
     * @param intersection whether to compute intersection (true) or difference (false) as the return value
     * @return this object if this is not valid, the other object 
     * if the other object is not valid (regardless of intersection/difference), or method result
     * if both objects are valid.
     */
    final private JsStringArrayResult filterByMembership(final JsStringArrayResult other, final boolean intersection) {
        // An invalid operand is returned unchanged, so invalidity passes through chained calls.
        if (!this.valid) {
            return this;
        }
        else if (!other.valid) {
            return other;
        }
        // else compute the set.
        
        final HashMap<String, String> otherValues = new HashMap<String, String>(); // used for quick comparison
        for (final String value : other.items) {
            otherValues.put(value, value);
        }
        
        final ArrayList<String> resultList = new ArrayList<String>(otherValues.size());
        for (final String value : this.items) {
            // Keeps this array's order and duplicates, e.g. [a,b,a] with [a] gives [a,a] for
            // intersection and [b] for difference.
            if (otherValues.containsKey(value) == intersection) {
                resultList.add(value);
            }
        }
        
        return new JsStringArrayResult(resultList.toArray(new String[resultList.size()]));
    } // end filterByMembership
    
    @JavascriptInterface
    final public JsStringArrayResult difference(final JsStringArrayResult other) {
        return this.filterByMembership(other, false);
    }

    @JavascriptInterface
    final public String get(final int ii) {
        // Out-of-range indexes, including negative ones, yield null.
        if(ii >= 0) {
            // Indexes at or past the end yield null rather than throwing.
            return (ii < this.items.length)
                ? this.items[ii]
                : null;
        } else {
            return null;
        }

    }

    @JavascriptInterface
    final public int getCount() {
        return this.items.length;
    }

    @JavascriptInterface
    final public int indexOf(String value) {
        for (int ii = 0, idim = this.items.length; ii < idim; ++ii) {
            if (this.items[ii].equals(value)) {
                return ii;
            }
        }
        return -1;
    }

    @JavascriptInterface
    final public boolean have(final String s) {
        return (0 <= this.indexOf(s));
    }

    @JavascriptInterface
    final public JsStringArrayResult intersection(final JsStringArrayResult other) {
        return this.filterByMembership(other, true);
    }
    @JavascriptInterface
    final public String join(final String delimiter) {
        return StringUtils.join(this.items, delimiter);
    }
    
    @JavascriptInterface
    final public String json() {
        final StringBuilder sb = new StringBuilder("[");
        for (int ii = 0, idim = this.items.length; ii < idim; ++ii) {
            if (0 < ii) {
                sb.append(',');
            }
            // Each element is quoted and escaped by StringUtils.quote, so the result reads as a
            // JSON array of strings.
            sb.append(StringUtils.quote(this.items[ii]));
        }
        return sb.append(']').toString();
    }

    @JavascriptInterface
    final public JsStringArrayResult removeDuplicates() {
        if (!this.valid) {
            return this;
        }
        return new JsStringArrayResult(StringUtils.removeDuplicates(this.items));
    }

    @JavascriptInterface
    final public JsStringArrayResult append(final JsStringArrayResult other) {
        // If only one side is valid, that side is returned as it is; if both are invalid, the
        // other one is returned.
        if (!this.valid) { // We have nothing to contribute
            return other;
        }
        else if (!other.valid) { // No contribution from the other.
            return this;
        }
        // else concatenate the arrays.
        
        final String[] result = new String[this.items.length + other.items.length];
        // This array's items come first, then the other's, with duplicates kept.
        System.arraycopy(this.items, 0, result, 0, this.items.length);
        System.arraycopy(other.items, 0, result, this.items.length, other.items.length);
        
        return new JsStringArrayResult(result);
    } // end append
    

} // end JsStringArrayResult
