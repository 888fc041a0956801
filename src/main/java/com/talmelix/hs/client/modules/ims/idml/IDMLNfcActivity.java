package com.talmelix.hs.client.modules.ims.idml;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;

import java.io.UnsupportedEncodingException;

/**
 * Handles discovered NFC tags and starts the template service when the tag text matches a stored
 * RFID template.
 */
public class IDMLNfcActivity extends Activity {

    private final String logTag = "idml/IDMLNfcActivity";

    /**
     * Route the processing of a RFID tap event to a template service if a matching template can be found.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module setup runs first, before any preference or template access below.
        IMSModule.initialize(this);
        Intent rfidIntent = getIntent();

        // if there is an intent, then launch the template
        if (rfidIntent != null && rfidIntent.getAction() != null) {
            try {

                // For a non-NFC action this returns null after calling finish(), and the warning
                // branch then logs "no NFC messages".
                NdefMessage[] msgs = extractNdefMessages(rfidIntent);
                if (msgs != null && msgs.length > 0) {
                    // Expected message are: 1) app record and 2) text record
                    NdefRecord[] records = msgs[0].getRecords();
                    // Exactly two records are required; the text is read from the second. The
                    // synthetic one-record message for unknown tags is always rejected here.
                    if (records != null && records.length == 2) {

                        // Decode the message payload and trigger the template
                        String message = decodeTextRecord(msgs[0].getRecords()[1]);
                        if (!TextUtils.isEmpty(message)) {

                            String idml_prefix;
                            String idml_data;
                            String template_id;

                            // Treat as a IDML prefix and IDML data separated by colon
                            String[] parts = message.split(":");
                            // "a:b:c" gives three parts and "a:" gives one (the trailing empty
                            // part is dropped), so both are ignored without a log.
                            if (parts.length == 2) {

                                idml_prefix = parts[0];
                                idml_data = parts[1];

                                // Check against stored RFID tags
                                template_id = TemplateManager.getInstance(this).findRfidTemplate(this, idml_prefix, idml_data);
                                if (template_id != null && !TextUtils.isEmpty(template_id.trim())) {

                                    if (IMSModule.DEBUG)
                                        DebugService.logInfo(
                                                logTag,
                                                "onCreate()::: matched rfid text, \"" + message
                                                        + "\", to trigger template=" + template_id);

                                    // start the template service
                                    Intent templateIntent = new Intent(this, TemplateService.class);
                                    templateIntent.setAction(IMSModule.ACTION_NFC_TEMPLATE)
                                            .putExtra("template_id", template_id)
                                            .putExtra("template_idml_id", idml_data);

                                    startService(templateIntent);
                                }
                            }
                        }
                    } else {
                        if (IMSModule.DEBUG)
                            DebugService.logWarning(logTag,
                                    "onCreate()::: NFC message does not have required number of records");
                    }
                } else {
                    if (IMSModule.DEBUG)
                        DebugService.logWarning(logTag, "onCreate()::: no NFC messages are available");
                }

            } catch (Exception e) {
                if (IMSModule.DEBUG)
                    DebugService.logError(logTag, "exception in onCreate():::" + e.toString());
            }
        } else {
            if (IMSModule.DEBUG)
                DebugService.logWarning(logTag, "onCreate()::: Intent is null or intent has no action");
        }

        // This activity shows no UI and always finishes, even after an exception has been caught
        // and logged.
        finish();
    }

    /**
     * Extract the NDEF messages from the intent.
     *
     * @param intent the NFC discovery intent
     * @return array of NdefMessages, or null (after finishing) if the intent is not an NFC discovery
     */
    private NdefMessage[] extractNdefMessages(Intent intent) {
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[0];
                byte[] id = new byte[0];
                byte[] payload = new byte[0];
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, id,
                        payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            finish();
        }

        return msgs;
    }

    /**
     * Decodes a NFC text record.
     *
     * @param record A NFC text record
     * @return the string from the text record with the encoded settings dropped.
     * @throws java.io.UnsupportedEncodingException
     */
    private String decodeTextRecord(NdefRecord record) throws UnsupportedEncodingException {

        // Extract the encoding from the payload
        String encoding;
        byte[] payload = record.getPayload();
        // Bit 7 (octal 0200) of the status byte selects UTF-16; otherwise the text is UTF-8. An
        // empty payload throws here, and onCreate catches it.
        if ((payload[0] & 0200) == 0) {
            encoding = "UTF-8";
        } else {
            encoding = "UTF-16";
        }
        // Skip the status byte and the language code
        return new String(payload, 1 + (payload[0] & 063), payload.length - 1 - (payload[0] & 063),
                encoding);
    }
}
