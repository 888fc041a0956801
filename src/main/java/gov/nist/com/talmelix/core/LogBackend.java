package gov.nist.com.talmelix.core;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Where the SIP stack's log goes: android.util.Log under the tag of the last opened log, and,
 * once an output file is set, appended to that file too. A filter ("debug", "info", "error")
 * drops lines below its level.
 */
public final class LogBackend {
    private static String tag = "sip";
    private static String output;
    private static int minLevel = Log.DEBUG;

    private LogBackend() {
    }

    public static synchronized void open(String name) {
        tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void write(String message) {
        log(Log.INFO, message);
    }

    public static void error(String message, Throwable cause) {
        StringWriter trace = new StringWriter();
        if (cause != null) cause.printStackTrace(new PrintWriter(trace));
        log(Log.ERROR, message + (cause == null ? "" : "\n" + trace));
    }

    public static synchronized void setOutput(String file) {
        output = file;
    }

    public static synchronized void setFilter(String level) {
        minLevel = "error".equalsIgnoreCase(level) ? Log.ERROR : "info".equalsIgnoreCase(level) ? Log.INFO : Log.DEBUG;
    }

    private static synchronized void log(int level, String message) {
        if (level < minLevel) return;
        Log.println(level, tag, message);
        if (output == null) return;
        try (FileWriter out = new FileWriter(output, true)) {
            out.write(message + "\n");
        } catch (IOException e) {
            Log.w(tag, "log file " + output + ": " + e);
        }
    }
}
