package com.talmelix.hs.client.modules.callmonitor;

import android.telephony.TelephonyManager;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.utils.Logger;

import org.json.JSONObject;

/**
 * This class defines the data structure that will be serialized to JSON and passed to the
 * callmon script.
 */
public final class CallDetails {
    private static final boolean logEnabled = BuildConfig2.DEBUG;

    public enum DeviceState { IDLE, RINGING, OFFHOOK };
    public enum Phase { RING_BEGIN, CALL_BEGIN, CALL_END, CALL_NONE };
    public enum Direction { INCOMING, OUTGOING, UNKNOWN };
    public enum CallState { OUTGOING_BEGIN, OUTGOING_END,
                           INCOMING_RING, INTERRUPTING_RING,
                           INCOMING_BEGIN, INCOMING_END,
                           INCOMING_REJECTED, TRANSFER_CONTINUE, UNKNOWN }

    private long       timestamp = System.currentTimeMillis();
    private String     telno = null;
    private DeviceState deviceState = DeviceState.IDLE;
    private Phase      phase = Phase.CALL_NONE;
    private Direction  direction = Direction.UNKNOWN;
    private CallState  callState = CallState.UNKNOWN;
    private String     phoneType = null;
    private String     networkType = null;
    private long       ringElapsed = 0;
    private long       callElapsed = 0;

    public Phase getPhase() { return phase; }
    public String getTelno() { return telno; }
    public void setDeviceState(int deviceStateCode) {
        switch (deviceStateCode) {
        case TelephonyManager.CALL_STATE_IDLE:
            deviceState = DeviceState.IDLE;
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            deviceState = DeviceState.RINGING;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            deviceState = DeviceState.OFFHOOK;
            break;
        default:
            deviceState = DeviceState.IDLE;
            break;
        }
    }
    public void setDirection(Direction d) { this.direction = d; }
    public void setNetworkType(int networkTypeCode) {
        switch (networkTypeCode) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:   this.networkType = "1xrtt"; break;
        case TelephonyManager.NETWORK_TYPE_CDMA:    this.networkType = "cdma"; break;
        case TelephonyManager.NETWORK_TYPE_EDGE:    this.networkType = "edge"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:  this.networkType =  "evdo_0"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:  this.networkType = "evdo_A"; break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:  this.networkType = "evdo_B"; break;
        case TelephonyManager.NETWORK_TYPE_GPRS:    this.networkType ="gprs"; break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:   this.networkType ="hsdpa"; break;
        case TelephonyManager.NETWORK_TYPE_HSPA:    this.networkType ="hspa"; break;
        case TelephonyManager.NETWORK_TYPE_IDEN:    this.networkType ="iden"; break;
        case TelephonyManager.NETWORK_TYPE_LTE:     this.networkType ="lte"; break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:   this.networkType ="hsupa"; break;
        case TelephonyManager.NETWORK_TYPE_UMTS:    this.networkType ="umts"; break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:   this.networkType =  "ehrpd"; break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:   this.networkType =  "hspap"; break;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN: this.networkType = null; break;
        default:
            this.networkType = null;
            break;
        }
    }
    public void setPhoneType(int phoneTypeCode) {
        switch (phoneTypeCode) {
        case TelephonyManager.PHONE_TYPE_CDMA: phoneType = "cdma"; break;
        case TelephonyManager.PHONE_TYPE_GSM:  phoneType = "gsm"; break;
        case TelephonyManager.PHONE_TYPE_SIP:  phoneType = "sip"; break;
        default: phoneType = null; break;
        }
    }
    public void setCallState(CallState cstate, long elapsedTimestamp, long callElapsed) {
        this.callState = cstate;
        this.ringElapsed = elapsedTimestamp;
        this.callElapsed = callElapsed;
        switch (cstate) {
        case OUTGOING_BEGIN:
        case INCOMING_BEGIN:
            phase = Phase.CALL_BEGIN;
            break;
        case INCOMING_REJECTED:
        case OUTGOING_END:
        case INCOMING_END:
        case TRANSFER_CONTINUE:
            phase = Phase.CALL_END;
            break;
        case INCOMING_RING:
        case INTERRUPTING_RING:
            phase = Phase.RING_BEGIN;
            break;
        case UNKNOWN:
        default:
            phase = Phase.CALL_NONE;
            break;
        }
    }
    public void setTelno(String telno) {
        if (telno != null && telno.isEmpty()) {
            this.telno = null;
        }
        else {
            this.telno = telno;
        }
    }
    public void resetTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }
    @Override
    public String toString() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("timestamp", this.timestamp);
            jso.put("telno", JSONObject.wrap(this.telno));
            jso.put("deviceState", JSONObject.wrap(this.deviceState.name()));
            jso.put("phase", JSONObject.wrap(this.phase.name()));
            jso.put("direction", JSONObject.wrap(this.direction.name()));
            jso.put("state", JSONObject.wrap(this.callState.name()));
            jso.put("phone", this.phoneType);
            jso.put("network", this.networkType);
            if (this.ringElapsed != 0) {
                jso.put("ringElapsed", JSONObject.wrap(this.ringElapsed));
            }
            if (this.callElapsed != 0) {
                jso.put("callElapsed", JSONObject.wrap(this.callElapsed));
            }
        }
        catch (Throwable t) {
            Logger.error("hs/modules/callmon", "JSON marshalling failure: " + t.getMessage(), t);
        }
        return jso.toString();
    }
}
