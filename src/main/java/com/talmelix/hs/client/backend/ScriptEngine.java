package com.talmelix.hs.client.backend;

import android.content.Context;

import java.util.HashMap;

/** Runs a script's text; {@link ScriptRunner} holds the engine in use. */
interface ScriptEngine {
    String execute(Context context, String script, String[] args, HashMap<String, String> results);
}
