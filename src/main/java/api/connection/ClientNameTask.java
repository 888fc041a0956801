/*
 * Builds a label for a client and hands it back to that same client. When run, it reaches the
 * ClientConnectionManager through the registrar that posted it and gets that manager's client. It
 * appends a runtime-built suffix to the client's runtime class name and passes the result to the
 * client's d method. run goes through invoke, where only reduced selector 4001 does any work.
 */
package api.connection;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

/**
 * Passes the client's class name with a suffix to the client.
 */
public final class ClientNameTask implements Runnable {

    /**
     * Registrar that posted this task.
     */
    public final HandlerRegistrar outer;

    /**
     * Keeps the registrar rather than the manager, so the manager is looked up only when the task
     * runs.
     */
    public ClientNameTask(HandlerRegistrar outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        invoke(327191);
    }

    public Object invoke(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 4001: {
                ClientConnectionManager manager = this.outer.owner;
                com.google.android.gms.common.api.a_2.f_2 client = ClientConnectionManager.getClient(manager);
                // getClass gives the runtime subclass name, not the declared type; getClient is
                // called a second time here instead of reusing client.
                String name = ClientConnectionManager.getClient(manager).getClass().getName();
                short key = (short) (SeedGenerator.nextInt() ^ 0x741b);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                // Decodes the suffix appended to the class name
                while (reader.hasNext()) {
                    int code = reader.next();
                    CharTransform transform = CharTransform.forCode(code);
                    chars[index] = transform.toChar(key + index + transform.offsetOf(code));
                    index++;
                }
                // The same client whose class supplied the name receives the joined string.
                client.d(name.concat(new String(chars, 0, index)));
                return null;
            }
            default:
                return null;
        }
    }

}
