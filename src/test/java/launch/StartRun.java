package launch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;

import com.cmcm.onews.MainEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.ReportApi;

/**
 * One start of the program, run by Launcher (not a test: no test name, surefire leaves it out).
 * Robolectric creates the manifest's application, MainEntry itself (the tests' TestMainEntry
 * stays out); this plays the system's part: it starts
 * the local server and points the app's host setting at it, runs the services the app starts,
 * launches the launcher activity of the manifest, lets the splash's time pass, launches the
 * activity the splash opens, waits for its feed and prints what it shows. Then it plays the
 * user's part: it grants the permission the home screen asks for, gives one GPS fix (San
 * Francisco) and prints the feed's weather card once the weather has come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainEntry.class)
public class StartRun {
    static final String PNG_PROPERTY = "launch.png";
    /** The debug request host setting of the news SDK (DebugConfig). */
    static final String HOST_KEY = "ruquest_host_key";
    static final long STEP_MS = 100;
    static final long SPLASH_LIMIT_MS = 10000;
    static final long FEED_LIMIT_MS = 20000;
    static final int ITEMS_SHOWN = 5;
    static final long WEATHER_LIMIT_MS = 20000;
    /** Service starts handled at one time: a service may start itself again while it starts. */
    static final int SERVICE_STARTS = 20;

    private final PrintStream out = System.out;
    private final Map<String, ServiceController<? extends Service>> services =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    private int startId = 0;

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(HOST_KEY, server.baseUrl()).commit();
            out.println("Local server: " + server.baseUrl());
            out.println("Application: " + app.getClass().getName());
            runStartedServices(app);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest names no launcher activity", launch);
            Activity splash = launch(launch).get();
            runStartedServices(app);
            idle(0);
            out.println("Launcher: " + splash.getClass().getName() + " shows " + texts(splash.getWindow().getDecorView()));

            Intent next = null;
            long waited = 0;
            while (waited < SPLASH_LIMIT_MS && (next = shadowOf(splash).getNextStartedActivity()) == null) {
                idle(STEP_MS);
                waited += STEP_MS;
            }
            assertNotNull("the launcher opened nothing within " + SPLASH_LIMIT_MS + " ms", next);
            out.println("After " + waited + " ms the splash opens " + next.getComponent().getClassName()
                    + (splash.isFinishing() ? " and closes" : ""));

            Activity home = launch(next).get();
            runStartedServices(app);
            List<String> items = waitForItems(home);
            out.println("Home screen: " + home.getClass().getName());
            out.println("Tabs: " + tabs(home));
            if (items.isEmpty()) {
                out.println("The feed shows no items yet; the screen shows " + texts(home.getWindow().getDecorView()));
            } else {
                out.println("First items of the feed:");
                for (int i = 0; i < items.size() && i < ITEMS_SHOWN; i++) {
                    out.println("  " + (i + 1) + ". " + items.get(i));
                }
            }
            out.println("Report rows received: " + reportTables());

            grantAskedPermissions(home);
            runStartedServices(app);
            giveGpsFix(app, 37.7749, -122.4194);
            out.println("Weather card: " + waitForWeather(home));
            writePng(home);
        } finally {
            server.stop();
        }
    }

    /** Creates, starts and shows the activity an intent names, as the system would. */
    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Robolectric records the services an app starts; here the first start of a service creates
     * it and each start hands it the intent, as the system would.
     */
    private void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        for (int handled = 0; handled < SERVICE_STARTS && (intent = shadowOf(app).getNextStartedService()) != null; handled++) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
                out.println("Service started: " + name);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Grants what the activity asked for and hands it the answer, as the system's dialog would. */
    private void grantAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            out.println("No permission asked for");
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        out.println("Permission asked for and granted: " + Arrays.toString(asked.requestedPermissions));
    }

    /** One fix of the GPS receiver, delivered to whoever listens for it. */
    private void giveGpsFix(Application app, double lat, double lng) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(0);
        out.println("GPS fix: " + lat + ", " + lng);
    }

    /** The texts of the feed's weather card once it shows a temperature (or as it is at the limit). */
    private static String waitForWeather(Activity home) throws InterruptedException {
        int card = home.getResources().getIdentifier("item_container", "id", home.getPackageName());
        int temperature = home.getResources().getIdentifier("onews_weather_temprature", "id", home.getPackageName());
        String noValue = home.getString(home.getResources().getIdentifier("weather_no_value", "string", home.getPackageName()));
        View view = null;
        for (long waited = 0; waited < WEATHER_LIMIT_MS; waited += STEP_MS) {
            idle(STEP_MS);
            view = home.findViewById(card);
            TextView degrees = view == null ? null : (TextView) view.findViewById(temperature);
            if (degrees != null && !noValue.contentEquals(degrees.getText()) && view.getHeight() > 0) {
                break;
            }
        }
        return view == null ? "(none)" : texts(view);
    }

    /** Runs what is due on the main thread after the clock moves; gives background work the same time. */
    private static void idle(long ms) throws InterruptedException {
        if (ms > 0) {
            Thread.sleep(ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> waitForItems(Activity home) throws InterruptedException {
        List<String> items = new ArrayList<String>();
        for (long waited = 0; waited < FEED_LIMIT_MS; waited += STEP_MS) {
            idle(STEP_MS);
            items = items(home.getWindow().getDecorView());
            if (!items.isEmpty()) {
                break;
            }
        }
        // a moment more so that the cards of the first page are all bound
        idle(STEP_MS);
        List<String> later = items(home.getWindow().getDecorView());
        return later.size() >= items.size() ? later : items;
    }

    /** The texts of each shown row of the shown lists. */
    private static List<String> items(View root) {
        List<String> items = new ArrayList<String>();
        List<RecyclerView> lists = new ArrayList<RecyclerView>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                String text = texts(list.getChildAt(i));
                if (!text.isEmpty()) {
                    items.add(text);
                }
            }
        }
        return items;
    }

    private static void collectLists(View view, List<RecyclerView> lists) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLists(group.getChildAt(i), lists);
            }
        }
    }

    /** The home's tab bar, the selected tab in brackets. */
    private static String tabs(Activity home) {
        int id = home.getResources().getIdentifier("ll_bottom_bar", "id", home.getPackageName());
        View bar = id == 0 ? null : home.findViewById(id);
        if (!(bar instanceof ViewGroup)) {
            return "(none)";
        }
        ViewGroup group = (ViewGroup) bar;
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View tab = group.getChildAt(i);
            String text = texts(tab);
            if (tabs.length() > 0) {
                tabs.append(" | ");
            }
            tabs.append(tab.isSelected() ? "[" + text + "]" : text);
        }
        return tabs.toString();
    }

    /** The shown texts under a view, " / " between them. */
    private static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        StringBuilder text = new StringBuilder();
        for (String t : texts) {
            if (text.length() > 0) {
                text.append(" / ");
            }
            text.append(t);
        }
        return text.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String t = text == null ? "" : text.toString().replace('\n', ' ').trim();
            if (!t.isEmpty()) {
                texts.add(t);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static String reportTables() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (ReportApi.Row row : ReportApi.rows(null)) {
            Integer count = counts.get(row.table);
            counts.put(row.table, count == null ? 1 : count + 1);
        }
        return counts.isEmpty() ? "none" : counts.toString();
    }

    /** A PNG of the screen, only where the native graphics draw it; otherwise none. */
    private void writePng(Activity home) {
        String path = System.getProperty(PNG_PROPERTY);
        if (path == null || ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        View screen = home.getWindow().getDecorView();
        if (screen.getWidth() <= 0 || screen.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream stream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                stream.close();
            }
            out.println("Screen: " + path);
        } catch (Exception e) {
            // no picture then; the printed screen stands
        }
    }
}
