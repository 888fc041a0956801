package com.talmelix.hs.client.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.utils.AppMessages;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.StringUtils;
import com.talmelix.hs.client.wsp.WarmSocketProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class EventReceiver extends BroadcastReceiver {
    private static final boolean debug = BuildConfig2.verbose;

    private int indexOfBytes(byte[] source, byte[] pattern) {
        int scount = source.length;
        int pcount = pattern.length;

        for (int i = 0; i <= scount - pcount; i++) {
            boolean stillMatches = true;
            for (int j = 0; j < pcount && stillMatches; j++) {
                if (source[i + j] != pattern[j]) {
                    stillMatches = false;
                }
            }
            if (stillMatches) {
                return i;
            }
        }
        return -1;
    }

    private boolean isValidSender(String address, Context context) {
        Logger.debug("hs/evrecv", "Entering: validShortCode orig_address=" + address);

        Pattern[] validShortCodes = BuildConfig2.getValidShortCodes();
        if (validShortCodes[0].matcher(address).matches()) {
            return true;
        }

        String userConfigValidShortCode = AppUtils.getShortCodeRegex(context);

        return userConfigValidShortCode != null && address.matches(userConfigValidShortCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isPrimaryUser(context)) {
            Logger.warn("hs/evrecv", "App started by user other than the Primary user.");
            Logger.warn("hs/evrecv", "Ignoring event received.");
            return;
        }

        String action = AppUtils.getAction(intent);
        String[] bootIntentList = "android.intent.action.BOOT_COMPLETED".split(",");
        List<String> bootIntentActions = new ArrayList<String>(Arrays.asList(bootIntentList));

        if (action == null)
            return;

        if (debug)
            Logger.info("hs/evrecv", "Received broadcast event: action=" + action);

        if (BuildConfig2.dataSmsEnabled && action.equals("android.intent.action.DATA_SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            boolean matched = false;
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object pduObject : pdus) {
                if (pduObject == null) {
                    continue;
                }

                byte[] raw = (byte[]) pduObject;
                if (debug) {
                    Logger.debug("hs/evrecv", "pdu bytes: " + StringUtils.toHex(raw));
                }

                if (BuildConfig2.envelopeEnabled) {
                    // If we have an envelope header, strip it off
                    byte[] pattern = StringUtils.fromHex("0605040fea23f0");
                    int envelopeHeaderIndex = indexOfBytes(raw, pattern);
                    if (envelopeHeaderIndex > -1) {
                        raw = Arrays.copyOfRange(raw, envelopeHeaderIndex + pattern.length, raw.length);
                    } else if (debug) {
                        Logger.debug("hs/evrecv", "Data message does not have prefix envelope header.");
                    }
                }

                String payload = new String(raw);

                // Check if we have the right prefix
                String prefix = "//BREW:01095caa:";
                if (!payload.startsWith(prefix)) {
                    if (debug) {
                        Logger.debug("hs/evrecv", "Data message does not have prefix header: " + payload);
                    }
                    continue;
                }
                payload = payload.substring(prefix.length());

                if (debug) {
                    Logger.debug("hs/evrecv", "Processing application directed data SMS: " + payload);
                }

                AppMessages.handleMessage(context, payload);
                matched = true;
            }
            // Drop Data SMS on the floor!
            if (matched) {
                abortBroadcast();
            }
        } else if (BuildConfig2.smsReceivedEnabled && action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            Logger.debug("hs/evrecv", "Handling action=" + action);
            Bundle bundle = intent.getExtras();
            boolean matched = false;
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object pduObject : pdus) {

                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pduObject);
                if (sms == null) {
                    continue;
                }

                String payload = sms.getMessageBody();

                if (payload == null) {
                    continue;
                }

                // Check if we have the right prefix
                String prefix = "//BREW:01095caa:";
                if (!payload.startsWith(prefix)) {
                    continue;
                }

                String origAddress = sms.getOriginatingAddress();

                if (origAddress == null || !isValidSender(origAddress, context)) {
                    if (debug)
                        Logger.info("hs/evrecv", "Mismatched originating address: " + (origAddress == null ? "<none>" : origAddress + " msg: " + payload) );
                    continue;
                }

                if (debug) {
                    Logger.debug("hs/evrecv", "Constants.SMS_APP_PREFIX="+prefix);
                }
                payload = payload.substring(prefix.length());
                if (debug)
                    Logger.info("hs/evrecv", "Processing application directed SMS: " + payload);

                AppMessages.handleMessage(context, payload);
                matched = true;
            }

            // Drop SMS on the floor!
            if (matched) {
                abortBroadcast();
            }
        } else if (bootIntentActions.contains(action)) {
            // Intent Actions to start the client
            ShellService.contactServerOnBoot(context);
        } else if (action.equals(android.content.Intent.ACTION_SHUTDOWN)) {
            // Shut down the warm socket protocol
            Intent stpIntent = new Intent(context, WarmSocketProtocol.class);
            stpIntent.putExtra("com.talmelix.ecid.service", 4);
            EventDispatcher.dispatch(context, stpIntent);
        } else if (action.equals(android.content.Intent.ACTION_MY_PACKAGE_REPLACED)) {

            try {
                Logger.notice("hs/evrecv", "PACKAGE REPLACE: unhandled action: " + action);
            } catch (Throwable t) {
                Logger.error("hs/evrecv", "Exception for action[" + action + "] :: " + t, t);
            }
        }
    }
}
