package com.talmelix.hs.client.modules;

import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;

/**
 * @description
 *      Holds the state of the current call; toString() serializes it as JSON.
 */
public final class CallDetails {

    public enum DeviceState {
        IDLE, RINGING, OFFHOOK
    }

    public enum CallState {
        OUTGOING_BEGIN,
        OUTGOING_END,
        INCOMING_RING,
        INTERRUPTING_RING,
        INCOMING_BEGIN,
        INCOMING_END,
        INCOMING_REJECTED,
        TRANSFER_CONTINUE,
        UNKNOWN
    }

    public enum Direction {
        INCOMING, OUTGOING, UNKNOWN
    }

    public enum Phase {
        RING_BEGIN, CALL_BEGIN, CALL_END, CALL_NONE
    }

    /** When this object was constructed/updated. */
    private long timestamp   = System.currentTimeMillis();

    /** Phone number associated with current call */
    private String telno     = null;

    /** Corresponds to TelephonyManager constants. */
    private DeviceState deviceState = DeviceState.IDLE;
    private Phase phase             = Phase.CALL_NONE;
    private Direction direction     = Direction.UNKNOWN;
    private CallState callState     = CallState.UNKNOWN;
    private String phoneType        = null;
    private String networkType      = null;
    private long ringElapsed        = 0;
    private long callElapsed        = 0;

    /** Set when this instance is constructed/updated. */
    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public void setDeviceState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: deviceState = DeviceState.RINGING; break;
            case TelephonyManager.CALL_STATE_OFFHOOK: deviceState = DeviceState.OFFHOOK; break;
            default: deviceState = DeviceState.IDLE;
        }
    }

    public void setCallState(CallState state, long ms, long mso) {
        callState = state;
        ringElapsed = ms;
        callElapsed = mso;

        switch (callState) {
            case INCOMING_RING:
            case INTERRUPTING_RING:
                phase = Phase.RING_BEGIN;
                break;
            case OUTGOING_BEGIN:
            case INCOMING_BEGIN:
                phase = Phase.CALL_BEGIN;
                break;
            case INCOMING_REJECTED:
            case TRANSFER_CONTINUE:
            case INCOMING_END:
            case OUTGOING_END:
                phase = Phase.CALL_END;
                break;
            default:
                phase = Phase.CALL_NONE;
        }
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setTelno(String num) {
        this.telno = (num != null && num.isEmpty()) ? null : num;
    }

    public String getTelno() { return this.telno; }

    public void setPhoneType(int type) {
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:  this.phoneType = "gsm"; break;
            case TelephonyManager.PHONE_TYPE_CDMA: this.phoneType = "cdma"; break;
            case TelephonyManager.PHONE_TYPE_SIP:  this.phoneType = "sip"; break;
            default: this.phoneType = null; // NONE, UNKNOWN
        }
    }

    public Phase getPhase() { return phase; }

    public void setNetworkType(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: networkType = "gprs"; break;
            case TelephonyManager.NETWORK_TYPE_EDGE: networkType = "edge"; break;
            case TelephonyManager.NETWORK_TYPE_UMTS: networkType = "umts"; break;
            case TelephonyManager.NETWORK_TYPE_CDMA: networkType = "cdma"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: networkType
                    = "evdo_0"; break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A: networkType = "evdo_A"; break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:  networkType = "1xrtt"; break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:  networkType = "hsdpa"; break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:  networkType = "hsupa"; break;
            case TelephonyManager.NETWORK_TYPE_HSPA:   networkType = "hspa";  break;
            case TelephonyManager.NETWORK_TYPE_IDEN:   networkType = "iden";  break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: networkType = "evdo_B"; break;
            case TelephonyManager.NETWORK_TYPE_LTE:    networkType = "lte";    break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:  networkType = "ehrpd";  break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:  networkType = "hspap";  break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default: networkType = null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("timestamp",   timestamp);
            json.put("telno",       JSONObject.wrap(telno));
            json.put("deviceState", JSONObject.wrap(deviceState.name()));
            json.put("phase",       JSONObject.wrap(phase.name()));
            json.put("direction",   JSONObject.wrap(direction.name()));
            json.put("state",       JSONObject.wrap(callState.name()));
            json.put("phone",       phoneType);
            json.put("network",     networkType);
            if (ringElapsed != 0)
                json.put("ringElapsed", JSONObject.wrap(ringElapsed));
            if (callElapsed != 0)
                json.put("callElapsed", JSONObject.wrap(callElapsed));
        }
        catch (Exception je) {
            Log.e("hs/modules/callmon", "JSON marshalling failure: " + je.getMessage(), je);
        }

        return json.toString();
    }
}
