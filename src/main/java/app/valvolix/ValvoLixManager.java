/*
 * Holds the application context and, only when SignatureVerifier accepts the app, a ServiceBinder
 * tied to the remote service; otherwise client stays null. checkValvoLix goes through
 * handleInstance, which turns a missing binder or a service version below 82380000 into an already
 * failed task. When both checks pass, it posts a ValvoLixCallback on the binder and returns the
 * task of a new TaskCompletionSource. The static helpers go through getStaticField, whose branches
 * return the context, the shared logger, or a task failed after logging its error code.
 */
package app.valvolix;

import app.binding.Logger;
import app.binding.ServiceBinder;
import app.binding.SignatureVerifier;

import android.content.Context;

import com.google.android.play.agesignals.AgeSignalsException;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

/**
 * ValvoLixManager: binds remote age-signals service, queries age data, returns results via callbacks.
 */
public final
class ValvoLixManager {
    public final Context context;
    /**
     * One logger for the class, built once at class load, handed to the ServiceBinder and used by
     * the error-task branch of getStaticField.
     */
    public static final
    Logger
        logger =
        new Logger
                (ReflectionUtils.decodeString("", (short) (SeedRandom.nextInt() ^ 0x63e1))
            );

    /**
     * Null whenever signature verification failed; handleInstance checks it before any use.
     */
    public final ServiceBinder client;

    public ValvoLixManager(final Context context) {
        this.context =
                context;

        // The binder is created only on this path, and the early return keeps the null assignment
        // below from replacing it.
        if (SignatureVerifier.isAppVerified(context)) {

            this.client =
                    new ServiceBinder(
                            context,
                            ValvoLixManager.logger,
                            "",
                            CallFilterUtils.
                                    valvoLix,
                            new ClientListener(),
                            null);

            return;
        }

        this.client =
                null;
    }

    public static
    Context
    getContext(
            ValvoLixManager manager
    ) {
        return (
                Context
        )
                getStaticField(451444, manager);
    }

    public static 
    Logger
    getLogger()
    {
        return (Logger) getStaticField(97475); 
    }

    public static 
    Task
    failedTask(int errorCode)
    {
        // The error code is boxed to an Integer here and unboxed again inside getStaticField.
        return (Task) getStaticField(174426, errorCode); 
    }

    public static Object getStaticField(
                     int code,
                     Object... args
            )

            {
        final Object value;

        // the call code selects the operation by its remainder
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4:
                value = ((ValvoLixManager) args[0]).context;
                break;
            case 5:
                value = ValvoLixManager.logger;
                break;
            case 6: {
                final Object[] logArgs = new Object[1];
                // args[0] must be a non-null Integer, since unboxing a null would throw
                // NullPointerException.
                final int errorCode = (Integer) args[0];
                final Logger log = ValvoLixManager.logger;
                logArgs[0] = errorCode;
                // decode the log message
                final short key = (short) (SeedTable.seedHash() ^ 0x21e6);
                final short step = (short) (SeedTable.seedHash() ^ 0x697b);
                final int[] codes = new int["".length()];
                final StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    final int ch = reader.next();
                    final CharTransform transform = CharTransform.forChar(ch);
                    final int charCode = transform.toCode(ch);
                    // The added amount is table[i % length] ^ (key + key + i * step), added to the
                    // character's code rather than subtracted.
                    codes[i] = transform.fromCode((CipherTable.table[i % CipherTable.table.length] ^ key + key + i * step) + charCode);
                    i++;
                }

                log.log(new String(codes, 0, i),
                        logArgs
                );
                // The returned task is already failed, carrying the same error code that was just
                // logged.
                value = Tasks.forException(new AgeSignalsException(errorCode));
                break;
            }
            default:
                // Any other remainder yields null, which the typed helpers then cast and return as
                // null.
                return null;
        }
        return value;
    }

    private Object handleInstance(int code, final Object ... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                final RequestParams params = (RequestParams) (args[0]);
                final ServiceBinder binder = this.client;
                Task task;
                // The null check comes first, so a manager without a binder fails with -2 before
                // the version is ever read.
                if (binder != null) {
                    if (SignatureVerifier.getVersionCode(
                            this.context
                            ) < 82380000) {

                        task =
                                ValvoLixManager.failedTask(-6);
                    } else {
                        final TaskCompletionSource
                                completion =
                                new TaskCompletionSource();

                        // The same completion source goes into the callback twice and is also
                        // passed to postCallback, so the binder and the callback refer to the one
                        // task returned below.
                        binder
                                .postCallback(
                                        new ValvoLixCallback(
                                                this,
                                                completion,
                                                completion,
                                                params
                                        ),
                                        completion
                                );

                        task =
                                completion
                                        .getTask();
                    }
                } else {
                    task =
                            ValvoLixManager.failedTask(-2);
                }
                return task;
            }
            default:
                // Unmatched remainders return null instead of a task.
                return null;
        }
    }

    public Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // Public route into handleInstance for callers that hold only a code.
        return handleInstance(code, args);
    }

    /**
     * Check age signals — returns a Task of ValvoLixResult.
     * Fails with -2 when the service is unavailable and with -6 when it is too old.
     */
    public final Task checkValvoLix(RequestParams params)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // The result depends on the remainder handleInstance computes; a remainder outside its
        // cases returns null here.
        return (Task) handleInstance(400141, params);
    }
}
