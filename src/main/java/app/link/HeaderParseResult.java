package app.link;

import app.log3.AppLogger;

import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

import org.json.JSONException;
import org.json.JSONObject;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectiveHelper;
import app.loader2.PortProbe;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public class HeaderParseResult {
    public String json = null;
    public String tag = null;
    public boolean matched = false;

    public static HeaderParseResult fromRequest(Request request) {
        return (HeaderParseResult) dispatchStatic(451447, request);
    }

    // Picks the operation by the selector modulo a runtime-derived divisor.
    public static Object dispatchStatic(int n, Object... args) {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 7:
                Request request = (Request) args[0];
                Header header = request.getHeader(ReflectiveHelper.decode(
                        "", (short) (0x13c8 ^ SeedGenerator.nextInt())));
                if (header == null) {
                    return null;
                }
                JSONObject json = new JSONObject();
                String headerText = header.toString();
                short key = (short) (0x6f84 ^ SeedRandom.nextInt2());
                short step = (short) (0x5000 ^ SeedRandom.nextInt2());
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasMore()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.forCode(codePoint);
                    codes[i] = transform.toChar(transform.toOffset(codePoint) - (key ^ (step * i)));
                    i++;
                }
                String[] parts = headerText.split(new String(codes, 0, i));
                HeaderParseResult result = null;
                if (parts.length == 2) {
                    result = new HeaderParseResult();
                    String[] params = parts[1].trim().split(ReflectionHelper2.decode(
                            "", (short) (0xfffffd4a ^ RandomSource.getSeedInt())));
                    for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                        String param = params[paramIndex];
                        short pairKey = (short) (0x426b ^ SeedTable.seedHash());
                        int[] pairCodes = new int["".length()];
                        StringCharReader pairReader = new StringCharReader("");
                        int pairLength = 0;
                        while (pairReader.hasMore()) {
                            int codePoint = pairReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            pairCodes[pairLength] = transform.toChar(transform.toOffset(codePoint) - (pairKey + pairLength));
                            pairLength++;
                        }
                        String[] pair = param.split(new String(pairCodes, 0, pairLength));
                        if (pair.length == 2) {
                            String name = pair[0].trim();
                            String value = pair[1].trim();
                            boolean isName = ReflectionUtils.decode(
                                    "", (short) (0x643e ^ SeedGenerator.nextInt())).equals(name);
                            String logTag = PortProbe.decodeDualKey(
                                    "", (short) (0x78c2 ^ RandomSource3.secureInt()), (short) (0x3006 ^ RandomSource3.secureInt()));
                            if (isName) {
                                AppLogger logger = AppLogger.instance;
                                StringBuilder sb = new StringBuilder();
                                short prefixKey = (short) (0x72e9 ^ RandomSource3.secureInt());
                                int[] prefixCodes = new int["".length()];
                                StringCharReader prefixReader = new StringCharReader("");
                                int prefixLength = 0;
                                while (prefixReader.hasMore()) {
                                    int codePoint = prefixReader.nextCodePoint();
                                    CharTransform transform = CharTransform.forCode(codePoint);
                                    prefixCodes[prefixLength] = transform.toChar((prefixKey + prefixLength) + transform.toOffset(codePoint));
                                    prefixLength++;
                                }
                                logger.debug(logTag, sb.append(new String(prefixCodes, 0, prefixLength)).append(value).append(ContextResolver.decode(
                                        "", (short) (0x172f ^ SeedGenerator.nextInt()))).toString());
                                result.checkMatch(value);
                            } else {
                                try {
                                    json.put(name, value);
                                } catch (JSONException e) {
                                    AppLogger logger = AppLogger.instance;
                                    StringBuilder sb = new StringBuilder();
                                    short prefixKey = (short) (0xffffc025 ^ RandomSource.getSeedInt());
                                    short prefixShift = (short) (0xffff9748 ^ RandomSource.getSeedInt());
                                    int[] prefixCodes = new int["".length()];
                                    StringCharReader prefixReader = new StringCharReader("");
                                    int prefixLength = 0;
                                    while (prefixReader.hasMore()) {
                                        int codePoint = prefixReader.nextCodePoint();
                                        CharTransform transform = CharTransform.forCode(codePoint);
                                        prefixCodes[prefixLength] = transform.toChar(((prefixKey + prefixLength) + transform.toOffset(codePoint)) - prefixShift);
                                        prefixLength++;
                                    }
                                    logger.verbose(logTag, sb.append(new String(prefixCodes, 0, prefixLength)).append(e).append(PortProbe.decode(
                                            "", (short) (0x2351 ^ SeedTable.seedHash()))).append(paramIndex).append(CompatUtil.decodeDualKey(
                                            "", (short) (0x1fb7 ^ MersenneRandom.nextRandomInt()), (short) (0x72a4 ^ MersenneRandom.nextRandomInt()))).append(header).toString());
                                }
                            }
                        }
                    }
                }
                if (result != null) {
                    result.setJson(json.toString());
                    short tagKey = (short) (0xffffe7ce ^ LongMixer.getIntValue());
                    int[] tagCodes = new int["".length()];
                    StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasMore()) {
                        int codePoint = tagReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        tagCodes[tagLength] = transform.toChar(transform.toOffset(codePoint) - (tagKey + tagKey + tagKey + tagLength));
                        tagLength++;
                    }
                    result.setTag(new String(tagCodes, 0, tagLength));
                }
                return result;
            default:
                return null;
        }
    }

    // Picks the accessor by the selector modulo a runtime-derived divisor.
    private Object dispatchInstance(int n, Object... args) {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return this.json;
            case 2:
                return this.tag;
            case 3:
                this.json = (String) args[0];
                return null;
            case 4:
                String value = (String) args[0];
                short key = (short) (0xfffffbda ^ LongMixer.getIntValue());
                short step = (short) (0xffffe1e4 ^ LongMixer.getIntValue());
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasMore()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.forCode(codePoint);
                    codes[i] = transform.toChar((key ^ (step * i)) + transform.toOffset(codePoint));
                    i++;
                }
                if (value.equalsIgnoreCase(new String(codes, 0, i))) {
                    this.matched = true;
                }
                return null;
            case 5:
                this.tag = (String) args[0];
                return null;
            default:
                return null;
        }
    }

    public String getJson() {
        return (String) dispatchInstance(230851);
    }

    public void setJson(String str) {
        dispatchInstance(215463, str);
    }

    public String getTag() {
        return (String) dispatchInstance(230852);
    }

    public void setTag(String str) {
        dispatchInstance(169294, str);
    }

    public void checkMatch(String str) {
        dispatchInstance(318065, str);
    }

    public Object invoke(int n, Object... args) {
        return dispatchInstance(n, args);
    }
}
