/*
 * Launches the news app into a splash screen: onCreate adds the splash fragment, raises the stored
 * launch count and, one second later through BackgroundTask, sends launch and active reports, plus
 * a notification-click report when the source is 5 or 6. onDelayedCreate may then, two seconds
 * after it runs, create a home-screen shortcut if config records none. The splashFragment field,
 * set only by showSplashFragment, is the shared state that pause, back-key, activity-result and
 * event handling forward to, each doing nothing while it is null.
 */
package com.cmcm.newsindia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cmcm.onews.MainEntry;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.fragment.NewsBaseSplFragment;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.NotificationReport;
import com.cmcm.onews.report.LaunchReport;
import com.cmcm.onews.ui.NewsBaseUIActivity;
import com.cmcm.onews.util.CustomDialog;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.SdkUtils;
import com.cmcm.onews.util.LauncherUtils;
import com.cmcm.onews.util.ShortcutUtils;
import com.cmcm.onews.util.push.PushUtils;

import news.aggregator.food.R;

public class MainActivity extends NewsBaseUIActivity {
    private FragmentManager fragmentManager;
    private NewsBaseSplFragment splashFragment;

    /**
     * Handler bound to the thread that constructs the activity, normally the main thread, so the
     * shortcut runnable runs there.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onews__activity_splash);
        fragmentManager = getSupportFragmentManager();
        // Read once and captured as final so the delayed runnable reports the source as it was at
        // creation.
        final int sourceType = getFromSource();
        // Reports run after a 1000 ms delay; nothing in this class cancels them.
        BackgroundTask.postDelayed(new Runnable() {

            @Override
            public void run() {
                new LaunchReport()
                        .setSource(sourceType).report();
                new ActiveReport()
                        .setSource(sourceType)
                        .report();
                // Sources 5 and 6 build identical notification reports except for the push id: 5
                // uses PushUtils.launcherPushId, 6 uses shortcutPushId. Any other source sends
                // only the two reports above.
                if(sourceType == 5) {
                    NotificationReport noti = new NotificationReport();
                    noti.setAction(2);
                    // Click time is stored as whole seconds since the epoch, cast to int.
                    noti.setClickTime((int) (System.currentTimeMillis() / 1000L));
                    noti.setShowType((byte) 1);
                    noti.setPushType((byte) 1);
                    noti.setPushId(PushUtils.launcherPushId);
                    noti.report();
                }else if(sourceType == 6) {
                    NotificationReport noti = new NotificationReport();
                    noti.setAction(2);
                    noti.setClickTime((int) (System.currentTimeMillis() / 1000L));
                    noti.setShowType((byte) 1);
                    noti.setPushType((byte) 1);
                    noti.setPushId(PushUtils.shortcutPushId);
                    noti.report();
                }
            }
        }, 1000);

        incrementLaunchCount();
        showSplashFragment();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive MainEntry.startTime is treated as a start timestamp and replaced with the
        // milliseconds elapsed since it; zero or negative is left alone.
        if(MainEntry.startTime >0){
            MainEntry.startTime = System.currentTimeMillis() - MainEntry.startTime;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the fragment's report hook on every pause, once the fragment exists.
        if(splashFragment != null) {
            splashFragment.initReport();
        }
    }

    @Override
    protected void onDelayedCreate() {
        // Shortcut handling is tied to the base class's delayed-create hook, not onCreate.
        scheduleShortcutPrompt();
    }

    private void incrementLaunchCount(){
        AppConfigManager cm = AppConfigManager.getInstance(this);
        // Read-then-write of the stored count; a stored 4 becomes 5 after this launch.
        cm.setLaunchCount(cm.getLaunchCount()+1);
    }


    /**
     * Broadcasts the launcher's uninstall-shortcut action for a "Daily Brief" shortcut that opens
     * this activity as a MAIN/LAUNCHER entry; the same broadcast is sent twice with identical
     * extras.
     */
    private void removeLauncherShortcut() {
        Context context = MainEntry.getAppContext();
        Intent shortcutIntent = new Intent(context, MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent addIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Daily Brief");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(addIntent);
        
        // remove install shortcut
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Daily Brief");
        context.sendBroadcast(addIntent);
    }

    private void scheduleShortcutPrompt() {

        AppConfigManager cm = AppConfigManager.getInstance(this);
        // Once a shortcut is recorded as created, neither the removal nor the delayed prompt runs
        // again.
        if(cm.isShortcutCreated())
            return;

        // Removal happens at once, before the 2000 ms delayed check below decides whether to
        // create a new shortcut.
        removeLauncherShortcut();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Creates a shortcut only when the launcher supports it, the install is not
                // reported as coming from the Play Store, and isValidString rejects this
                // activity's class name.
                if (!LauncherUtils.isShortcutUnsupported()
                        && !isInstalledFromPlayStore() && !isValidString(getActivityName())) {
                    AppConfigManager configManager = AppConfigManager.getInstance(MainActivity.this);
                    // After the first run (initialized flag set), a shortcut is created only if
                    // none is detected and none is recorded; on the first run it is created
                    // unconditionally and both flags are set.
                    if (configManager.isShortcutInitialized()) {
                        if (ShortcutUtils.hasShortcut(MainActivity.this) || AppConfigManager.getInstance(MainActivity.this).isShortcutCreated()) {
                            // Already has shortcut so do nothing
                        } else {
                            CustomDialog.createShortcut("Daily Brief", R.drawable.onews__ic_launcher);
                            AppConfigManager.getInstance(MainActivity.this).setShortcutCreated();
                        }
                    } else {
                        CustomDialog.createShortcut("Daily Brief", R.drawable.onews__ic_launcher);
                        AppConfigManager.getInstance(MainActivity.this).setShortcutCreated();
                        AppConfigManager.getInstance(MainActivity.this).setShortcutInitialized();
                    }
                }
            }

        }, 2000);
    }

    /**
     * Class.toString yields "class " plus the fully qualified name, so stripping that prefix gives
     * "com.cmcm.newsindia.MainActivity". The literal fallback applies only if that string were
     * empty or at most six characters long.
     */
    public static String getActivityName() {
        String activityName = MainActivity.class.toString();
        if (!TextUtils.isEmpty(activityName) && activityName.length() > 6) {
            activityName = activityName.replace("class ", "");
        } else {
            activityName = "com.cmcm.newsindia.MainActivity";
        }

        return activityName;
    }

    /**
     * False for null or empty input; otherwise the result of CustomDialog.isValid.
     */
    public static boolean isValidString(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else if (CustomDialog.isValid(string)) {
            return true;
        }

        return false;
    }

    final boolean isInstalledFromPlayStore() {
        // Only API level 19 queries the installer; every other level returns false, as does an
        // IllegalArgumentException from the lookup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            try {
                String installerPackageName = MainEntry.getAppContext().getPackageManager().getInstallerPackageName(MainEntry.getAppContext().getPackageName());
                // The installer must equal the store's package name exactly; a null installer
                // gives false.
                return "com.android.vending".equals(installerPackageName);
            } catch (IllegalArgumentException e) {
            }

        }
        return false;
    }

    private void showSplashFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // An existing fragment is shown again instead of adding a second one; otherwise a new
        // instance is added, tagged with its simple class name.
        if (splashFragment != null) {
            fragmentTransaction.show(splashFragment);
        } else {
            NewsBaseSplFragment splashFragment = this.splashFragment;
            this.splashFragment = NewsBaseSplFragment.newInstance();

            fragmentTransaction.add(R.id.fragment_splash_content, this.splashFragment, NewsBaseSplFragment.class.getSimpleName());
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back-key handling is skipped when SdkUtils disables interception, leaving the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && !SdkUtils.isBackInterceptDisabled()) {
            if (null != splashFragment && splashFragment instanceof NewsBaseSplFragment) {
                // The language view triggers animateOffset(3, 0) but does not by itself consume
                // the key.
                if (splashFragment.mIsShowLanguage) {
                    animateOffset(3, 0);
                }
                // Returning true consumes the back key while the login view or either ad is shown,
                // so the default back handling does not run.
                if (splashFragment.mIsShowLoginView) {
                    return true;
                }
                if (splashFragment.mIsShowOrionAd) {
                    return true;
                }
                if (splashFragment.mIsShowNativeAd) {
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the splash fragment after the base class has handled them.
        if (null != splashFragment) {
            splashFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleEvent(NewsEvent event) {
        super.handleEvent(event);
        // Events go to the base class first, then to the splash fragment's UI-thread handler.
        if (null != splashFragment) {
            splashFragment.onEventInUiThread(event);
        }
    }
}
