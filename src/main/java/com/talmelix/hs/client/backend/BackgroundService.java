package com.talmelix.hs.client.backend;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.core.ServiceAction;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.Logger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class BackgroundService extends JobIntentService {
    private static final boolean verbose = BuildConfig2.verbose;

    public static int getJobId() {
        return 3101;
    }

    static {
        ServiceLauncher.jobIds.put(BackgroundService.class, getJobId());
    }

    public static final ServiceAction dispatcher = ServiceAction.forService(
            BackgroundService.class, "com.talmelix.ecid.service", 5
    );

    private static final HashMap<String,Schedule[]> schedules = new HashMap<String,Schedule[]>();

    private void routeRequest(Bundle extras, Intent intent) {
        int path = intent.getIntExtra("com.talmelix.ecid.netpath", 1);
        String src = extras.getString("com.talmelix.ecid.bg.pkg-src");
        if (BackendCleanup.isSourceAllowed(this, src))
            path = -1;

        PackageUpdateCallback cb = new PackageUpdateCallback(extras, intent);
        NetworkRouter.dispatch(this, path, cb);
    }

    private void removePackage(Bundle extras) {
        String pkgName = extras.getString("com.talmelix.ecid.bg.pkg-name");
        cancelSchedules(this, pkgName);
        CoreFacade.getInstance().removePackageData(pkgName);
        BackendCleanup.getInstance(this).clearPackage(pkgName);
    }

    private void runBootContent() {
        String[] packages = BackendCleanup.getPackages(this);
        BackendCleanup bc = BackendCleanup.getInstance(this);
        for (String pkg : packages) {
            Map<String,String> config = bc.getPackageConfig(pkg);

            String entryPoint = config.get("on-boot");

            if (entryPoint != null) {
                Logger.info("hs/bgsvc", "Running bootup content for package " + pkg + ": " + entryPoint);
                ShellService.fetchScript(entryPoint, null);
            }

            Schedule[] sched = schedules.get(pkg);
            runAllSchedules(this, sched);
        }
    }

    private void runCronEntry(Bundle extras) {
        int c = extras.getInt("com.talmelix.ecid.cron#");
        String pkg = extras.getString("com.talmelix.ecid.bg.pkg-name");
        Schedule[] s = schedules.get(pkg);
        if (s == null) return;
        if (c >= s.length) return;
        Schedule sched = s[c];
        if (sched == null) return;
        sched.run(this, s, c);

        boolean valid = false;
        for (Schedule schedEntry : s) {
            if (schedEntry != null) {
                valid = true;
                break;
            }
        }

        if (!valid)
            schedules.remove(pkg);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null)
            return;

        if (CoreFacade.getInstance().handleIntent(this, intent))
            return;

        Bundle extras = intent.getExtras();
        int service = extras.getInt("com.talmelix.ecid.service");
        switch (service) {
            case 1:
                routeRequest(extras, intent);
                break;

            case 2:
                removePackage(extras);
                break;

            case 3:
                runBootContent();
                break;

            case 4:
                runCronEntry(extras);
                break;

            case 5:
                dispatcher.run(this, intent);
                break;

            case 6:
                new OfflineNetwork.OfflineSaver().run(this);
                break;

            case 7:
                int attemptNum = intent.getIntExtra("retry_attempt", 0);
                BackendRetry.instance.scheduleAttempt(attemptNum);
                break;

            default:
                Logger.warn("hs/bgsvc", "Unexpected background request: " + service);
        }
    }

    private static final class PackageUpdateCallback implements NetworkCallback {
        private final Bundle extras;
        private final Intent intent;

        PackageUpdateCallback(Bundle extras, Intent intent) {
            this.extras = extras;
            this.intent = intent;
        }

        @Override
        public boolean isSticky() {
            return false;
        }

        @Override
        public CoreHandler getHandler() {
            return dispatcher;
        }

        @Override
        public void onFetched(Context context) {
            BackendCleanup bc = BackendCleanup.getInstance(context);

            String pkgName = extras.getString("com.talmelix.ecid.bg.pkg-name");
            String pkgSrc = extras.getString("com.talmelix.ecid.bg.pkg-src");
            int result = bc.resolveUpdateState(pkgName, pkgSrc);

            switch (result) {
                default:
                    // Update failed: retry with a delay until the retry limit is reached
                    int retry = extras.getInt("com.talmelix.ecid.retry#");
                    SharedPreferences prefs = context.getSharedPreferences("pp.prefs", 0);
                    if (retry < prefs.getInt("pkg-update-retries", BuildConfig2.defaultRetries)) {
                        intent.putExtra("com.talmelix.ecid.retry#", retry + 1);
                        scheduleRetry(context, prefs, pkgName);
                    } else {
                        Logger.noticeIf(verbose, "hs/bgsvc", "Can't update " + pkgName + " to " + pkgSrc + "; giving up");
                    }
                    break;

                case 1:
                    BackendRetry.instance.reset();
                    Map<String,String> config = bc.getPackageConfig(pkgName);
                    CoreFacade.getInstance().applyConfiguration(pkgName, config);
                    cancelSchedules(context, pkgName);
                    Schedule[] sched = loadSchedules(context, pkgName, config);
                    runAllSchedules(context, sched);
                    break;
                case 0:
                    BackendRetry.instance.reset();
                    break;
            }
        }

        private static final String ACTION_RETRY_UPDATE = "pinkypie://com.talmelix.ecid/package.0";

        private void scheduleRetry(Context context, SharedPreferences prefs, String pkgName) {
            long rdelay1 = (1000L *
                    prefs.getLong("pkg-update-retry-delay", BuildConfig2.defaultRetryDelay));

            long rdelay2 = (1000L *
                    prefs.getLong("pkg-update-retry-variance", BuildConfig2.retryVariance));

            rdelay1 += (long) (Math.random() * rdelay2);
            Logger.debugIf(verbose, "hs/bgsvc", "Rescheduling package " + pkgName + " update in "
                    + rdelay1 + "ms");

            Intent pkg = intent;
            PendingIntent retry = AlarmHandler.createOneShotPendingIntent(context,
                    Uri.parse(ACTION_RETRY_UPDATE), pkg, PendingIntent.FLAG_ONE_SHOT);

            AlarmHandler.scheduleAlarmAfter(context, retry, rdelay1);
        }
    }

    private static final class AtTimeSchedule extends Schedule {
        private DurationParser time;

        AtTimeSchedule(String timeSpec, String contentName, String pkgName) {
            super(contentName, pkgName);
            try {
                this.time = new DurationParser(timeSpec);
            } catch (ParseException e) {
                Logger.error("hs/bgsvc", "Error parsing time value: " + timeSpec, e);
                time = null;
            }
        }

        @Override
        void run(BackgroundService lsvc, Schedule[] sched, int slot) {
            long trigger = 0L;
            boolean enabled = time.enabled;
            if (enabled) {
                trigger = time.getMillis();
                enabled = trigger > System.currentTimeMillis();
            }

            if (enabled)
                AlarmHandler.setExactAlarm(lsvc, pendingIntent, trigger);
            else {
                sched[slot] = null;
                cancel(lsvc);
            }

            super.run(lsvc, sched, slot);
        }

        @Override
        void schedule(Context ctx) {
            long now = System.currentTimeMillis();
            long time = this.time.getMillis();

            if (time < now)
                return;

            AlarmHandler.setExactAlarm(ctx, pendingIntent, time);
            Logger.info("hs/bgsvc", packageName + ": Scheduling " + contentName
                    + " in " + DurationParser.format(time - now));
        }

        boolean scheduleAlarm(Context ctx, int slot) {
            long now = System.currentTimeMillis();
            long time;
            if (this.time != null)
                time = this.time.getMillis();
            else
                time = now - 1L;

            if (time < now) {
                Logger.debugIf(verbose, "hs/bgsvc", packageName + ": Schedule for " + contentName
                        + " occurs " + DurationParser.format(now - time)
                        + " in the past");
                return false;
            }

            Intent intent = new Intent(ctx, BackgroundService.class);
            intent.putExtra("com.talmelix.ecid.service", 4);
            intent.putExtra("com.talmelix.ecid.cron#", slot);
            intent.putExtra("com.talmelix.ecid.bg.pkg-name", packageName);

            this.pendingIntent = AlarmHandler.createOneShotPendingIntent(ctx, buildUri(slot),
                    intent, this.time.enabled ? 0 : PendingIntent.FLAG_ONE_SHOT);

            return true;
        }
    }

    private static final class IntervalSchedule extends Schedule {
        private long intervalMillis;

        IntervalSchedule(Context ctx, String spec, String contentName, String pkgName, int slot) {
            super(contentName, pkgName);

            try {
                intervalMillis = DurationParser.parse(spec);
            } catch (Throwable t) {
                Logger.error("hs/bgsvc", "Invalid interval: " + spec + " : Assuming 30 minutes", t);
                intervalMillis = 30 * 60 * 1000;
            }

            Intent intent = new Intent(ctx, BackgroundService.class);
            intent.putExtra("com.talmelix.ecid.service", 4);
            intent.putExtra("com.talmelix.ecid.cron#", slot);
            intent.putExtra("com.talmelix.ecid.bg.pkg-name", pkgName);

            pendingIntent = AlarmHandler.createOneShotPendingIntent(ctx, buildUri(slot), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        }

        @Override
        void schedule(Context ctx) {
            AlarmHandler.setRepeatingAlarm(ctx, pendingIntent, intervalMillis);
            Logger.debugIf(verbose, "hs/bgsvc", packageName + ": Scheduling " + contentName
                    + " every " + DurationParser.format(intervalMillis));
        }
    }

    public static abstract class Schedule {
        PendingIntent pendingIntent;
        final String contentName;
        final String packageName;

        Schedule(String contentName, String packageName) {
            this.contentName = contentName;
            this.packageName = packageName;
        }

        Uri buildUri(int slot) {
            Uri.Builder b = new Uri.Builder();
            b.scheme("content-package-cron-job");
            b.authority("com.talmelix.ecid");
            b.path(packageName);
            b.fragment(Integer.toString(slot));
            return b.build();
        }

        void cancel(Context ctx) {
            AlarmHandler.cancelAlarmAndIntent(ctx, pendingIntent);
        }

        abstract void schedule(Context ctx);

        void run(BackgroundService svc, Schedule[] sched, int slot) {
            Logger.debugIf(verbose, "hs/bgsvc", "Running scheduled content " + contentName);
            ShellService.fetchScript(contentName, null);
        }
    }

    private static Schedule[] buildSchedules(Context ctx, String pkgName, Map<String,String> config) {
        String schedCount = config.get("sched.count");
        if (schedCount == null)
            return null;

        int cnt = Integer.valueOf(schedCount);
        if (cnt == 0)
            return null;

        Schedule[] schedList = new Schedule[cnt];

        boolean flag = false;
        for (int i = 0; i < cnt; i++) {
            try {
                String spec = config.get("sched." + i);
                if (spec == null)
                    continue;

                StringTokenizer parser = new StringTokenizer(spec);
                String type = parser.nextToken();
                Schedule sched;

                if (type.equals("every")) {
                    String interval = parser.nextToken();
                    String contentName = parser.nextToken();
                    sched = new IntervalSchedule(ctx, interval, contentName, pkgName, i);
                } else if (type.equals("when")) {
                    String timeSpec = parser.nextToken();
                    String contentName = parser.nextToken();
                    AtTimeSchedule atsched = new AtTimeSchedule(timeSpec, contentName, pkgName);
                    if (!atsched.scheduleAlarm(ctx, i)) {
                        schedList[i] = null;
                        continue;
                    } else
                        sched = atsched;
                } else {
                    continue;
                }

                schedList[i] = sched;
                flag = true;
            } catch (Throwable t) {
                Logger.error("hs/bgsvc", "Exception processing schedule: " + t, t);
                return null;
            }
        }

        return flag ? schedList : null;
    }

    public static Schedule[] loadSchedules(Context ctx, String pkgName, Map<String,String> config) {
        Schedule[] sched = buildSchedules(ctx, pkgName, config);
        if (sched != null)
            schedules.put(pkgName, sched);
        return sched;
    }

    static void cancelSchedules(Context context, String pkgName) {
        Logger.debugIf(verbose, "hs/bgsvc", "Removing schedule entries for " + pkgName);

        Schedule[] scheds = schedules.remove(pkgName);
        if (scheds == null)
            return;

        for (Schedule sched : scheds) {
            if (sched != null)
                sched.cancel(context);
        }
    }

    static void runAllSchedules(Context sctx, Schedule[] sched) {
        if (sched == null)
            return;
        for (Schedule schedEntry : sched) {
            if (schedEntry != null)
                schedEntry.schedule(sctx);
        }
    }
}
