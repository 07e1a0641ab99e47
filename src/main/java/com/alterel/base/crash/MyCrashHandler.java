package com.alterel.base.crash;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception of the process to a log file before the process goes down as it
 * would have, and lists those files for LogActivity. initCrashHandler must run before
 * getInstance.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    static final String LOG_SUFFIX = ".log";

    private static MyCrashHandler instance;

    private final BaseDependence dependence;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean registered;

    private MyCrashHandler(BaseDependence dependence) {
        this.dependence = dependence;
    }

    public static synchronized void initCrashHandler(BaseDependence dependence) {
        instance = new MyCrashHandler(dependence);
    }

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("call CrashHandlerSDK.INSTANCE.init() first");
        }
        return instance;
    }

    /**
     * Becomes the process's default handler; the handler it replaces still gets every crash after
     * the log is written. A second call changes nothing.
     */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        registered = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        long now = System.currentTimeMillis();
        writeLog(thread, error, now, true);
        dependence.saveRecentCrashTime(now);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, error);
        } else {
            dependence.killMyself();
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Logs an error the app caught itself, as a crash log marked non-fatal. With rethrow it is then
     * thrown on as an unchecked exception.
     */
    public void throwOne(Throwable error, boolean rethrow) {
        writeLog(Thread.currentThread(), error, System.currentTimeMillis(), false);
        if (rethrow) {
            if (error instanceof RuntimeException) {
                throw (RuntimeException) error;
            }
            if (error instanceof Error) {
                throw (Error) error;
            }
            throw new RuntimeException(error);
        }
    }

    /**
     * The log files, newest first; empty when there are none.
     */
    public File[] getTempLogs() {
        File[] files = new File(dependence.getFileSavePath()).listFiles();
        if (files == null) {
            return new File[0];
        }
        final String prefix = dependence.getLogFileName();
        int n = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix) && file.getName().endsWith(LOG_SUFFIX)) {
                files[n++] = file;
            }
        }
        File[] logs = Arrays.copyOf(files, n);
        Arrays.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return b.getName().compareTo(a.getName());
            }
        });
        return logs;
    }

    /**
     * Opens LogActivity on the log files.
     */
    public void showLastLogs() {
        LogActivity.start(dependence.getContext());
    }

    /**
     * One file per error, named by the log file name and the time (and a number after the first
     * in one millisecond), so names sort by time. Returns null when the file cannot be written.
     */
    File writeLog(Thread thread, Throwable error, long time, boolean fatal) {
        File dir = new File(dependence.getFileSavePath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(dependence.getLogTagName(), "no crash log directory " + dir, error);
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
        File file = new File(dir, dependence.getLogFileName() + "_" + stamp + LOG_SUFFIX);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, dependence.getLogFileName() + "_" + stamp + "_" + n + LOG_SUFFIX);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(describe(thread, error, time, fatal).getBytes("UTF-8"));
            return file;
        } catch (IOException e) {
            Log.e(dependence.getLogTagName(), "crash log not written: " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String describe(Thread thread, Throwable error, long time, boolean fatal) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        writer.println((fatal ? "crash" : "caught") + " at "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
        writer.println("key: " + setting(new Setting() {
            public Object get() {
                return dependence.getCrashKey();
            }
        }));
        writer.println("version: " + dependence.getVERSION_CODE());
        writer.println("channel: " + setting(new Setting() {
            public Object get() {
                return dependence.getChannelIdString();
            }
        }));
        writer.println("process: " + dependence.GetProcName() + (dependence.IsUIProcess() ? " (ui)" : ""));
        writer.println("thread: " + thread.getName());
        writer.println("started: " + dependence.GetAppStartTime());
        writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
        writer.println();
        error.printStackTrace(writer);
        writer.flush();
        return text.toString();
    }

    private interface Setting {
        Object get();
    }

    /**
     * A setting the app has not made yet throws; the log then names it as unset instead of the
     * handler failing.
     */
    private static String setting(Setting setting) {
        try {
            return String.valueOf(setting.get());
        } catch (Throwable unset) {
            return "unset";
        }
    }
}
