/*
 * Receives the remote service's reply through an error entry point and a result entry point, and
 * both feed one private handle method that picks a branch from the remainder of a call code. The
 * error branch calls cancelTask on the manager's client, reads an integer error code from the
 * bundle, logs it and fails the shared completion source with an AgeSignalsException. The result
 * branch also calls cancelTask, logs a warning, copies five bundle values into a fresh
 * ValvoLixResult builder and completes the source with the built result. A remainder matching
 * neither branch goes to the superclass dispatch.
 */
package app.valvolix;

import app.binding.Logger;

import android.os.Bundle;

import com.google.android.play.agesignals.AgeSignalsException;

import java.util.Date;
import java.util.Objects;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.RandomSource3;
import app.remote.ValvoLixServiceCallback;
import tasks.TaskCompletionSource;

public final class ValvoLixCallback2
        extends ValvoLixServiceCallback.Stub {
    /**
     * Owner of the binder whose client field both branches call; the constructor rejects a null
     * manager through requireNonNull, so later dereferences of manager.client rely on it being
     * set.
     */
    public final ValvoLixManager
            manager;

    public final Logger
            logger;

    /**
     * The source both branches settle: the error branch through trySetException, the result branch
     * through setResult with the built ValvoLixResult.
     */
    public final TaskCompletionSource
            completer;

    @Override
    public final void onError(final Bundle bundle)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // The bundle travels as the only vararg, so each branch reads it back from args[0] and
        // casts it to Bundle.
        handle(1617, bundle);
    }

    @Override
    public final void onResult(final Bundle bundle)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // Same shape as onError, differing only in the call code, so the branch chosen depends on
        // the remainder computed in handle.
        handle(210231, bundle);
    }

    public ValvoLixCallback2(final ValvoLixManager manager, final TaskCompletionSource completer) {
        super();
        this.manager =
                Objects.requireNonNull(manager);
        // decode the logger tag
        final short key = (short) (RandomSource3.secureInt() ^ 0x7205);
        // The output array is sized to the encoded text, and the loop writes exactly one output
        // per input, so i ends equal to that length and new String(codes, 0, i) takes every
        // written entry.
        final int[] codes = new int["".length()];
        final StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasNext()) {
            final int ch = reader.next();
            final CharTransform transform = CharTransform.forChar(ch);
            // Because + binds tighter than ^, the subtracted amount is table[i % length] ^ (key +
            // i); for example a table entry of 5 with key 3 at index 2 gives 5 ^ 5 = 0, leaving
            // that character unchanged.
            codes[i] = transform.fromCode(transform.toCode(ch) - (CipherTable.table[i % CipherTable.table.length] ^ key + i));
            i++;
        }
        this.logger =
                new Logger(new String(codes, 0, i));
        this.completer =
                completer;
    }

    private Object handle(final int code, final Object ... args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // the call code selects the operation by its remainder
        final int op = code % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (op) {
            case 1617: {
                final Bundle bundle =
                        (Bundle)
                                args[0];
                // The pending request is handed to cancelTask before the bundle is read, so this
                // happens even if reading the error code goes wrong.
                this.manager
                        .client
                        .cancelTask(this.completer);
                // decode the bundle key of the error code
                final short keyBase = (short) (SeedRandom.nextInt() ^ 0x20b6);
                final short keyStep = (short) (SeedRandom.nextInt() ^ 0x2bbf);
                final int[] keyCodes = new int["".length()];
                final StringCharReader keyReader = new StringCharReader("");
                int keyLength = 0;
                while (keyReader.hasNext()) {
                    final int ch = keyReader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    keyCodes[keyLength] = transform.fromCode(transform.toCode(ch)
                            - (CipherTable.table[keyLength % CipherTable.table.length] ^ keyLength * keyStep + keyBase));
                    keyLength++;
                }
                final Object[] logArgs =
                        new Object[1];
                // Bundle.getInt returns 0 when the key is absent, so a reply without the error
                // entry fails the task with error code 0.
                final int errorCode = bundle
                        .getInt(new String(keyCodes, 0, keyLength));
                logArgs[0] = errorCode;
                final Logger log =
                        this.logger;
                // decode the log message
                final short messageBase = (short) (LongMixer.getIntValue() ^ 0xffffd758);
                final short messageOffset = (short) (LongMixer.getIntValue() ^ 0xffffddbb);
                final int[] messageCodes = new int["".length()];
                final StringCharReader messageReader = new StringCharReader("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    final int ch = messageReader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    // The amount removed grows by one per index: the code point loses messageBase
                    // + index and then gains messageOffset.
                    messageCodes[messageLength] = transform.fromCode(transform.toCode(ch) - (messageBase + messageLength) + messageOffset);
                    messageLength++;
                }

                log.log(
                        new String(messageCodes, 0, messageLength),
                        logArgs
                );
                // trySetException is used on this path while the result path uses setResult; the
                // same error code that was logged is wrapped in the exception.
                this.completer
                        .trySetException(new AgeSignalsException(errorCode));

                break;
            }
            case 5031: {
                final Bundle bundle =
                        (Bundle)
                                args[0];
                this.manager
                        .client
                        .cancelTask(this.completer);
                final Logger log =
                        this.logger;
                final Object[] logArgs =
                        new Object[0];

                // The warning takes an empty argument array, so the decoded message is logged with
                // no substitutions.
                log.logWarning(
                        CipherTable.decode("", (short) (RandomSource3.secureInt() ^ 0x322f)),
                        logArgs
                );

                final ValvoLixResult.ValvoLixResultBuilder builder =
                        ValvoLixResult
                                .newBuilder();

                final short verdictBase = (short) (SeedTable.seedHash() ^ 0x5cfe);
                final short verdictOffset = (short) (SeedTable.seedHash() ^ 0x3fc3);
                final int[] verdictCodes = new int["".length()];
                final StringCharReader verdictReader = new StringCharReader("");
                int verdictLength = 0;
                while (verdictReader.hasNext()) {
                    final int ch = verdictReader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    // Unlike the error-key loop, this one adds rather than subtracts: the new code
                    // point is verdictBase + index + original code + verdictOffset.
                    verdictCodes[verdictLength] = transform.fromCode(verdictBase + verdictLength + transform.toCode(ch) + verdictOffset);
                    verdictLength++;
                }

                // getInt yields a primitive that is autoboxed for setVerdict, so a missing key
                // gives a verdict of 0, never null.
                builder.setVerdict(
                        bundle.getInt(new String(verdictCodes, 0, verdictLength))
                );

                final short lowerShift = (short) (RandomSource3.secureInt() ^ 0x1e49);
                final int[] lowerCodes = new int["".length()];
                final StringCharReader lowerReader = new StringCharReader("");
                int lowerLength = 0;
                while (lowerReader.hasNext()) {
                    final int ch = lowerReader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    // The shift is applied three times plus the index, so with a shift of 2 the
                    // character at index 1 moves up by 7.
                    lowerCodes[lowerLength] = transform.fromCode(lowerShift + lowerShift + lowerShift + lowerLength + transform.toCode(ch));
                    lowerLength++;
                }

                builder.setAgeLower(
                        bundle.getInt(new String(lowerCodes, 0, lowerLength))
                );

                final short upperMask = (short) (LongMixer.getIntValue() ^ 0xffff8a37);
                final short upperStep = (short) (LongMixer.getIntValue() ^ 0xfffff430);
                final int[] upperCodes = new int["".length()];
                final StringCharReader upperReader = new StringCharReader("");
                int upperLength = 0;
                while (upperReader.hasNext()) {
                    final int ch = upperReader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    // Parsed as (index * upperStep) ^ upperMask; at index 0 the subtracted amount
                    // is just upperMask.
                    upperCodes[upperLength] = transform.fromCode(transform.toCode(ch) - (upperLength * upperStep ^ upperMask));
                    upperLength++;
                }

                builder.setAgeUpper(
                        bundle.getInt(new String(upperCodes, 0, upperLength))
                );

                // Bundle.getLong returns 0 for a missing key, which makes the timestamp the epoch
                // instead of null.
                builder.setTimestamp(
                        new Date(bundle.getLong(
                                ReflectionHelper2.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffc113))
                        ))
                );

                // getString returns null for a missing key, and the builder stores that null as
                // is.
                builder.setDetail(
                        bundle.getString(
                                CipherTable.decodeWithTable("", (short) (RandomSource.getSeedInt() ^ 0xffffb712))
                        )
                );
                // The result is built only after all five values are copied, so the task never
                // sees a partly filled result.
                this.completer
                        .setResult(
                                builder
                                        .build());

                break;
            }
            default:
                // The reduced remainder op, not the original code, is what the superclass
                // receives.
                return super
                        .dispatch(
                                op,
                                args
                        );
        }

        // Both handled branches finish by settling the completion source, so their return value is
        // null.
        return null;
    }

    @Override
    public Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // Public route into handle, letting the superclass or other callers reach these branches
        // by code.
        return handle(code, args);
    }
}
