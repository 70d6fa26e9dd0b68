/*
 * Robolectric tests that drive the home screen, the recovery-password screen, the settings screen
 * and the screen-off service with simulated clicks, permission results and broadcasts. Each test
 * then checks which intent, toast, dialog, started service or stored preference results. Each test
 * builds its activities fresh and starts the AdServer first, so the home screen's promoted-app
 * loads get an answer; one test stops it to reach the failure path. click idles the main looper
 * after each click so posted work has run before the next started activity is read. waitFor keeps
 * idling until work that finishes on other threads has shown up. Preference keys are written
 * directly through PrefUtils to put a screen into a known state before it is built.
 */
package quavatec.lock.screen.emoji;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import quavatec.lock.screen.emoji.activity.ForgetPwdRecoveryActivity;
import quavatec.lock.screen.emoji.activity.LockerStyleActivity;
import quavatec.lock.screen.emoji.activity.DateTimeSetActivity;
import quavatec.lock.screen.emoji.activity.MainActivity;
import quavatec.lock.screen.emoji.activity.NameStyleActivity;
import quavatec.lock.screen.emoji.activity.SettingActivity;
import quavatec.lock.screen.emoji.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.emoji.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.emoji.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.emoji.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.emoji.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.emoji.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.emoji.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.emoji.serviceUtils.LockScreenService;
import quavatec.lock.screen.emoji.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.PrefUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen, recovery password, settings hub and turning the lock on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFlowTest {

    /**
     * The two permissions the start button asks for, in the same order as the result arrays passed
     * back to onRequestPermissionsResult; the second start test grants them up front to take the
     * already-permitted branch.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so every home screen built by home() begins its ad loads against
        // a running server.
        AdServer.start();
    }

    /**
     * Polls by idling the main looper, so callbacks posted back from background loads run, and
     * then testing the condition; it sleeps 20 ms between rounds and fails with "timed out" after
     * 10 s. A condition that turns true on the third round returns after about 40 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition has failed, so a condition met on the very last
            // round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private MainActivity home() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // whatever onCreate begins is already under way.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the next activity intent started since the last read, or null if the click started
     * none; reading it consumes it, so successive clicks on one activity each see only their own
     * intent.
     */
    private static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    // Start asks storage (code 200) and overlay permission; once granted, with no recovery
    // password stored, it opens the recovery screen. A refusal opens nothing.
    @Test
    public void startAsksPermissionsThenOpensRecoveryPassword() {
        // With overlay drawing refused, the start click also sends the user to the system
        // overlay-permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = home();
        Intent overlay = click(activity, R.id.btn_Start);

        // The storage request is recorded with request code 200; the next started intent after the
        // overlay one is the system permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        // Both permissions denied: the screen starts nothing. The null also shows that both
        // earlier intents were already consumed.
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both granted, and prf_set_forget_password was never written, so the recovery screen
        // opens.
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ForgetPwdRecoveryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Start, other branch: permissions already held and a recovery password stored: settings.
    @Test
    public void startWithPermissionsAndRecoveryPasswordOpensSettings() {
        // All three conditions for the direct branch are set before the activity is built: storage
        // granted, overlays allowed, recovery password stored.
        shadowOf(app).grantPermissions(STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        PrefUtils.setString(app, "prf_set_forget_password", "secret");
        MainActivity activity = home();

        Intent next = click(activity, R.id.btn_Start);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // No permission request and no second intent: the click went straight to settings and
        // nothing else.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Store, browser and share links while online.
    @Test
    public void linksOpenStoreBrowserAndShare() throws Exception {
        // The connectivity state is left unchanged, which the screen takes as online.
        MainActivity activity = home();

        Intent rate = click(activity, R.id.btn_Rate_US);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is the market details URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        Intent more = click(activity, R.id.btn_More_App);
        assertEquals("market://search?q=pub:" + app.getString(R.string.store_publisher), more.getDataString());

        Intent privacy = click(activity, R.id.btn_Privacy_Policy);
        assertEquals(app.getString(R.string.privacy_url), privacy.getDataString());
        // the stand-in server serves the page
        assertEquals(200, ((HttpURLConnection) new URL(privacy.getDataString()).openConnection()).getResponseCode());

        // Share is wrapped in a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent chooser = click(activity, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Offline, the store and browser links only toast.
    @Test
    public void linksOfflineShowNoInternetToast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen's connectivity check fails, which switches all
        // three links to the toast path.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = home();

        // Each click must start nothing and toast the same text.
        for (int id : new int[]{R.id.btn_Rate_US, R.id.btn_More_App, R.id.btn_Privacy_Policy}) {
            assertNull(click(activity, id));
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
        // Exactly three toasts, one per click, so no click toasted twice.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // With no store app installed, a store link opens the store's web page in a browser.
    @Test
    public void storeLinkFallsBackToBrowserWithoutStoreApp() {
        ShadowApplication shadowApp = shadowOf(app);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market URI fails as it would with no store app installed.
        shadowApp.checkActivities(true);
        // The fallback page is the store_web_url string followed by "details?id=" and the package
        // name.
        String web = app.getString(R.string.store_web_url) + "details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolving activity, so the only start that can succeed is the
        // fallback.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        MainActivity activity = home();

        assertEquals(web, click(activity, R.id.btn_Rate_US).getDataString());
    }

    // Exit and the back key ask first; "No" keeps the app, "Yes" closes it.
    @Test
    public void exitAndBackAskBeforeClosing() {
        MainActivity activity = home();

        click(activity, R.id.btn_Exit_App);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog without finishing the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back builds a new dialog rather than showing the old one again.
        assertTrue(again != dialog && again.isShowing());
        // The positive button finishes the activity.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    // The grid shows the ad server's list; a tap reports the click and opens the store page.
    // Hot app: opens the store page of the first promoted app.
    @Test
    public void promotedAppsGridAndHotApp() throws Exception {
        final MainActivity activity = home();
        final GridView grid = (GridView) activity.findViewById(R.id.ads_gridview);
        // The grid turns visible only when the asynchronous ad load answers, so the test waits for
        // it.
        waitFor(() -> grid.getVisibility() == View.VISIBLE);

        // Four entries come from the AdServer list; the one at position 1 is "Quick Notes".
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Quick Notes", ((TextView) cell.findViewById(R.id.txt_ad_name)).getText().toString());

        // Position and id 1 pick the same entry; the click opens its store page at once.
        grid.performItemClick(cell, 1, 1);
        assertEquals("market://details?id=com.example.promo.notes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The click report reaches the server from another thread, so the test waits until the
        // server has recorded the package.
        waitFor(() -> AdServer.clicks().contains("com.example.promo.notes"));

        // The hot app is known once its own load has answered.
        final Intent[] hot = new Intent[1];
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. Each round clicks again, because a click made before the hot-app load has
        // answered starts nothing.
        waitFor(() -> (hot[0] = click(activity, R.id.btn_hotapp)) != null);
        // The hot app is the first promoted app, com.example.promo.flashlight.
        assertEquals("market://details?id=com.example.promo.flashlight", hot[0].getDataString());
    }

    // Promoted apps, failure: with no ad server the loads answer null; the grid stays hidden
    // and the hot app has nothing to open.
    @Test
    public void failedAdLoadLeavesGridHidden() throws Exception {
        // With the server stopped, both loads fail.
        AdServer.stop();
        MainActivity activity = home();
        // The expected state is the grid staying hidden, so no condition ever turns true to wait
        // on; the loop instead idles for a fixed 1.5 s to give the failed loads time to answer.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
        // Nothing was loaded, so the hot-app click starts nothing and toasts instead.
        assertNull(click(activity, R.id.btn_hotapp));
        assertEquals("No hot app available", ShadowToast.getTextOfLatestToast());
    }

    // The recovery screen stores what was typed and opens the settings.
    @Test
    public void recoveryPasswordIsStoredAndOpensSettings() {
        ForgetPwdRecoveryActivity activity =
                Robolectric.buildActivity(ForgetPwdRecoveryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_password)).setText("my pet");

        // The click stores the typed text under prf_set_forget_password and then opens settings.
        Intent next = click(activity, R.id.btn_recover);
        assertEquals("my pet", PrefUtils.getString(app, "prf_set_forget_password", ""));
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The recovery screen finishes itself, so going back from settings does not return to it.
        assertTrue(activity.isFinishing());
    }

    // The switch turns the lock on (ISLOCK, screen-off service started) and off again.
    @Test
    public void settingsSwitchTurnsLockOnAndOff() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat lockSwitch = (SwitchCompat) activity.findViewById(R.id.switch_lock);
        // No ISLOCK has been stored yet, so the switch starts unchecked.
        assertFalse(lockSwitch.isChecked());

        lockSwitch.performClick();
        // The first click writes ISLOCK true and starts LockScreenService.
        assertTrue(PrefUtils.getBoolean(app, "ISLOCK", false));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        lockSwitch.performClick();
        // The default passed here is true, so the assertion holds only if false was actually
        // written.
        assertFalse(PrefUtils.getBoolean(app, "ISLOCK", true));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Opened again, the switch shows the stored state.
        PrefUtils.setBoolean(app, "ISLOCK", true);
        // A fresh activity reads ISLOCK on creation, so the switch reflects the value stored just
        // above.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switch_lock)).isChecked());
    }

    // One row for each setup screen.
    @Test
    public void settingsRowsOpenEachSetupScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Object[][] rows = {
                {R.id.row_locker_style, LockerStyleActivity.class},
                {R.id.row_date_time, DateTimeSetActivity.class},
                {R.id.row_name_style, NameStyleActivity.class},
                {R.id.row_passcode_button, PassCodeButtonSetActivity.class},
                {R.id.row_passcode_shape, PasscodeShapeSetActivity.class},
                {R.id.row_photo_passcode, PhotoPasscodeActivity.class},
                {R.id.row_round_passcode, RoundPasscodeActivity.class},
                {R.id.row_pattern_shape, PatternLockSetActivity.class},
                {R.id.row_pattern_button, ButtonPatternSetActivity.class},
                {R.id.row_pattern_photo, PatternLockImageSetActivity.class}};
        // Each row click returns a fresh intent, because click consumes the intent from the row
        // before.
        for (Object[] row : rows) {
            Intent next = click(activity, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    // While the lock is on, each screen-off starts the lock view service; once the lock is
    // off, screen-off starts nothing, and with the lock off the service does not stay.
    @Test
    public void screenOffStartsLockViewWhileLockIsOn() {
        // ISLOCK is set before the service is created, so the first screen-off sees the lock on.
        PrefUtils.setBoolean(app, "ISLOCK", true);
        // startCommand(0, 1) passes flags 0 and start id 1; the service registers the screen-off
        // receiver that the broadcasts below reach.
        ServiceController<LockScreenService> controller =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(NewLockscreenViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        PrefUtils.setBoolean(app, "ISLOCK", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        // With ISLOCK false, the receiver starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        // A second start command with the lock off makes the service stop itself.
        controller.startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service ends its lifecycle, so its receiver does not outlive this test.
        controller.destroy();
    }
}
