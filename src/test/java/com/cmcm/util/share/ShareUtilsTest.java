/*
 * Checks ShareUtils.shareToApp against Robolectric's package manager: install registers an app for
 * a package name, and each test then reads the intent the activity started. The tests cover
 * sending straight to an installed app's share activity, a chooser when the app is missing, a null
 * app name that starts nothing, and the facebookPackage case. The expected texts show the referrer
 * and showall parameters added to the URL, with a different referrer value for each target app.
 */
package com.cmcm.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.cmcm.onews.sdk.NewsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Sharing a news article to an app, as the article and video pages do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private static final String TITLE = "Five ways to cook lentils";
    /**
     * The URL already has a query, and the expected texts show the added parameters joined with &.
     */
    private static final String URL = "http://news.example/article/n001.html?n=1";

    private Activity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
    }

    /** An installed app with a launcher activity and an activity that takes shared text. */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package itself; the activities and filters below give it something to
        // resolve.
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity, so the app counts as an installed launchable app.
        packages.addIntentFilterForActivity(main, launcher);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(share);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // Intents sent with startActivity include CATEGORY_DEFAULT, so the share filter needs it
        // to match a text/plain ACTION_SEND.
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(share, send);
    }

    @Test
    public void anArticleGoesToTheChosenAppWithItsReferrer() throws Exception {
        install(ShareUtils.whatsappPackage);
        assertTrue(ShareUtils.shareToApp(activity, ShareUtils.whatsappPackage, TITLE, URL, ""));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The intent names the app's Share activity directly instead of leaving the choice to a
        // chooser.
        assertEquals(new ComponentName(ShareUtils.whatsappPackage, ShareUtils.whatsappPackage + ".Share"), sent.getComponent());
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // For this target the text is the title, a space, the URL with its parameters, and a
        // trailing "via" part.
        assertEquals(TITLE + " " + URL + "&referrer=200111&showall=1 via @Daily Brief",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // Only text is sent, with no stream attached.
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingAppLeavesTheChoiceToTheSystemChooser() throws Exception {
        // the news feature is on (MainEntry's check): Twitter is not installed, so the system
        // chooser offers the article with Twitter's referrer
        assertTrue(NewsSdk.INSTAMCE.isEnabled());
        // shareToApp reports success even though the named app is missing.
        assertTrue(ShareUtils.shareToApp(activity, ShareUtils.twitterPackage, TITLE, URL, ""));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals(TITLE, inner.getStringExtra(Intent.EXTRA_SUBJECT));
        // Unlike the installed-app case, the chooser's text holds only the URL with its
        // parameters, not the title.
        assertEquals(URL + "&referrer=200114&showall=1", inner.getStringExtra(Intent.EXTRA_TEXT));

        // nothing to share without an app name
        assertFalse(ShareUtils.shareToApp(activity, null, TITLE, URL, ""));
        // A null app name returns false and starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookTakesTheLinkOnItsOwnShareScreen() throws Exception {
        // This test gives NewsSdk the application context before sharing, which the other tests do
        // not.
        NewsSdk.INSTAMCE.setContext(activity.getApplication());
        install(ShareUtils.facebookPackage);
        ShareUtils.shareToApp(activity, ShareUtils.facebookPackage, TITLE, URL, "");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(ShareUtils.facebookPackage, ShareUtils.facebookPackage + ".Share"), sent.getComponent());
        // For this target the text is the URL with its parameters alone, while the title goes only
        // into the subject.
        assertEquals(URL + "&referrer=200112&showall=1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
