/*
 * Fans each Logger call out to every registered listener, in the order they were added. Each
 * public method hands a fixed key and its arguments to route, which picks a case from the key's
 * remainder. Listener registration and clearing, and most broadcasts, run while holding the
 * instance lock. A null listener is skipped. An Exception from a listener goes to reportError with
 * a context string built at that point, and then the loop continues, so later listeners still
 * receive the call. reportError re-enters route, and the case it reaches writes through
 * android.util.Log.e.
 */
package app.log2;

import android.graphics.drawable.Animatable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.CipherTable;

public class CompositeLogger implements Logger {
    /**
     * Starts with capacity 2 and holds Logger references in the order they were added; null
     * entries are allowed and are skipped when broadcasting.
     */
    public final List listeners = new ArrayList(2);

    /**
     * Passes the context and the failure through route under a fixed key; remainder 4 is the case
     * that writes them with Log.e.
     */
    private void reportError(String context, Throwable t) {
        route(61564, context, t);
    }

    // Runs the operation picked by the remainder of variant; a failing listener is reported and skipped.
    private Object route(int variant, Object... args) {
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4: {
                String tag = (String) args[0];
                Throwable t = (Throwable) args[1];
                synchronized (this) {
                    // sess mixes LongMixer's current value with a constant, and each character's
                    // key is shifted down by sess plus its index.
                    short sess = (short) (LongMixer.getIntValue() ^ 0x870B);
                    int[] buf = new int["".length()]; StringCharReader cr = new StringCharReader("");
                    int bi = 0;
                    for (; cr.hasMore(); bi++) {
                        int cc = cr.nextChar();
                        CharTransform ct = CharTransform.forCode(cc);
                        int dc = ct.keyOf(cc);
                        buf[bi] = ct.apply(dc - (sess + bi));
                    }
                    // Log.e receives the built string as its tag and the passed context as its
                    // message, with t attached.
                    Log.e(new String(buf, 0, bi), tag, t);
                }
                break;
            }
            case 1: {
                Logger listener = (Logger) args[0];
                synchronized (this) {
                    // Duplicates are not checked, so a listener added twice receives every
                    // broadcast twice.
                    listeners.add(listener);
                }
                break;
            }
            case 2: {
                synchronized (this) {
                    // Because clearing takes the same lock, a locked broadcast running on another
                    // thread finishes over the full list before the list empties.
                    listeners.clear();
                }
                break;
            }
            case 2875: {
                String tag = (String) args[0];
                Throwable throwable = (Throwable) args[1];
                synchronized (this) {
                    // The size is read once, so the loop bound stays fixed for the whole
                    // broadcast.
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            Logger logger = (Logger) listeners.get(i);
                            if (logger != null) {
                                logger.warning(tag, throwable);
                            }
                        } catch (Exception e) {
                            // Only Exception is caught, so an Error thrown by a listener
                            // propagates out and ends the broadcast.
                            short sess = (short) (LongMixer.getIntValue() ^ 0x80C4);
                            int[] buf = new int["".length()]; StringCharReader cr = new StringCharReader("");
                            int bi = 0;
                            for (; cr.hasMore(); bi++) {
                                int cc = cr.nextChar();
                                CharTransform ct = CharTransform.forCode(cc);
                                int dc = ct.keyOf(cc);
                                // Each character's key is shifted up by sess plus its index.
                                buf[bi] = ct.apply(dc + (sess + bi));
                            }
                            // reportError re-enters route on the same thread while this lock is
                            // held; Java monitors are reentrant, so locked cases can run inside
                            // it.
                            reportError(new String(buf, 0, bi), e);
                        }
                    }
                }
                break;
            }
            case 3650: {
                String tag = (String) args[0];
                Object message = (Object) args[1];
                synchronized (this) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            Logger logger = (Logger) listeners.get(i);
                            if (logger != null) {
                                logger.print(tag, message);
                            }
                        } catch (Exception e) {
                            // decodeMixed builds the context string from two short keys, each
                            // derived from SeedRandom.nextInt2() and a constant.
                            reportError(ReflectionUtils.decodeMixed("", (short) (SeedRandom.nextInt2() ^ 0x7F17), (short) (SeedRandom.nextInt2() ^ 0x67DA)), e);
                        }
                    }
                }
                break;
            }
            case 1215: {
                String tag = (String) args[0];
                Object message = (Object) args[1];
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    try {
                        Logger logger = (Logger) listeners.get(i);
                        if (logger != null) {
                            logger.debug(tag, message);
                        }
                    } catch (Exception e) {
                        // decodeRaw builds the context string from one short key derived from
                        // RandomSource.getSeedInt().
                        reportError(ReflectionUtils.decodeRaw("", (short) (RandomSource.getSeedInt() ^ 0x9239)), e);
                    }
                }
                break;
            }
            case 1770: {
                String tag = (String) args[0];
                Object message = (Object) args[1];
                // The third argument is an Animatable, not a Throwable, and it is passed unchanged
                // to each listener's verbose.
                Animatable throwable = (Animatable) args[2];
                synchronized (this) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            Logger logger = (Logger) listeners.get(i);
                            if (logger != null) {
                                logger.verbose(tag, message, throwable);
                            }
                        } catch (Exception e) {
                            short sess = (short) (MersenneRandom.nextRandomInt() ^ 0x250E);
                            short s2 = (short) (MersenneRandom.nextRandomInt() ^ 0x310E);
                            int[] buf = new int["".length()]; StringCharReader cr = new StringCharReader("");
                            int bi = 0;
                            for (; cr.hasMore(); bi++) {
                                int cc = cr.nextChar();
                                CharTransform ct = CharTransform.forCode(cc);
                                int dc = ct.keyOf(cc);
                                // Each character's offset combines sess twice, the index times s2,
                                // and a CipherTable entry chosen by the index modulo the table
                                // length, added to the character's key.
                                buf[bi] = ct.apply((sess + sess + bi * s2 ^ CipherTable.table[bi % CipherTable.table.length]) + dc);
                            }
                            reportError(new String(buf, 0, bi), e);
                        }
                    }
                }
                break;
            }
            case 3152: {
                String tag = (String) args[0];
                synchronized (this) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            Logger logger = (Logger) listeners.get(i);
                            if (logger != null) {
                                logger.notice(tag);
                            }
                        } catch (Exception e) {
                            short sess = (short) (RandomSource.getSeedInt() ^ 0xEDC4);
                            int[] buf = new int["".length()]; StringCharReader cr = new StringCharReader("");
                            int bi = 0;
                            for (; cr.hasMore(); bi++) {
                                int cc = cr.nextChar();
                                CharTransform ct = CharTransform.forCode(cc);
                                int dc = ct.keyOf(cc);
                                // The offset here is sess XORed with the index, plus the
                                // character's key.
                                buf[bi] = ct.apply((sess ^ bi) + dc);
                            }
                            reportError(new String(buf, 0, bi), e);
                        }
                    }
                }
                break;
            }
            case 3785: {
                String tag = (String) args[0];
                Throwable throwable = (Throwable) args[1];
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    try {
                        Logger logger = (Logger) listeners.get(i);
                        if (logger != null) {
                            logger.error(tag, throwable);
                        }
                    } catch (Exception e) {
                        short sess = (short) (LongMixer.getIntValue() ^ 0xF9EA);
                        int[] buf = new int["".length()]; StringCharReader cr = new StringCharReader("");
                        int bi = 0;
                        for (; cr.hasMore(); bi++) {
                            int cc = cr.nextChar();
                            CharTransform ct = CharTransform.forCode(cc);
                            int dc = ct.keyOf(cc);
                            // The offset here is sess doubled plus the index and the character's
                            // key.
                            buf[bi] = ct.apply(sess + sess + bi + dc);
                        }
                        reportError(new String(buf, 0, bi), e);
                    }
                }
                break;
            }
        }
        // Every matched case breaks to here, so all operations return null; an unmatched remainder
        // does nothing.
        return null;
    }

    /**
     * Registers through route; a null logger is stored and later skipped when broadcasting.
     */
    public void addListener(Logger logger) {
        route(25651, logger);
    }

    public void clearListeners() {
        // Takes no arguments, so the case it reaches must not read args.
        route(389882);
    }

    @Override
    public void debug(String tag, Object message) {
        route(88425, tag, message);
    }

    @Override
    public void verbose(String tag, Object message, Animatable throwable) {
        // The third argument is forwarded as the Animatable that listeners receive.
        route(201840, tag, message, throwable);
    }

    @Override
    public void warning(String tag, Throwable throwable) {
        route(459445, tag, throwable);
    }

    @Override
    public void notice(String tag) {
        route(177572, tag);
    }

    @Override
    public void print(String tag, Object message) {
        route(470480, tag, message);
    }

    @Override
    public void error(String tag, Throwable throwable) {
        route(49955, tag, throwable);
    }

    @Override
    public Object dispatch(int variant, Object... args) {
        // Exposes route directly, so any key and argument array can be passed; the cases index
        // args without checking its length.
        return route(variant, args);
    }
}
