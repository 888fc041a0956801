/*
 * Reads incoming messaging intents and records a summary of each message's sender, content, origin
 * and kind. copyIntentData first copies an intent's action and MIME type under private keys and
 * nests the intent's original extras. storeMessageInfo later reads these, branches on the action
 * to decode SMS PDUs, an MMS payload or RCS sender URIs, and stores the result as a nested info
 * bundle inside the same extras. The getters read values back out of that nested bundle and fall
 * back to null or Source.NONE when a level is missing. The JSON helpers render bundles as text for
 * logging or export.
 */
package com.talmelix.hs.client.utils;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsInfo {

    private static final String TAG_SMS = "hs/sms/info";

    /**
     * Key of the nested bundle that storeMessageInfo writes and getInfo, getInfoValue and
     * getSource read.
     */
    private static final String SMS_INFO_KEY = "com.talmelix.ecid.info";
    /**
     * Key under which copyIntentData nests the source intent's extras; storeMessageInfo requires
     * it to be present.
     */
    private static final String SMS_ORIG_KEY = "com.talmelix.ecid.orig";

    private static final String ACTION_REC_SMS = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ACTION_REC_MMS = "android.provider.Telephony.WAP_PUSH_RECEIVED";

    private static final String ACTION_REC_RCS_MESSAGE = "com.gsma.services.rcs.action.RECEIVE_RCS_MESSAGE";

    private static final String ACTION_SA_RCS_MESSAGE = "com.samsung.rcs.framework.instantmessaging.action.RECEIVE_NEW_MESSAGE"; // Samsung's "Chat message"
    private static final String ACTION_SA_RCS_ATTACH = "com.samsung.rcs.framework.filetransfer.notification.TRANSFER_INCOMING"; // Samsung's "File"

    private static final String KEY_ACTION = "com.talmelix.ecid.action";
    private static final String KEY_DATA_TYPE = "com.talmelix.ecid.data-type";

    /**
     * Constants used through name() as the keys of the info bundle, so renaming one changes the
     * stored keys and the JSON that toInfoJson emits.
     */
    public static enum Keys {
        Timestamp, Type, Source, From, Subject, Content
    }

    /**
     * Stored as its name() string and parsed back by getSource, so stored text must match a
     * constant exactly.
     */
    public static enum Source {
        DEVICE,     // SMS and MMS
        EMAIL,      // might just be an SMS in the case emailing shortcodes such as 1410
        OTHER,
        NONE,
    }

    public static enum MessageType {
        SMS,
        MMS,
        RCS,
        OTHER
    }

    /**
     * Decodes the raw bytes scanned by getOrigValue.
     */
    private static final Charset charset = Charset.forName("UTF8");

    /**
     * Needs extras prepared by copyIntentData. Returns false without writing anything when the
     * input or its nested original bundle is missing. Otherwise it writes an info bundle, even for
     * unrecognised actions, except in the single-PDU failure path below. Returns true only for a
     * non-email SMS or a successfully parsed non-email MMS; every RCS branch returns false.
     */
    public static boolean storeMessageInfo(Bundle intentData) {
        if (null == intentData) return false;
        boolean lookup_needed = false;

        Logger.debug(TAG_SMS, "data: " + bundleToJson(intentData));

        Bundle original = intentData.getBundle( SMS_ORIG_KEY );

        if (null == original) {
            Logger.info(TAG_SMS, "No original bundle stored within intent data");
            return false; // no lookup needed.
        }

        Logger.debug(TAG_SMS, "ORIGINAL BUNDLE: " + bundleToJson(original));

        CharSequence action = intentData.getCharSequence(KEY_ACTION);
        String actionStr = action != null ? action.toString() : null;

        CharSequence data_type = intentData.getCharSequence(KEY_DATA_TYPE);
        String dataTypeStr = data_type != null ? data_type.toString() : null;

        Logger.warning(TAG_SMS, "action=" + actionStr + " " + "data_type=" + dataTypeStr);

        Bundle infoBundle = new Bundle();
        // Defaults are written first so that unmatched actions, or branches that fail early, still
        // produce Type OTHER and Source NONE with a timestamp.
        infoBundle.putLong(Keys.Timestamp.name(), System.currentTimeMillis());
        infoBundle.putCharSequence(Keys.Type.name(), MessageType.OTHER.name());
        infoBundle.putCharSequence(Keys.Source.name(), Source.NONE.name());

        if ( ACTION_REC_SMS.equals(actionStr) ) {

            Object[] pdu_Objs;
            SmsMessage[] messages;
            int index;

            try {
                // A missing or wrongly typed "pdus" entry throws here and lands in the catch,
                // which leaves empty arrays so no message fields are added beyond the defaults.
                pdu_Objs = (Object[]) original.get("pdus");

                messages = new SmsMessage[pdu_Objs.length];
                index = 0;
            }
            catch (Throwable t) {
                Logger.error(TAG_SMS, "Exception: " + t, t);
                pdu_Objs = new Object[0];
                messages = new SmsMessage[0];
                index = 1;
            }

            if (pdu_Objs.length > 0) {
                // Only the first PDU is decoded, so for a multipart SMS the Content holds just the
                // first segment's body.
                messages[0] = SmsMessage.createFromPdu((byte[]) pdu_Objs[0]);
                // determine that first Sms must be an email (not just an sms from a shortcode)
                try {
                    if (messages[0].isEmail())
                    {
                        infoBundle.putCharSequence(Keys.Source.name(), Source.EMAIL.name());
                        infoBundle.putCharSequence(Keys.From.name(), messages[0].getEmailFrom());
                        infoBundle.putCharSequence(Keys.Content.name(), messages[0].getEmailBody());

                        // The subject is stored only when non-empty, so readers of Keys.Subject
                        // must expect null.
                        String subject = messages[0].getPseudoSubject();
                        if (subject != null && !subject.isEmpty()) {
                            infoBundle.putCharSequence(Keys.Subject.name(), subject);
                        }
                        lookup_needed = false;
                    }
                    else {
                        // is the originating SMS from an email gateway?
                        String From = messages[0].getOriginatingAddress();

                        // A ten-character address starting with this prefix is classed as EMAIL,
                        // while the same prefix on an eleven-character address is classed as
                        // DEVICE. Either way the message still asks for a lookup.
                        if (From != null && From.length() == 10 && From.startsWith("1410")) {
                            infoBundle.putCharSequence(Keys.Source.name(), Source.EMAIL.name());
                        }
                        else {
                            infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                        }
                        infoBundle.putCharSequence(Keys.From.name(), From);
                        String message = messages[0].getMessageBody();
                        infoBundle.putCharSequence(Keys.Content.name(), message);
                        // hyperlookup all non-email Sms, including those from email gateways
                        lookup_needed = true;
                    }

                    // Reached only if every accessor above succeeded, so after a failure Type
                    // stays OTHER.
                    infoBundle.putCharSequence(Keys.Type.name(), MessageType.SMS.name());
                }
                catch (Throwable t) {
                    Logger.error(TAG_SMS, "Skipping null message[0]: " + t, t);
                    // With one PDU the index goes from 0 to 1, which is at least the array length,
                    // so the method returns false before storing info. With more PDUs it falls
                    // through and stores whatever fields were already put.
                    if (++index >= messages.length) {
                        Logger.error(TAG_SMS, "Android returned nulls for all messages in this SMS", t);
                        return false;
                    }
                }
            }
        }

        else if ( ACTION_REC_MMS.equals(actionStr) && dataTypeStr.equals("application/vnd.wap.mms-message") ) {

            // Raw MMS PDU bytes. This branch runs only when the data type is the WAP MMS MIME
            // type.
            final byte[] encoded = original.getByteArray("data");

            MmsDecoder decoder;

            try {
                // Any throw from here on is caught and logged. Fields put before the throw stay in
                // the bundle, but Type becomes MMS only if every step succeeds.
                decoder = new MmsDecoder( encoded );
                decoder.parse();
                infoBundle.putCharSequence(Keys.From.name(), decoder.getFrom());
                infoBundle.putCharSequence(Keys.Content.name(), decoder.getBody());

                if (decoder.isEmail()) {
                    infoBundle.putCharSequence(Keys.Source.name(), Source.EMAIL.name());
                    infoBundle.putCharSequence(Keys.Subject.name(), decoder.getSubject());
                }
                else {
                    infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                    lookup_needed = true;
                }
                infoBundle.putCharSequence(Keys.Type.name(), MessageType.MMS.name());
            }
            catch (Throwable t) {
                Logger.error(TAG_SMS, "> MMS Decode Error: ", t);
            }
        }

        else if (ACTION_REC_RCS_MESSAGE.equals(actionStr))
        {
            // The standard RCS intent keys its sender as "FROM" in upper case, while the vendor
            // branches below read "from".
            String senderUri = original.getString("FROM", null);

            Logger.warning(TAG_SMS, "RCS: SenderUri=" + senderUri);

            if (senderUri != null) {

                // When the URI does not yield a phone number, the raw URI is kept as From and
                // marked OTHER. A null URI leaves both From and Source at their defaults.
                String phoneNumber = toPhoneNumber(senderUri);

                if (phoneNumber == null) {
                    infoBundle.putCharSequence(Keys.From.name(), senderUri);
                    infoBundle.putCharSequence(Keys.Source.name(), Source.OTHER.name());
                } else {
                    infoBundle.putCharSequence(Keys.From.name(), phoneNumber);
                    infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                }
            }
            infoBundle.putCharSequence(Keys.Type.name(), MessageType.RCS.name());
        } // ACTION_REC_RCS_MESSAGE

        else if (ACTION_SA_RCS_MESSAGE.equals(actionStr))
        {
            // Same sender mapping as the standard RCS branch, but reading the lower-case "from"
            // key. No content is extracted for RCS.
            String senderUri = original.getString("from", null);

            Logger.warning(TAG_SMS, "Samsung RCS: SenderUri=" + senderUri);

            if (senderUri != null) {

                String phoneNumber = toPhoneNumber(senderUri);

                if (phoneNumber == null) {
                    infoBundle.putCharSequence(Keys.From.name(), senderUri);
                    infoBundle.putCharSequence(Keys.Source.name(), Source.OTHER.name());
                } else {
                    infoBundle.putCharSequence(Keys.From.name(), phoneNumber);
                    infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                }
            }
            infoBundle.putCharSequence(Keys.Type.name(), MessageType.RCS.name());
        } // ACTION_SA_RCS_MESSAGE

        else if (ACTION_SA_RCS_ATTACH.equals(actionStr))
        {
            Logger.debug(TAG_SMS, "RCS ATTACH: " + bundleToJson(original));
            // If reading the original bundle throws, the catch falls back to a plain-text scan of
            // the original data.
            try {
                String senderUri = original.getString("from", null);

                Logger.warning(TAG_SMS, "Samsung ATCH RCS: SenderUri=" + senderUri);

                if (senderUri != null) {

                    String phoneNumber = toPhoneNumber(senderUri);

                    if (phoneNumber == null) {
                        infoBundle.putCharSequence(Keys.From.name(), senderUri);
                        infoBundle.putCharSequence(Keys.Source.name(), Source.OTHER.name());
                    } else {
                        infoBundle.putCharSequence(Keys.From.name(), phoneNumber);
                        infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                    }
                }
            }
            catch (Throwable t) {
                Logger.error(TAG_SMS, "Samsung bundle for " + actionStr
                        + " has an invalid format and can only be parsed by Talmelix: " + t, t);
                // fall back to parsing the sender from the raw original data
                String telno = getOrigValue(intentData, "from");
                String phoneNumber = toPhoneNumber(telno);
                Logger.debug(TAG_SMS, "Telno that Talmelix parsed: " + telno);
                if (phoneNumber != null) {
                    infoBundle.putCharSequence(Keys.From.name(), phoneNumber);
                    infoBundle.putCharSequence(Keys.Source.name(), Source.DEVICE.name());
                }
            }
            infoBundle.putCharSequence(Keys.Type.name(), MessageType.RCS.name());
        } // ACTION_SA_RCS_ATTACH

        // Stored in place, so the caller's bundle carries the result for the getters.
        intentData.putBundle(SMS_INFO_KEY, infoBundle);
        return lookup_needed;
    }

    /**
     * Decodes the bytes under the original key as UTF-8, finds the first "field=" and returns the
     * text up to the next comma. For "from=abc,to=def" it returns "abc". A value at the very end
     * with no trailing comma, or an empty value as in "from=,", gives null. The search also
     * matches the name as the tail of a longer key. Any exception, such as a missing array, is
     * logged and yields null.
     */
    public static String getOrigValue(Bundle intentData, String fieldName) {
        Logger.debug(TAG_SMS, "Looking for " + fieldName + " in original bundle");
        String value = null;
        try {
            byte[] byteArr = intentData.getByteArray("com.talmelix.ecid.orig");
            String dataStr = new String(byteArr, charset);
            Logger.debug(TAG_SMS, "Bundle[:" + dataStr + "]");
            int head = dataStr.indexOf(fieldName +"=");
            if (head >= 0) {
                head += (fieldName + "=").length();
                int tail = dataStr.indexOf(',', head);
                if (tail > head) {
                    value = dataStr.substring(head, tail);
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG_SMS, "Error in SmsInfo.getOrigValue: " + t, t);
        }

        Logger.debug(TAG_SMS, "Returning: " + fieldName + "=" + value);
        return value;
    }

    /**
     * Shorthand for getInfoValue with Keys.From.
     */
    public static String getFrom(Bundle bundle) {
        if (bundle != null) {
            return getInfoValue(bundle, Keys.From);
        }
    	return null;
    }

    public static Bundle getInfo(Bundle bundle) {
        if (bundle != null) {
            return bundle.getBundle(SmsInfo.SMS_INFO_KEY);
        }
        return null;
    }

    /**
     * Returns null when the bundle, the info bundle or the key is missing, and otherwise converts
     * the stored CharSequence to a String.
     */
    public static String getInfoValue(Bundle bundle, Keys key) {
        if (bundle != null) {
            Bundle info = bundle.getBundle(SmsInfo.SMS_INFO_KEY);
            if (info != null) {
                CharSequence value = info.getCharSequence(key.name());
                if (value != null) {
                    return value.toString();
                }
            }
        }
        return null;
    }

    /**
     * Defaults to NONE. A stored name that matches no constant makes valueOf throw, which is
     * caught so the result stays NONE.
     */
    public static Source getSource(Bundle bundle) {
        Source source = Source.NONE;
        if (bundle != null) {
            try {
                String x = getInfoValue(bundle, Keys.Source);
                if (x != null) {
                    source = Source.valueOf(x);
                }
            } catch (Throwable t) {
                Logger.error(TAG_SMS, "Error parsing Source value: " + t.getMessage(), t);
            }
        }
        return source;
    }

	/**
	 * Accepts a number the parser rates as either valid or merely possible and returns its
	 * normalized form. Otherwise it returns null, which callers treat as a non-phone sender.
	 */
	private static String toPhoneNumber(String e164number)
	{
		PhoneNumber pn = new PhoneNumber(e164number);
		return (pn.isValid() || pn.isPossible()) ? pn.getNormalized() : null;
	}

    /**
     * Reads the MIME type that copyIntentData stored at the top level of the extras, not inside
     * the info bundle.
     */
    public static String getDataType(Bundle bundle) {
        if (bundle != null) {
            CharSequence value = bundle.getCharSequence( KEY_DATA_TYPE );
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    /**
     * Reads the action string that copyIntentData stored at the top level of the extras.
     */
    public static String getAction(Bundle bundle) {
        if (bundle != null) {
            CharSequence value = bundle.getCharSequence(KEY_ACTION);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    public static boolean isDeviceSource(Bundle bundle) {
        return (bundle != null && getSource(bundle) == Source.DEVICE);
    }

    /**
     * True only when Source is DEVICE and From is present and non-empty, so an RCS sender kept as
     * a raw URI (Source OTHER) never counts.
     */
    public static boolean hasDeviceSender(Bundle bundle) {
        if (isDeviceSource(bundle)) {
            String from = getFrom(bundle);
            if (from != null && !from.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before storeMessageInfo, which depends on the action, type and nested original
     * written here. Does nothing if either intent is null.
     */
    public static void copyIntentData(Intent sourceIntent, Intent targetIntent) {
        if (sourceIntent != null && targetIntent != null) {
            Bundle bundle = sourceIntent.getExtras();
            Bundle newBundle = new Bundle();
            newBundle.putCharSequence(KEY_ACTION, sourceIntent.getAction());
            newBundle.putCharSequence(KEY_DATA_TYPE, sourceIntent.getType());
            targetIntent.putExtras(newBundle);
            targetIntent.putExtra(SmsInfo.SMS_ORIG_KEY, bundle);
        }
    }

    /**
     * Each key is converted on its own, so one failing value drops only that key. Values that
     * JSONObject.wrap cannot convert come back as null, and putting null removes the key, so they
     * are omitted too.
     */
    public static String bundleToJson(Bundle bundle) {
        Logger.debug(TAG_SMS, "static SmsInfo.asJson(Bundle)");
        JSONObject json = new JSONObject();
        if (bundle != null) {
            try {
                for (String key : bundle.keySet()) {
                    try {
                        Object obj = bundle.get(key);
                        json.put(key, JSONObject.wrap(obj));
                    } catch (JSONException e) {
                        Logger.debugError(TAG_SMS, "JSON exception for key[" + key + "]: " + e, e);
                    } catch (Throwable t) {
                        Logger.debugError(TAG_SMS, "Failure for key[" + key + "]: " + t, t);
                    }
                }
            } catch (Throwable t) {
                Logger.debug(TAG_SMS, "Failure: " + t);
            }
        }
        return json.toString();
    }

    /**
     * Emits "{}" unless an action is stored. Info keys are lower-cased, so "Timestamp" becomes
     * "timestamp". A failure partway returns whatever had been added before it.
     */
    public static String toInfoJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            try {
                if (getAction(bundle) != null) {
                    json.put("action", getAction(bundle));
                    if (getDataType(bundle) != null) {
                        json.put("type", getDataType(bundle));
                    }
                    Bundle info = getInfo(bundle);
                    if (info != null) {
                        JSONObject json2 = new JSONObject();
                        for (String key : info.keySet()) {
                            json2.put(key.toLowerCase(), JSONObject.wrap(info.get(key)));
                        }
                        json.put("info", json2);
                    }
                }
            } catch (Throwable t) {
                Logger.error(TAG_SMS, "JSON marshalling failure: " + t.getMessage(), t);
            }
        }
        return json.toString();
    }
}
