package app.link;

import app.log3.AppLogger;

import com.talmelix.callfilter.MmkvStore;
import com.talmelix.javax.sip.address.Address;
import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;
import com.tencent.mmkv.MMKV;

import app.sip.UriFactory;

import gov.nist.com.cequint.javax.sip.address.AddressFactoryImpl;
import gov.nist.com.cequint.javax.sip.header.CallInfo;
import gov.nist.com.cequint.javax.sip.header.ims.PAssertedIdentity;

import java.text.ParseException;
import java.util.ListIterator;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.RandomSource3;

public class CallInfoBuilder {
    public Header assertedIdentity = null;
    public Header callInfo = null;

    public CallInfoBuilder(Request request) {
        this.extractAssertedIdentity(request);
        this.loadAndBuild();
    }

    public static CallInfo buildCallInfo(String str, String str2) throws ParseException {
        return (CallInfo) dispatchStatic(477095, str, str2);
    }

    public Header getCallInfo() {
        return (Header) dispatchInstance(318061);
    }

    public Header getAssertedIdentity() {
        return (Header) dispatchInstance(389882);
    }

    public boolean hasIdentity() {
        return (Boolean) dispatchInstance(184683);
    }

    private void loadAndBuild() {
        dispatchInstance(51306);
    }

    private void extractAssertedIdentity(Request request) {
        dispatchInstance(307807, request);
    }

    // Picks the operation by the selector modulo a runtime-derived divisor.
    public static Object dispatchStatic(int n, Object... args) throws ParseException {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 5:
                String infoUri = (String) args[0];
                String infoValue = (String) args[1];
                CallInfo callInfo = new CallInfo();
                UriFactory factory = new AddressFactoryImpl();
                String paramName = RuntimeHelper.decodeDualKey("", (short) (0xffff83e3 ^ LongMixer.getIntValue()), (short) (0xffff9f0a ^ LongMixer.getIntValue()));
                if (infoUri != null && !infoUri.isEmpty()) {
                    callInfo.setInfo(factory.createURI(infoUri));
                    short key = (short) (0x15ea ^ SeedRandom.nextInt2());
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i = 0;
                    while (reader.hasMore()) {
                        int codePoint = reader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        codes[i] = transform.toChar(((key + key + key + i) + transform.toOffset(codePoint)));
                        i++;
                    }
                    callInfo.setParameter(paramName, new String(codes, 0, i));
                } else if (infoValue != null && !infoValue.isEmpty()) {
                    short uriKey = (short) (0xffff9b79 ^ LongStore.getCachedInt());
                    short uriStep = (short) (0xffff9934 ^ LongStore.getCachedInt());
                    int[] uriCodes = new int["".length()];
                    StringCharReader uriReader = new StringCharReader("");
                    int uriLength = 0;
                    while (uriReader.hasMore()) {
                        int codePoint = uriReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        uriCodes[uriLength] = transform.toChar(transform.toOffset(codePoint) - (uriLength * uriStep ^ uriKey));
                        uriLength++;
                    }
                    callInfo.setInfo(factory.createURI(new String(uriCodes, 0, uriLength)));
                    short paramKey = (short) (0xb5 ^ RandomSource3.secureInt());
                    int[] paramCodes = new int["".length()];
                    StringCharReader paramReader = new StringCharReader("");
                    int paramLength = 0;
                    while (paramReader.hasMore()) {
                        int codePoint = paramReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        paramCodes[paramLength] = transform.toChar(transform.toOffset(codePoint) - (paramKey ^ paramLength));
                        paramLength++;
                    }
                    callInfo.setParameter(paramName, new String(paramCodes, 0, paramLength));
                }
                if (infoValue != null && !infoValue.isEmpty()) {
                    short nameKey = (short) (0xffffbea7 ^ LongMixer.getIntValue());
                    int[] nameCodes = new int["".length()];
                    StringCharReader nameReader = new StringCharReader("");
                    int nameLength = 0;
                    while (nameReader.hasMore()) {
                        int codePoint = nameReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        nameCodes[nameLength] = transform.toChar(transform.toOffset(codePoint) - (nameKey + nameLength));
                        nameLength++;
                    }
                    callInfo.setParameter(new String(nameCodes, 0, nameLength), infoValue);
                }
                return callInfo;
            default:
                return null;
        }
    }

    // Picks the accessor by the selector modulo a runtime-derived divisor.
    private Object dispatchInstance(int n, Object... args) {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return this.callInfo;
            case 2:
                return this.assertedIdentity;
            case 3:
                return (this.assertedIdentity != null || this.callInfo != null) ? Boolean.TRUE : Boolean.FALSE;
            case 6:
                String decodeName = MmkvStore.instance.decodeString(ReflectionUtils.decode(
                        "", (short) (0x45be ^ RandomSource3.secureInt())));
                MMKV store = MmkvStore.instance;
                short key = (short) (0x4f3b ^ SeedRandom.nextInt2());
                short step = (short) (0x9e7 ^ SeedRandom.nextInt2());
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasMore()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.forCode(codePoint);
                    int offset = transform.toOffset(codePoint);
                    codes[i] = transform.toChar((CipherTable.table[i % CipherTable.table.length] ^ ((key + key) + (i * step))) + offset);
                    i++;
                }
                String decodeValue = store.decodeString(new String(codes, 0, i));
                if ((decodeName != null && !decodeName.isEmpty()) || (decodeValue != null && !decodeValue.isEmpty())) {
                    try {
                        this.callInfo = CallInfoBuilder.buildCallInfo(decodeName, decodeValue);
                    } catch (Exception e) {
                        AppLogger logger = AppLogger.instance;
                        String message = ReflectionUtils.decodeText(
                                "", (short) (0x21f7 ^ RandomSource3.secureInt())) + e.getMessage();
                        short tagKey = (short) (0x6fcd ^ MersenneRandom.nextRandomInt());
                        int[] tagCodes = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagLength = 0;
                        while (tagReader.hasMore()) {
                            int codePoint = tagReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            tagCodes[tagLength] = transform.toChar(transform.toOffset(codePoint) + (tagKey ^ tagLength));
                            tagLength++;
                        }
                        logger.verbose(new String(tagCodes, 0, tagLength), message);
                    }
                }
                return null;
            case 7:
                Request request = (Request) args[0];
                String displayName = MmkvStore.instance.decodeString(ReflectionUtils.decodeDualKey(
                        "", (short) (0xffffcc75 ^ LongStore.getCachedInt()), (short) (0xffffa997 ^ LongStore.getCachedInt())));
                if (displayName != null && !displayName.isEmpty()) {
                    String headerName = PortProbe.decode(
                            "", (short) (0x17f1 ^ RandomSource3.secureInt()));
                    try {
                        ListIterator headers = request.getHeaders(headerName);
                        if (headers != null) {
                            while (true) {
                                if (!headers.hasNext()) {
                                    break;
                                }
                                Object next = headers.next();
                                if (next instanceof PAssertedIdentity) {
                                    PAssertedIdentity pAssertedIdentity = (PAssertedIdentity) next;
                                    Address address = pAssertedIdentity.getAddress();
                                    address.setDisplayName(displayName);
                                    pAssertedIdentity.setAddress(address);
                                    this.assertedIdentity = pAssertedIdentity;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLogger logger = AppLogger.instance;
                        String message = CompatUtil.decodeDualKey(
                                "", (short) (0xfffff028 ^ LongMixer.getIntValue()), (short) (0xffffe603 ^ LongMixer.getIntValue())) + e.getMessage();
                        short tagKey = (short) (0xfffff5c4 ^ LongStore.getCachedInt());
                        int[] tagCodes = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagLength = 0;
                        while (tagReader.hasMore()) {
                            int codePoint = tagReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            tagCodes[tagLength] = transform.toChar(transform.toOffset(codePoint) - (tagKey + tagKey + tagKey + tagLength));
                            tagLength++;
                        }
                        logger.verbose(new String(tagCodes, 0, tagLength), message);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    public Object invoke(int n, Object... args) {
        return dispatchInstance(n, args);
    }
}
