/*
 * Home screen of the lock screen app. The start button runs the runtime and overlay permission
 * checks and then leads to password recovery or settings, and the share, rate, privacy, more-apps,
 * hot-app and exit buttons are wired here too. The helpers for ads, the exit dialog and the hot
 * app are created once in onCreate and then used by the click handlers and the back key. As a
 * listener for the ad loaders, it fills a grid of promoted apps when a list arrives.
 */
package quavatec.lock.screen.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.MitUtils.AppLinkUtils;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.AdItem;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.AdsLoader;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.AdsListLoader;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.ExitDialogHandler;
import quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils.HotAppHandler;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.ConnectivityReceiver;
import quavatec.lock.screen.emoji.utils.PrefUtils;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, AdsLoader.AdsLoadListener, AdsListLoader.AdsListListener {

    ImageView startButton, hotAppImage, hotAppButton, rateUsButton;
    LinearLayout shareButton, privacyButton, moreAppButton, exitButton;
    Activity activity;
    AdsLoader adsLoader;
    AdsListLoader adsListLoader;
    ExitDialogHandler exitHandler;
    HotAppHandler hotAppHandler;
    GridView adsGridView;
    ArrayList<AdItem> adItems;

    public static final int REQUEST_OVERLAY_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = this;

        // The helpers are assigned only after initViews has attached the click listeners, so the
        // hot-app and exit branches check them for null before using them.
        initViews();

        initDateTimeFlag();

        adsLoader = new AdsLoader(activity);
        exitHandler = new ExitDialogHandler(activity);
        adsListLoader = new AdsListLoader(activity);
        hotAppHandler = new HotAppHandler(activity);
    }

    @Override
    public void onPermissionResult(int requestCode) {

        switch (requestCode) {
            case REQUEST_STORAGE_CODE:
                // Handles the result for REQUEST_STORAGE_CODE. An empty recovery-password
                // preference, which is also the default when the key is unset, sends the user to
                // ForgetPwdRecoveryActivity first. Otherwise the user goes straight to
                // SettingActivity.
                if (PrefUtils.getString(getApplicationContext(), "prf_set_forget_password", "").length() == 0) {
                    startActivity(new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
                break;

        }
    }

    /**
     * A denied request leads to no navigation, so the user stays on this screen.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void initViews() {
        startButton = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);

        hotAppButton = (ImageView) findViewById(R.id.btn_hotapp);
        rateUsButton = (ImageView) findViewById(R.id.btn_Rate_US);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        privacyButton = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        moreAppButton = (LinearLayout) findViewById(R.id.btn_More_App);
        exitButton = (LinearLayout) findViewById(R.id.btn_Exit_App);

        startButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        hotAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void initDateTimeFlag() {
        // Only ever turns the date/time preference on. On first launch it reads false and is set
        // to true, and on later launches the write is skipped.
        if (!PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false)) {
            PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_Start:
                // Both checks start from the same tap. The runtime request leads on to
                // onPermissionResult, and right after it the overlay check may open the system
                // overlay settings screen.
                checkRuntimePermissions();
                checkOverlayPermission();
                break;

            case R.id.btn_Rate_US:

                // Rate, privacy and more-apps each need the network, so each is gated on
                // ConnectivityReceiver and shows a short toast when it reports no connection.
                if (ConnectivityReceiver.isConnected()) {
                    AppLinkUtils.rateApp(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_hotapp:
                if (hotAppHandler != null) {
                    hotAppHandler.showHotApp();
                }
                break;

            case R.id.btn_share:

                // Shares plain text through a chooser. Any exception from startActivity, such as
                // when no app can handle ACTION_SEND, is caught and only logged.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/*");
                share.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                try {
                    startActivity(Intent.createChooser(share, "Share App"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.btn_Privacy_Policy:

                if (ConnectivityReceiver.isConnected()) {
                    String url = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_More_App:

                if (ConnectivityReceiver.isConnected()) {
                    AppLinkUtils.openMoreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_Exit_App:
                if (exitHandler != null) {
                    exitHandler.showExitDialog();
                }
                break;

            default:

                break;

        }

    }


    public void checkOverlayPermission() {

        // canDrawOverlays and the overlay settings action exist only from API 23. Below that level
        // the overlay permission is granted at install, so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.

            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package: URI opens the overlay setting for this app directly instead of the
                // list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The state is read again from canDrawOverlays rather than from resultCode, because the
        // overlay settings screen does not report the user's choice through its result.
        if (requestCode == REQUEST_OVERLAY_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    /**
     * super is not called, so Back never closes the activity by itself and only opens the exit
     * dialog when the handler exists.
     */
    public void onBackPressed() {

        if (exitHandler != null) {
            exitHandler.showExitDialog();
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> items) {

        // A null list leaves the grid as the layout defines it. A non-null list makes the grid
        // visible and binds an adapter built on the ads_griditem layout.
        if (items != null) {
            adsGridView.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity, R.layout.ads_griditem, items);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // items is the same list the adapter was built from, so position picks the
                    // tapped entry. The click is registered with adsLoader before the store page
                    // opens.
                    String packageName = items.get(position).getAppPackage();
                    adsLoader.registerClick(packageName);
                    AppLinkUtils.openAppInStore(activity, packageName);
                }
            });

        }

    }

    @Override
    public void setAdItems(ArrayList<AdItem> items) {
        adItems = items;
    }
}
