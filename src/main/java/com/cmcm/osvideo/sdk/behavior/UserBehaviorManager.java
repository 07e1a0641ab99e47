/*
 * Collects behavior reports and hands them to ReportSender, doing all work on ThreadManager queue
 * 3. init saves the config and then marks the SDK ready. report, flush and the daily device report
 * post their work to the same queue, and each sender re-posts itself every 5 seconds until the SDK
 * is ready, then runs initReporter once. While ReportState asks for a delay, sends and flushes
 * wait 30 seconds. dispatchReport sends the two active models to builders that gather InfoProvider
 * values; any other model turns the caller's args into key=value pairs, which are either sent now
 * or queued.
 */
package com.cmcm.osvideo.sdk.behavior;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.behavior.device.DeviceInfo;
import com.cmcm.osvideo.sdk.behavior.device.PathProvider;
import com.cmcm.osvideo.sdk.behavior.report.ConfigStore;
import com.cmcm.osvideo.sdk.behavior.report.ReportSender;
import com.cmcm.osvideo.sdk.behavior.report.provider.InfoProvider;
import com.cmcm.osvideo.sdk.behavior.report.provider.PathHelper;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.Arrays;

public class UserBehaviorManager {

    private static UserBehaviorManager instance;
    /**
     * Set by initReporter once both providers are registered. Every send and flush checks it, so
     * registration happens on the first one.
     */
    private boolean initialized = false;
    /**
     * True for 30 seconds after initReporter when ReportState asks for it. It is cleared both by
     * the timer started there and by each held send.
     */
    boolean delayReport = false;
    /**
     * Written on queue 3 by init's task after initConfig. Until then, sendReport, flushStored and
     * the daily report keep retrying every 5 seconds.
     */
    boolean sdkReady = false;

    /**
     * Creates the single manager on first use; all static entry points go through it, so they
     * share the same flags.
     */
    public static UserBehaviorManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserBehaviorManager.class) {
            if (instance == null) {
                instance = new UserBehaviorManager();
            }
        }
        return instance;
    }

    private UserBehaviorManager() {
    }

    /**
     * Must be called for any report to leave the retry loop, since only this task sets sdkReady.
     */
    public static void init() {
        post(new Runnable() {
            @Override
            public void run() {
                initConfig();
                UserBehaviorManager.getInstance().sdkReady = true;
            }
        }, 0L);
    }

    static void initConfig() {
        // Stores the formatted raw count in ConfigStore before the SDK is marked ready.
        ConfigStore.save(CountFormatter.format(CountFormatter.getRawCount()));
    }

    /**
     * A null or empty model is dropped by queueReport; args must follow dispatchReport's rules.
     */
    public static void report(boolean forceReport, String model, String... args) {
        UserBehaviorManager.getInstance().queueReport(forceReport, model, args);
    }

    public static void flush() {
        UserBehaviorManager.getInstance().scheduleFlush();
    }

    /**
     * The active report of this start ("videogb_active", action "1"), sent at once with the
     * queued reports.
     */
    public void report() {
        queueReport(true, "videogb_active", "1");
    }

    /**
     * The device report ("videogb_active_ps", action "1"), sent with the first start of each
     * local day only.
     */
    public static void reportTaskStatusIfNeed() {
        final UserBehaviorManager manager = UserBehaviorManager.getInstance();
        post(new Runnable() {
            @Override
            public void run() {
                if (!manager.sdkReady) {
                    // Re-posts this same Runnable, so the check repeats every 5 seconds until init
                    // has finished.
                    post(this, 5000L);
                    return;
                }
                if (!manager.initialized) {
                    manager.initReporter();
                }
                // isTodayFirstReport also records the current time when it answers true, so later
                // calls on the same local day skip the report.
                if (InfoProvider.getInstance().isTodayFirstReport()) {
                    manager.sendReport(true, "videogb_active_ps", new String[]{"1"});
                }
            }
        }, 0L);
    }

    /**
     * A delay of 0 posts at once and any other value posts with that delay; both go to queue 3.
     */
    private static void post(Runnable runnable, long delayMillis) {
        if (0L == delayMillis) {
            ThreadManager.post(3, runnable);
        } else {
            ThreadManager.postDelayed(3, runnable, delayMillis);
        }
    }

    private void initReporter() {
        InfoProvider.register(new DeviceInfo());
        PathHelper.register(new PathProvider());

        // When ReportState asks for a delay, reports sent in the next 30 seconds are held, and
        // markStarted is called only in that case.
        delayReport = com.cmcm.osvideo.sdk.util.ReportState.getInstance().needsDelay();

        if (delayReport) {
            ThreadManager.postDelayed(3, new Runnable() {
                @Override
                public void run() {
                    delayReport = false;
                }
            }, 30000L);

            com.cmcm.osvideo.sdk.util.ReportState.getInstance().markStarted();
        }

        // Set last, after both providers are registered.
        initialized = true;
    }

    public long getReportDelay() {
        // 30000 ms while the delay window is open, otherwise the 5000 ms retry interval.
        return (delayReport ? 30000L : 5000L);
    }

    /**
     * Runs the send on queue 3 so the caller's thread never does the work.
     */
    private void queueReport(final boolean forceReport, final String model, final String... args) {
        if (!TextUtils.isEmpty(model)) {
            post(new Runnable() {
                @Override
                public void run() {
                    sendReport(forceReport, model, args);
                }
            }, 0L);
        }
    }

    private void scheduleFlush() {
        post(new Runnable() {
            @Override
            public void run() {
                flushStored();
            }
        }, 0L);
    }

    /**
     * The order of checks matters: readiness first, then provider registration, then the delay
     * window, so InfoProvider values exist before dispatchReport reads them.
     */
    final void sendReport(final boolean forceReport, final String model, final String[] args) {
        if (!sdkReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    sendReport(forceReport, model, args);
                }
            }, 5000L);
            return;
        }
        if (!initialized) {
            initReporter();
        }
        // The held report is sent after 30 seconds and then clears delayReport, even if the timer
        // from initReporter has not fired yet.
        if (delayReport) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchReport(forceReport, model, args);
                    delayReport = false;
                }
            }, 30000L);
            return;
        }
        dispatchReport(forceReport, model, args);
    }

    /**
     * Uses the same readiness, registration and delay gates as sendReport, then has ReportSender
     * flush what enqueue stored.
     */
    final void flushStored() {
        if (!sdkReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    flushStored();
                }
            }, 5000L);
            return;
        }

        if (!initialized) {
            initReporter();
        }

        if (delayReport) {
            post(new Runnable() {
                @Override
                public void run() {
                    ReportSender.getInstance().flush();
                }
            }, 30000L);
            return;
        }
        ReportSender.getInstance().flush();
    }

    final void dispatchReport(boolean forceReport, String model, String[] args) {
        if (SdkConfig.debug) {
            Logger.debug("UserBehaviorManager", "doReport forceReport:%s,model:%s,args:%s", forceReport, model, Arrays.toString(args));
        }
        // Both active models read only args[0], as the action value, so their args must hold at
        // least one item.
        if (model.equals("videogb_active")) {
            reportActive(args[0]);
        } else if (model.equals("videogb_active_ps")) {
            reportActivePs(args[0]);
        } else {
            buildAndSend(forceReport, model, args);
        }
    }

    /**
     * Example: forceReport true with {"cores","4","mem","2048"} gives "cores=4&mem=2048"; with
     * false the first key also gets "&", giving "&cores=4&mem=2048". An odd count or a null key
     * throws on the worker thread, while a null value is appended as "null".
     */
    private void buildAndSend(boolean forceReport, String model, String... args) {
        if (args.length % 2 == 1) {
            throw new IllegalArgumentException("Args should be even");
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < args.length) {
            if (i % 2 == 0) {
                if (args[i] != null) {
                    sb.append((forceReport && i == 0 ? "" : "&") + args[i]);
                } else {
                    throw new NullPointerException("Key should not be null");
                }
            } else {
                sb.append("=" + args[i]);
            }
            i++;
        }
        // Forced reports go out through sendNow; others are stored by enqueue until a flush.
        if (forceReport) {
            ReportSender.getInstance().sendNow(model, sb.toString());
            return;
        }
        ReportSender.getInstance().enqueue(model, sb.toString());
    }

    private void reportActive(String mode) {
        InfoProvider infoProvider = InfoProvider.getInstance();
        // Always forced, with "way" fixed to "0"; cores and mem come from the registered
        // InfoProvider.
        buildAndSend(true, "videogb_active", new String[]{"cores", infoProvider.getCpuCores(), "mem", infoProvider.getTotalMemory(), "action", mode, "way", "0"});
    }

    private void reportActivePs(String mode) {
        InfoProvider infoProvider = InfoProvider.getInstance();
        String dpi = String.valueOf(infoProvider.getDpi());
        // A dpi or display string longer than 20 characters is cut to its first 19; "1080x1920",
        // at 9 characters, passes unchanged.
        if (dpi.length() > 20) {
            dpi = dpi.substring(0, 19);
        }
        String disp = infoProvider.getDisplayWidth() + "x" + infoProvider.getDisplayHeight();
        if (disp.length() > 20) {
            disp = disp.substring(0, 19);
        }
        buildAndSend(true, "videogb_active_ps", "cores", infoProvider.getCpuCores(), "mem", infoProvider.getTotalMemory(), "display", disp, "dpi", dpi, "action", mode);
    }
}
