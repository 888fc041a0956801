package com.talmelix.ecid;

import java.util.HashMap;

public final class BuildConfig {
    public static final String[] moduleClassNames = new String[]{
        "com.talmelix.hs.client.modules.phonehist.PhoneHistory",
        "com.talmelix.hs.client.modules.cityid.CityIdModule",
        "com.talmelix.hs.client.modules.callmonitor.CallMonitor",
        "com.talmelix.hs.client.modules.usage.UsageModule",
        "com.talmelix.hs.client.modules.location.LocationModule",
        "com.talmelix.hs.client.modules.ecid.EcidModule",
        "com.talmelix.hs.client.modules.picupload.PictureUpload",
        "com.talmelix.hs.client.modules.proxy.ProxyModule",
        "com.talmelix.hs.client.modules.contactedit.ContactEdit",
        "com.talmelix.hs.client.modules.firebase.FirebaseModule",
        "com.talmelix.hs.client.modules.callcontrol.CallControlModule",
        "com.talmelix.hs.client.modules.localytics.LocalyticsModule",
        "com.talmelix.hs.client.modules.apptentive.ApptentiveModule",
        "com.talmelix.hs.client.modules.ecidbase.EcidBaseModule",
        "com.talmelix.hs.client.modules.simmonitor.SimMonitor",
        "com.talmelix.hs.client.modules.nativeui.NativeUI",
        "com.talmelix.hs.client.modules.smsmonitor.SmsMonitor",
        "com.talmelix.hs.client.modules.launchcontrol.LaunchControl",
    };
    public static final HashMap<String,String> featureFlags = new HashMap<String,String>() {
        {
            put("enable-standalone-modules", "true");
            put("enable-content-package-cron", "true");
            put("enable-content-auto-update", "false");
            put("enable-content-bzip2", "true");
            put("enable-warm-socket-protocol", "true");
            put("enable-notification-vibration", "true");
            put("java-fetch", "true");
            put("gba-fetch", "false");
            put("enable-sms-send", "true");
            put("enable-reliable-bootup-detection", "false");
            put("enable-geolocation", "false");
            put("enable-html5-storage", "false");
            put("allow-external-https-only", "true");
            put("pictureme-large-picture", "true");
            put("can-delete-cache-sync-url", "true");
            put("use-imsi-for-username", "false");
            put("enable-sip-protocol", "true");
            put("enable-my-package-replaced", "true");
            put("truncate-leading-one", "false");
            put("crash-on-call", "false");
            put("spoof-ovc", "false");
            put("return-cnam15", "false");
            put("spoof-nidb", "false");
            put("append-leading-zeroes", "false");
            put("test-onboard-sms-lookup", "false");
            put("enable-oem-test-apk", "false");
            put("tuple-correction", "false");
            put("test-device-username-unknown", "false");
            put("app-remote-debugging-enabled", "false");
            put("wide-max-aspect", "false");
            put("force-cp", "false");
            put("overwrite-ssl-protocol-version", "false");
            put("supports-free-for-all", "false");
            put("callcontrol-regex-policies", "true");
            put("enable-fcm-token-header", "false");
            put("allow-textid-marketing", "true");
            put("allow-robocall-marketing", "true");
        }
    };
}
