package io.zenvavik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;

public class ProcessScanner {
    public List entries = new LinkedList();
    public static ProcessScanner instance;

    // Runs an external command for this process id and parses each matching output line.
    public List listProcesses() {
        String colSep = StringDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x39e3), (short) (MersenneRandom.nextRandomInt() ^ 0x7c70));
        int pid = android.os.Process.myPid();
        Runtime rt = Runtime.getRuntime();
        String arg2 = ContextResolver.xorDecode("", (short) (SeedTable.seedHash() ^ 0x5bed), (short) (SeedTable.seedHash() ^ 0x61d2));
        short arg3Key = (short) (SeedRandom.nextInt2() ^ 0x6fe1);
        int[] arg3Codes = new int["".length()];
        StringCharReader arg3Reader = new StringCharReader("");
        int arg3Length = 0;
        while (arg3Reader.hasNext()) {
            int point = arg3Reader.next();
            CharTransform transform = CharTransform.forCode(point);
            arg3Codes[arg3Length] = transform.encodeChar(transform.decodeChar(point) - (arg3Key + arg3Key + arg3Length));
            arg3Length++;
        }
        String arg3 = new String(arg3Codes, 0, arg3Length);
        String arg4 = String.valueOf(pid);
        String arg5 = RuntimeHelper.decodeSegment("", (short) (SeedGenerator.nextInt() ^ 0x46f), (short) (SeedGenerator.nextInt() ^ 0x6ec));
        short arg6Key = (short) (LongStore.getCachedInt() ^ 0xffff9752);
        int[] arg6Codes = new int["".length()];
        StringCharReader arg6Reader = new StringCharReader("");
        int arg6Length = 0;
        while (arg6Reader.hasNext()) {
            int point = arg6Reader.next();
            CharTransform transform = CharTransform.forCode(point);
            arg6Codes[arg6Length] = transform.encodeChar(arg6Key + arg6Key + arg6Key + arg6Length + transform.decodeChar(point));
            arg6Length++;
        }
        String arg6 = new String(arg6Codes, 0, arg6Length);
        String arg7 = ReflectiveLoader3.loadString("", (short) (SeedTable.seedHash() ^ 0x58c6), (short) (SeedTable.seedHash() ^ 0x172f));
        Process p;
        try {
            p = rt.exec(new String[]{arg2, arg3, arg4, arg5, arg6, arg7});
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            List processes = new LinkedList();
            String regex = ReflectionHelper2.decodePattern("", (short) (SeedTable.seedHash() ^ 0x3b0f));
            Pattern p1 = Pattern.compile(regex);
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = p1.matcher(line);
                if (m.lookingAt()) {
                    try {
                        String[] cols = line.split(colSep);
                        String user = DateUtils.resolveDate(cols[1], cols[0]);
                        String command;
                        try {
                            command = line.substring(line.indexOf(cols[5]) + cols[5].length());
                        } catch (Exception ignored) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 5; j < cols.length; j++) {
                                sb.append(cols[j]).append(colSep);
                            }
                            command = sb.toString();
                        }
                        processes.add(new ProcessEntry(user, command, decode(cols[4])));
                    } catch (Exception ignored) {
                    }
                }
            }
            return processes;
        } catch (IOException e) {
            return null;
        }
    }

    private String decode(String input) {
        if (input.equalsIgnoreCase(ReflectionUtil2.decodeString("", (short) (MersenneRandom.nextRandomInt() ^ 0x4713)))) {
            short first = (short) (SeedTable.seedHash() ^ 0x27f0);
            short second = (short) (SeedTable.seedHash() ^ 0x152d);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int point = reader.next();
                CharTransform transform = CharTransform.forCode(point);
                codes[length] = transform.encodeChar(transform.decodeChar(point) - (first + length) - second);
                length++;
            }
            return new String(codes, 0, length);
        }
        if (input.equalsIgnoreCase(CipherTable.decodeOffset("", (short) (SeedRandom.nextInt2() ^ 0xbcd)))) {
            short first = (short) (RandomSource.getSeedInt() ^ 0xfffffa7d);
            short second = (short) (RandomSource.getSeedInt() ^ 0xffff8439);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int point = reader.next();
                CharTransform transform = CharTransform.forCode(point);
                codes[length] = transform.encodeChar((length * second ^ first) + transform.decodeChar(point));
                length++;
            }
            return new String(codes, 0, length);
        }
        short key = (short) (LongStore.getCachedInt() ^ 0xffffa864);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
            int point = reader.next();
            CharTransform transform = CharTransform.forCode(point);
            codes[length] = transform.encodeChar(transform.decodeChar(point) - (CipherTable.table[length % CipherTable.table.length] ^ key + length));
            length++;
        }
        return new String(codes, 0, length);
    }

    public JSONArray toJsonArray() {
        return (JSONArray) dispatch(102601);
    }

    // The command code selects the branch.
    private Object dispatch(int cmd, Object... args) {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                List procs;
                if (ParamStore.getSettings().isProcessListEnabled()) {
                    procs = listProcesses();
                } else {
                    procs = new LinkedList();
                }
                procs.addAll(entries);
                Collections.sort(procs, new EntryComparator(this));
                JSONArray arr = new JSONArray();
                for (int i = 0; i < procs.size(); i++) {
                    arr.put(((ProcessEntry) procs.get(i)).toJson());
                }
                entries = new LinkedList<>();
                return arr;
            }
            case 4:
                return decode((String) args[0]);
            default:
                return null;
        }
    }

    public static ProcessScanner getInstance() {
        return (ProcessScanner) dispatchStatic(30785);
    }

    public static Object dispatchStatic(int cmd, Object... args) {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 5:
                if (instance == null) {
                    instance = new ProcessScanner();
                }
                return instance;
            default:
                return null;
        }
    }

    public Object invoke(int cmd, Object... args) {
        return dispatch(cmd, args);
    }
}
