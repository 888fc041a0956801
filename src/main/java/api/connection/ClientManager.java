/*
 * Keeps a SparseArray of ClientInfo entries keyed by client id inside a fragment attached to a
 * lifecycle host, and drives those entries from the host's lifecycle. addClient refuses duplicate
 * ids, logs, hands the client a new ClientInfo, stores it, and calls the client's d() at once only
 * when started with no result pending. onStart and reconnectClients call d() on each entry's
 * lifecycle, onStop calls e(), and dump delegates to each entry. When a resolution fails for an
 * id, that entry is removed and its listener, if any, receives the failure status.
 */
package api.connection;

import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import app.codec.ErrorDialogManager;
import app.codec.Status;
import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LabelDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MessageDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.Randoms;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringMixer;
import app.loader2.TextDecoder;
import app.loader2.TokenDecoder;

public final class ClientManager extends ResolutionFragment {
    public final SparseArray<ClientInfo> clients = new SparseArray<>();

    /**
     * Asks the host created for this activity for a ClientManager fragment under the tag built
     * below; when the host returns none, a new ClientManager is constructed on that host, and the
     * constructor registers itself there.
     */
    public static ClientManager forActivity(ActivityHost activity) throws Throwable {
        LifecycleHost host = LifecycleFragment3.createForHost(activity);
        // The cast to short keeps only the low 16 bits of the XOR for the per-character
        // arithmetic.
        short key = (short)(Randoms.getInt() ^ 0x3bab);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = "".length();

        // decode the fragment tag
        while(reader.hasMore()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // Each code is the transform applied to twice the key, plus the position, plus the
            // character's offset, so the same character gives different codes at different
            // positions.
            codes[length] = transform.apply(key + key + length + transform.offsetOf(code));
            ++length;
        }

        // A null lookup result leads to a new instance rather than an exception.
        ClientManager manager = (ClientManager)host.getOrCreateFragment(new String(codes, "".length(), length), ClientManager.class);
        return manager == null?new ClientManager(host):manager;
    }

    /**
     * Passes the host and the shared ErrorDialogManager instance to the superclass, then registers
     * this instance on the host through putFragment under the tag built by the loop.
     */
    public ClientManager(LifecycleHost host) throws Throwable {
        super(host, ErrorDialogManager.getInstance2());
        LifecycleHost lifecycleHost = this.lifecycleHost;
        short key1 = (short)(RandomSource.getSeedInt() ^ 0xfffff784);
        short key2 = (short)(RandomSource.getSeedInt() ^ 0xfffff1b6);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = "".length();

        // decode the fragment tag
        while(reader.hasMore()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes[length] = transform.apply(transform.offsetOf(code) + length + key1 - key2);
            ++length;
        }

        lifecycleHost.putFragment(new String(codes, "".length(), length), this);
    }

    /**
     * Registers a client under clientId. It rejects a null client and any id that already has an
     * entry, logs the id, the started flag and the pending result, wraps the client and listener
     * in a ClientInfo, and stores that entry.
     */
    public final void addClient(int clientId, GoogleApiClient client, GoogleApiClient.c_2 listener) {
        Preconditions.checkNotNull(client, MessageDecoder.de("", (short)(RandomSource.getSeedInt() ^ 0xfffffd4e), (short)(RandomSource.getSeedInt() ^ 0xffffc06c)));
        int indexOfKey = this.clients.indexOfKey(clientId);
        StringBuilder stateMessage = new StringBuilder();
        short key1 = (short)(LongMixer.getIntValue() ^ 0xffffad2f);
        int[] codes1 = new int["".length()];
        StringCharReader reader1 = new StringCharReader("");
        int length1 = "".length();

        while(reader1.hasMore()) {
            int code = reader1.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes1[length1] = transform.apply(transform.offsetOf(code) - (key1 ^ length1));
            ++length1;
        }

        // indexOfKey is negative only when the id is absent, so registering the same id twice
        // fails this state check; the message is the built text followed by the id.
        Preconditions.checkState(indexOfKey < 0, stateMessage.append(new String(codes1, "".length(), length1)).append(clientId).toString());
        // The pending value is read once and reused for both the log line and the final decision
        // whether to call d().
        ClientKey pending = (ClientKey)this.pendingResult.get();
        boolean started = this.started;
        String pendingText = String.valueOf(pending);
        StringBuilder logMessage = new StringBuilder();
        short key2 = (short)(RandomSource3.secureInt() ^ 0x337c);
        int[] codes2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int length2 = "".length();

        while(reader2.hasMore()) {
            int code = reader2.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes2[length2] = transform.apply(transform.offsetOf(code) - (key2 + length2));
            ++length2;
        }

        StringBuilder logBuilder = logMessage.append(new String(codes2, "".length(), length2)).append(clientId);
        String separator = TokenDecoder.de("", (short)(RandomSource3.secureInt() ^ 0x6d2b));
        // The message reads: built prefix, id, separator, started flag, separator, pending text.
        // String.valueOf turns a null pending value into "null" instead of throwing.
        String message = logBuilder.append(separator).append(started).append(separator).append(pendingText).toString();
        short key3 = (short)(LongStore.getCachedInt() ^ 0xffff8d3c);
        short key4 = (short)(LongStore.getCachedInt() ^ 0xffffc68b);
        int[] codes3 = new int["".length()];
        StringCharReader reader3 = new StringCharReader("");
        int length3 = "".length();

        // decode the log tag with the shared cipher table
        while(reader3.hasMore()) {
            int code = reader3.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            int offset = transform.offsetOf(code);
            // Java precedence makes this the table entry XOR (key3 + key3 + length3 * key4), with
            // the offset added afterwards. The entry index wraps modulo the table length, so
            // positions past the table's end start again at entry 0.
            codes3[length3] = transform.apply((CipherTable.table[length3 % CipherTable.table.length] ^ key3 + key3 + length3 * key4) + offset);
            ++length3;
        }

        String tag = new String(codes3, "".length(), length3);
        Log.d(tag, message);
        ClientInfo info = new ClientInfo(this, clientId, client, listener);
        // k(info) runs before the put, so the entry appears in clients only after the client has
        // been given its ClientInfo.
        client.k(info);
        this.clients.put(clientId, info);
        // When not started, or while a result is pending, the client is only stored, and d() is
        // left to later lifecycle callbacks.
        if(this.started && pending == null) {
            String clientText = client.toString();
            short key5 = (short)(StringMixer.getIntValue() ^ 0x6934);
            int[] codes4 = new int["".length()];
            StringCharReader reader4 = new StringCharReader("");
            int length4 = "".length();

            while(reader4.hasMore()) {
                int code = reader4.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                codes4[length4] = transform.apply(key5 + length4 + transform.offsetOf(code));
                ++length4;
            }

            Log.d(tag, new String(codes4, "".length(), length4).concat(clientText));
            client.d();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        SparseArray<ClientInfo> clientList = this.clients;
        boolean started = this.started;
        String clientsText = String.valueOf(clientList);
        String message = LabelDecoder.de("", (short)(Randoms.getInt() ^ 0x1ed8)) + started
                + ContextResolver.de("", (short)(StringMixer.getIntValue() ^ 0x4d96), (short)(StringMixer.getIntValue() ^ 0x692f)) + clientsText;
        Log.d(TextDecoder.de("", (short)(SeedRandom.nextInt2() ^ 0x303a), (short)(SeedRandom.nextInt2() ^ 0x98b)), message);
        if(this.pendingResult.get() == null) {
            // size() is read again on each pass, and getClientAt returns null past the end, so a
            // shrinking array ends the walk early instead of throwing.
            for(int index = 0; index < this.clients.size(); ++index) {
                ClientInfo info = this.getClientAt(index);
                if(info != null) {
                    info.lifecycle.d();
                }
            }
        }

    }

    @Override
    public final void reconnectClients() {
        for(int index = 0; index < this.clients.size(); ++index) {
            ClientInfo info = this.getClientAt(index);
            if(info != null) {
                info.lifecycle.d();
            }
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        for(int index = 0; index < this.clients.size(); ++index) {
            ClientInfo info = this.getClientAt(index);
            if(info != null) {
                info.lifecycle.e();
            }
        }

    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        for(int index = 0; index < this.clients.size(); ++index) {
            ClientInfo info = this.getClientAt(index);
            if(info != null) {
                writer.append(prefix);
                short key1 = (short)(RandomSource.getSeedInt() ^ -1035);
                short key2 = (short)(RandomSource.getSeedInt() ^ -27006);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = "".length();

                while(reader.hasMore()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    codes[length] = transform.apply(transform.offsetOf(code) - (key1 + length) - key2);
                    ++length;
                }

                writer.append(new String(codes, "".length(), length)).print(info.id);
                // key2 is given a new value here; this loop subtracts three times key2 plus the
                // position from each offset.
                key2 = (short)(RandomSource3.secureInt() ^ 25718);
                int[] suffixCodes = new int["".length()];
                StringCharReader suffixReader = new StringCharReader("");
                int suffixLength = "".length();

                while(suffixReader.hasMore()) {
                    int code = suffixReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    suffixCodes[suffixLength] = transform.apply(transform.offsetOf(code) - (key2 + key2 + key2 + suffixLength));
                    ++suffixLength;
                }

                writer.println(new String(suffixCodes, "".length(), suffixLength));
                String prefixText = String.valueOf(prefix);
                info.lifecycle.dump(prefixText.concat(ContextLocator.de("", (short)(SeedRandom.nextInt2() ^ 6243), (short)(SeedRandom.nextInt2() ^ 20803))), fd, writer, args);
            }
        }

    }

    /**
     * Maps a position to the entry at that position in key order through keyAt. For example, with
     * ids 7 and 3 stored, index 0 gives the entry for 3, because SparseArray keeps keys sorted. An
     * index at or past size() gives null instead of an index exception.
     */
    private final ClientInfo getClientAt(int index) {
        if(this.clients.size() <= index) {
            return null;
        } else {
            SparseArray<ClientInfo> clientList = this.clients;
            return clientList.get(clientList.keyAt(index));
        }
    }

    /**
     * Removing an absent id changes nothing. For a present id, the entry leaves the array first,
     * then l(info) and e() are called on its lifecycle.
     */
    public final void removeClient(int clientId) {
        ClientInfo info = this.clients.get(clientId);
        this.clients.remove(clientId);
        if(info != null) {
            info.lifecycle.l(info);
            info.lifecycle.e();
        }

    }

    @Override
    public final void onResolutionFailed(Status result, int clientId) {
        short key1 = (short)(SeedRandom.nextInt2() ^ 0x335d);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = "".length();

        while(reader.hasMore()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes[length] = transform.apply(transform.offsetOf(code) - (key1 + key1 + length));
            ++length;
        }

        String message = new String(codes, "".length(), length);
        short key2 = (short)(LongMixer.getIntValue() ^ 0xffffbb36);
        short key3 = (short)(LongMixer.getIntValue() ^ 0xfffff903);
        int[] tagCodes = new int["".length()];
        StringCharReader tagReader = new StringCharReader("");
        int tagLength = "".length();

        while(tagReader.hasMore()) {
            int code = tagReader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            tagCodes[tagLength] = transform.apply(key2 + tagLength + transform.offsetOf(code) + key3);
            ++tagLength;
        }

        String tag = new String(tagCodes, "".length(), tagLength);
        Log.w(tag, message);
        if(clientId < 0) {
            Exception exception = new Exception();
            Log.wtf(tag, ReflectiveHelper.de("", (short)(SeedTable.seedHash() ^ 0x4611)), exception);
        } else {
            ClientInfo info = this.clients.get(clientId);
            if(info != null) {
                // The entry is removed before the listener runs, so the listener sees the client
                // already gone from this manager.
                this.removeClient(clientId);
                ConnectionFailedListener listener = info.listener;
                if(listener != null) {
                    listener.onConnectionFailed(result);
                }
            }

        }
    }
}
