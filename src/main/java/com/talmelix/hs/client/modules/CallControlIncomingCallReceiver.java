/*
 * Reacts to a broadcast by subscribing one shared phone-state listener, but only while incoming
 * processing is enabled. When the phone rings, the listener checks the caller's incoming policy. A
 * disallowed number is ended through the hidden telephony interface, unless a call is already
 * off-hook, and its block count is taken. The outcome and number are then handed to the script
 * service, if a script path is set. Going idle re-enables blocking and unregisters the listener,
 * so each later broadcast has to register it again.
 */
package com.talmelix.hs.client.modules;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.CallControlPolicyManager.Policy;
import com.talmelix.hs.client.modules.CallControlProcessScript.Builder;
import com.talmelix.hs.client.modules.CallControlProcessScript.CallType;
import com.talmelix.hs.client.modules.CallControlProcessScript.Result;

import java.lang.reflect.Method;

public class CallControlIncomingCallReceiver extends BroadcastReceiver {

    /**
     * Kept across broadcasts so every registration passes the same singleton that the idle branch
     * later unregisters.
     */
    private static IncomingCallStateListener listener = null;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if(CallControlModule.isProcessIncoming()) {

            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if(listener == null) {
                listener = IncomingCallStateListener.getInstance();
            }

            // The listener stays subscribed until the idle state removes it.
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static class IncomingCallStateListener extends PhoneStateListener {

        private static IncomingCallStateListener instance = null;
        private static final Object lock = new Object();

        /**
         * Static and shared: false from off-hook until idle, so a call ringing during an active
         * call is reported as CANTBLOCKCALLWAIT instead of ended.
         */
        private static boolean canBlock = true;
        
        /**
         * Created lazily under the lock so concurrent callers get one instance; unregistering in
         * the idle branch only works on that same object.
         */
        public static IncomingCallStateListener getInstance() {
            synchronized(lock) {
                if(instance == null) {
                    instance = new IncomingCallStateListener();
                }
                return instance;
            }
        }
        
        /**
         * ALLOW maps to ALLOWED, DEFAULT to DEFAULT and WARN to WARN. A null or any other policy
         * yields NOPOLICY.
         */
        private Result getPolicyResult(String telno) {
            Policy policy = CallControlPolicyManager.getIncomingPolicy(telno);
            
            if(policy != null) {
                if(policy == Policy.ALLOW) {
                    return Result.ALLOWED;
                } else if(policy == Policy.DEFAULT) {
                    return Result.DEFAULT;
                } else if(policy == Policy.WARN) {
                    return Result.WARN;
                }
            }

            return Result.NOPOLICY;
        }

        /**
         * The service reads the script location and the Builder-produced arguments from the
         * "script-uri" and "script-args" extras.
         */
        private void startScript(Context context, String scriptUri, String[] scriptArgs) {
            Intent scriptIntent = new Intent(context, CallControlScriptService.class);

            Bundle extras = new Bundle();
            extras.putString("script-uri", scriptUri);
            extras.putStringArray("script-args", scriptArgs);

            scriptIntent.putExtras(extras);
            context.startService(scriptIntent);
        }

        @Override
        public void onCallStateChanged(int state, String telno) {
            TelephonyManager telephony = (TelephonyManager) ShellApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

            switch(state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    String scriptUri = CallControlModule.getScriptPath();

                    Builder builder = new Builder();
                    builder.setCallType(CallType.INCOMING);
                    builder.setTelno(telno);
                    
                    // Only a false result here leads to ending the call; the mapped policy result
                    // is used on the allowed branch alone.
                    boolean allowed = CallControlPolicyManager.isIncomingAllowed(telno); 
                    if(!allowed) {

                        Context appContext = ShellApplication.getAppContext();                        
                        NotificationManager nm = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    
                        try {
                            // The hidden ITelephony interface is reached through reflection to end the call.
                            Class c = Class.forName(telephony.getClass().getName());
                            Method m = c.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            com.android.internal.telephony.ITelephony telephonyService = (com.android.internal.telephony.ITelephony) m.invoke(telephony);
                            if(canBlock) {
                                telephonyService.endCall();
                                
                                builder.setResult(Result.BLOCKED);

                                // A -1 means no stored policy for the number, so nothing is
                                // persisted; otherwise the incremented count has already been
                                // saved.
                                if(CallControlModule.takeIncomingCount(telno) == -1) {
                                    // No policy to count against.
                                }
                            } else {
                                builder.setResult(Result.CANTBLOCKCALLWAIT);
                            }

                            // This sits inside the try, so if reflection or endCall throws, the
                            // script is skipped and only the error is logged.
                            if(scriptUri != null) {
                                startScript(appContext, scriptUri, builder.build());
                            }
                            
                        } catch(Throwable t) {
                            Log.e("hs/cc/icr/", "Couldn't block call!", t);
                        }
                        
                    } else {
                        builder.setResult(getPolicyResult(telno));
                        if(scriptUri != null) {
                            startScript(ShellApplication.getAppContext(), scriptUri, builder.build());
                        }
                    }
                    
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // An active call exists, so later ringing events must not end it.
                    canBlock = false;
                    break;
                    
                case TelephonyManager.CALL_STATE_IDLE:
                    canBlock = true;

                    // Once unregistered, no further states arrive until a new broadcast registers
                    // the listener again.
                    telephony.listen(IncomingCallStateListener.getInstance(), PhoneStateListener.LISTEN_NONE);

                    break;

                default:

                    break;
            }
        }
    }
}
