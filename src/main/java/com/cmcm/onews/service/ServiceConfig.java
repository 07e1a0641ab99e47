package com.cmcm.onews.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.sdk.SdkLog;

/**
 * Which of the app's processes this is. MainEntry gives the process name first thing. The local
 * process is the one that hosts ConfigProvider and so owns the settings file; the service process
 * is the one that hosts PermanentService; the UI process is the app's main process. Each role is
 * read from where the manifest puts the component, so one process may have several roles.
 */
public class ServiceConfig {
    static final String PROVIDER_CLASS = "com.cmcm.onews.configmanger.ConfigProvider";
    static final String SERVICE_CLASS = "com.cmcm.onews.service.preload.PermanentService";

    private static String processName = "";
    private static volatile boolean providerCreated = false;
    /** The roles, read once the app's context exists. */
    private static volatile Boolean local;
    private static volatile Boolean service;

    public static void init(String name) {
        processName = name == null ? "" : name.trim();
        local = null;
        service = null;
    }

    /**
     * This process's name. A name that is no Android process name (the plain JVM's command line)
     * counts as the main process.
     */
    static String currentProcess(Context context) {
        String name = processName;
        if (name.matches("[A-Za-z0-9_.]+(:[A-Za-z0-9_.]+)?")) {
            return name;
        }
        return context == null ? name : context.getPackageName();
    }

    public static boolean isUiProcess() {
        Context context = AppContext.getContext();
        String name = currentProcess(context);
        return context == null ? name.indexOf(':') < 0 : name.equals(context.getPackageName());
    }

    /** True in the process that hosts ConfigProvider, where settings are read from the file. */
    public static boolean isLocalProcess() {
        if (providerCreated) {
            return true;
        }
        Boolean known = local;
        if (known != null) {
            return known;
        }
        Context context = AppContext.getContext();
        String host = declaredProcess(context, PROVIDER_CLASS, true);
        boolean result = host == null ? isUiProcess() : host.equals(currentProcess(context));
        if (context != null) {
            local = result;
        }
        return result;
    }

    /** True in the process that hosts PermanentService; false when no service is declared. */
    public static boolean isServiceProcess() {
        Boolean known = service;
        if (known != null) {
            return known;
        }
        Context context = AppContext.getContext();
        String host = declaredProcess(context, SERVICE_CLASS, false);
        boolean result = host != null && host.equals(currentProcess(context));
        if (context != null) {
            service = result;
        }
        return result;
    }

    /** Settings files must only be opened in the local process; elsewhere they go through ConfigProvider. */
    public static void checkLocalProcess() {
        if (!isLocalProcess()) {
            throw new IllegalStateException("settings file opened outside the local process: " + processName);
        }
    }

    public static void onProviderCreated() {
        providerCreated = true;
    }

    /** The provider answers only from the process that owns the settings file. */
    public static void onProviderAccessed() {
        checkLocalProcess();
    }

    public static boolean isLogEnabled() {
        return SdkLog.enabled;
    }

    /** Only the UI process writes the debug log. */
    public static boolean isLogSilenced() {
        return !isUiProcess();
    }

    /** The process a component runs in by the manifest; null when it is not declared. */
    static String declaredProcess(Context context, String className, boolean provider) {
        if (context == null) {
            return null;
        }
        try {
            ComponentName component = new ComponentName(context.getPackageName(), className);
            PackageManager pm = context.getPackageManager();
            String name = provider ? pm.getProviderInfo(component, 0).processName
                    : pm.getServiceInfo(component, 0).processName;
            return name == null ? context.getPackageName() : name;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
