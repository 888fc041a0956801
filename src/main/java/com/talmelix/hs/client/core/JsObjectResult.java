package com.talmelix.hs.client.core;

import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.utils.ScriptAPI;

/**
 * Base for JavaScript results from the service.<p>
 *
 * This class holds the validity flag common to all results.<p>
 */
@ScriptAPI
public class JsObjectResult {
    /**
     * True if this is valid data, false otherwise.<p>
     */
    public boolean valid = true;

    /**
     * Only methods annotated like this are callable from WebView script.
     */
    @JavascriptInterface
    public boolean isValid() {
        return this.valid;
    }

} // end JsObjectResult
