/*
 * Shows a full-screen overlay lock screen from a background service and takes it down when the
 * user unlocks it. onStartCommand checks the shared lock flag, builds window parameters and
 * inflates a two-page pager: an unlock page at index 0 and a clock and name page at index 1. The
 * overlay is added only once drawing over other apps is allowed. After the view is attached,
 * readScreenSize and bindViews find the widgets and wire whichever lock kind the stored
 * preferences enable: a shape, button or photo pattern, a regular or photo PIN pad, or polygon and
 * round pads built in code. Every successful check ends in removeLockView, which detaches the
 * overlay and stops the service.
 */
package quavatec.lock.screen.emoji.serviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pager.transforms.DepthPageTransformer;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.MitUtils.assets.ThemeAssets;
import quavatec.lock.screen.emoji.R;
import quavatec.lock.screen.emoji.activity.PermissionActivity;
import quavatec.lock.screen.emoji.adapter.CustomViewPager;
import quavatec.lock.screen.emoji.receiver.TimeDateReceiver;
import quavatec.lock.screen.emoji.utils.AppConstants;
import quavatec.lock.screen.emoji.utils.BitmapHelper;
import quavatec.lock.screen.emoji.utils.Button9LockView;
import quavatec.lock.screen.emoji.utils.ImageUtils;
import quavatec.lock.screen.emoji.utils.LockSettings;
import quavatec.lock.screen.emoji.utils.LockStateHelper;
import quavatec.lock.screen.emoji.utils.Lock9View;
import quavatec.lock.screen.emoji.utils.PhotoLock9View;
import quavatec.lock.screen.emoji.utils.PrefUtils;
import quavatec.lock.screen.emoji.utils.TimeUpdater;

/**
 * Started service that owns the overlay view tree for as long as the lock is shown. It also acts
 * as the click listener for the regular PIN pad and the photo PIN pad, so those buttons and their
 * follow-up check all go through the shared onClick below.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener  {
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton;
    private TextView sevenButton, eightButton, nineButton, zeroButton;
    private ImageView oneButtonImage,twoButtonImage,threeButtonImage,fourButtonImage,fiveButtonImage,sixButtonImage;
    private ImageView sevenButtonImage,eightButtonImage,nineButtonImage,zeroButtonImage;

    /**
     * Set to the service itself in onCreate, so every system-service lookup and view construction
     * below uses the service context rather than an activity.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Root of the overlay. It is null until setupLockViews inflates it and is set back to null by
     * removeLockView, so a non-null value combined with isLockViewAttached means the lock is on
     * screen.
     */
    private View rootView = null;
    /**
     * Fetched lazily by configureWindowParams and cleared on removal, so every start rebuilds it
     * before use.
     */
    private WindowManager windowManager;
    /**
     * Single pending wait for the permission screen's answer. It is disposed before a new one is
     * made, so only the latest request can show the lock.
     */
    private Disposable permissionSubscription;
    private WindowManager.LayoutParams windowParams;
    /**
     * Mirrors LockSettings.isEnabled at the time configureWindowParams runs and chooses between
     * the two window types.
     */
    private boolean useAlertWindowType = false;
    private boolean overlayAllowed = false;
    /**
     * Latest start id from onStartCommand, handed to stopSelf so the service stops only if no
     * newer start has come in since.
     */
    private int startId = 0;
    private MessageHandler messageHandler = null;
    /**
     * Pager holding the passcode page or empty page at index 0 and the slide page at index 1.
     * Pattern views switch its paging off while a pattern is being drawn.
     */
    private CustomViewPager lockPager;
    private ThemeAssets themeHelper;

    private RelativeLayout mainLayout = null;
    private RelativeLayout patternLayout = null;
    private RelativeLayout buttonPatternLayout = null;
    private RelativeLayout photoPatternLayout = null;
    private RelativeLayout photoPinLayout = null;
    private RelativeLayout roundPinLayout = null;
    private RelativeLayout polygonPinLayout = null;

    private RelativeLayout forgetPwdLayout = null;
    /**
     * Physical height, plus a width snapped to 540, 720 or 1080 by readScreenSize; the polygon and
     * round pads pick their sizes and margin tables from this width.
     */
    int screenHeight, screenWidth;
    LockPagerAdapter pagerAdapter;
    RelativeLayout nullPage, slideUnlockPage, passcodePage;
    ImageView backgroundImage, maskImage;

    TextView timeText, dateText;
    BitmapHelper backgroundHelper;
    /**
     * True while timeReceiver is registered, so it is unregistered exactly once before being
     * replaced or when the service is destroyed.
     */
    private boolean receiverRegistered;

    /**
     * Number of digits every PIN pad collects before comparing. The four dot views in each pad and
     * the length checks in the listeners all assume this value.
     */
    public static final int PIN_LENGTH = 4;
    TextView shapePatternHint, shapeForgetPwd;
    Lock9View shapePatternView;

    TextView buttonPatternHint, buttonForgetPwd;
    Button9LockView buttonPatternView;

    TextView photoPatternHint, photoForgetPwd;
    PhotoLock9View photoPatternView;
    /**
     * Shared by the three pattern setups to clear the "Wrong Pattern" hint after a delay;
     * whichever setup runs last owns these two fields.
     */
    Handler hintHandler;
    Runnable clearHintRunnable;

    EditText pinInput,polygonPinInput,passwordInput,roundPinInput;
    TableLayout pinPadTable;
    TextView pinDeleteButton,polygonPinDelete,roundPinDelete,pinForgetPwd, polygonForgetPwd;
    ImageView pinDot1,pinDot2,pinDot3,pinDot4;
    ImageView polygonDot1,polygonDot2,polygonDot3,polygonDot4;
    ImageView roundDot1, roundDot2, roundDot3, roundDot4;
    Button confirmButton;

    EditText photoPinInput;
    TableLayout photoPinPadTable;
    TextView clearButton,photoPinForgetPwd,roundForgetPwd;
    ImageView photoPinDot1,photoPinDot2,photoPinDot3,photoPinDot4;
    /**
     * Positions of the mask shapes for the normal and pressed key images on the photo PIN pad,
     * read from preferences in setupPhotoPinKeypad.
     */
    int normalPinShape,pressedPinShape;
    /**
     * Masked key images for the photo PIN pad. Each key's touch listener swaps between them on
     * press and release.
     */
    Bitmap normalPinBitmap,pressedPinBitmap;

    /**
     * Flags loaded from preferences by loadLockPreferences before any view is bound.
     * pinLockEnabled decides what page 0 holds, and the others choose which lock layout is wired.
     */
    boolean pinLockEnabled, slideLockEnabled, lockSet, dateTimeEnabled, regularPinEnabled;
    ShimmerFrameLayout shimmerLayout;
    TextView nameText;
    ImageView backImage;
    boolean shapePatternEnabled, buttonPatternEnabled, photoPatternEnabled, photoPinEnabled;
    boolean roundPinEnabled, polygonPinEnabled;

    /**
     * Ten slots for each of the polygon and round pads, one per digit: the photo layer and the
     * clickable frame layer sit at the same index, and that index is both view id and digit.
     */
    ImageView[] polygonPhotoViews = new ImageView[10];
    ImageView[] polygonButtonViews = new ImageView[10];
    ImageView[] roundPhotoViews = new ImageView[10];
    ImageView[] roundButtonViews = new ImageView[10];

    /**
     * Receiver for minute ticks that refreshes the clock and date on the slide page; it is
     * recreated on every bindViews call.
     */
    private TimeDateReceiver timeReceiver;

    /**
     * Binding is not supported; the service is only started, so it returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up the shared lock state store and the theme and bitmap helpers once per service
     * instance; they are reused across every later start command.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        LockStateHelper.init(context);
        themeHelper = new ThemeAssets(this);
        backgroundHelper = new BitmapHelper(this);
    }

    /**
     * Runs for every start request. When the lock flag is set, it tears down any overlay already
     * showing, rebuilds params and views from scratch, and then adds the overlay through the
     * permission check. When the flag is clear, nothing is shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        this.messageHandler = new MessageHandler();
        // isLockActive reads the "ISLOCK" entry that LockStateHelper.init prepared in onCreate, so
        // onCreate must have run first, which the service lifecycle guarantees.
        if (isLockActive()) {
            // A repeated start while the lock is up would otherwise add a second root view. The
            // old view is removed and every cached piece is dropped, so setupLockViews inflates a
            // fresh tree with current preferences.
            if (this.windowManager != null) {
                //remove from window
                if (this.rootView != null && isLockViewAttached()) this.windowManager.removeView(rootView);
                //clear variables
                this.windowManager = null;
                // Clearing these alongside rootView forces configureWindowParams and
                // setupLockViews to rebuild both rather than reuse stale objects.
                this.windowParams = null;
                this.inflater = null;
                this.rootView = null;
            }
            //init window params
            configureWindowParams();
            // Views must exist before checkOverlayPermission, because showLockView adds rootView
            // directly and does nothing when it is still null.
            setupLockViews();
            //check overlay permission for Marshmallow
            checkOverlayPermission();
        }
        // Not sticky: if the system kills the service, it is not restarted until the next explicit
        // start brings a fresh intent.
        return START_NOT_STICKY;
    }

    /**
     * Inflates the overlay and pager only when rootView is null, which after onStartCommand's
     * reset is every start. The passcode widgets themselves are bound later, in bindViews, once
     * the view is attached.
     */
    private void setupLockViews() {
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The three pages are inflated detached and handed to LockPagerAdapter, which places them
        // at fixed positions instead of building them on demand.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_parentlockview, null);
            lockPager = (CustomViewPager) rootView.findViewById(R.id.pager);
            pagerAdapter = new LockPagerAdapter();
            slideUnlockPage = (RelativeLayout) this.inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodePage = (RelativeLayout) this.inflater.inflate(R.layout.fragment_passcodescreen, null);
            nullPage = (RelativeLayout) this.inflater.inflate(R.layout.fragment_nullview, null);
            backgroundImage = (ImageView) this.rootView.findViewById(R.id.imgview_main_background);

            // Preferences must be loaded before the page choice below, because pinLockEnabled
            // decides whether page 0 holds the passcode screen or the empty page.
            loadLockPreferences();
            if (lockSet) {
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
            } else {
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
            }

            // Add Pages to View
            if (pinLockEnabled) {
                // Index 0 holds the passcode page when a PIN lock is set; index 1 is always the
                // slide page with clock and name, and the pager opens on it.
                pagerAdapter.setPage(passcodePage, 0);
                pagerAdapter.setPage(slideUnlockPage, 1);
            } else {
                pagerAdapter.setPage(nullPage, 0);
                pagerAdapter.setPage(slideUnlockPage, 1);
            }

            // Adapter and starting item are set before the listener is added, so moving to item 1
            // here cannot trigger the unlock-on-swipe rule below.
            lockPager.setAdapter(pagerAdapter);
            // Starting on page 1 means the user swipes toward page 0 to reach either the passcode
            // entry or, with no PIN, the empty page that unlocks.
            lockPager.setCurrentItem(1);
            lockPager.setPageTransformer(true, new DepthPageTransformer());
            pagerAdapter.notifyDataSetChanged();
            // Only page selection matters; scroll offsets and state changes are ignored.
            lockPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // With no PIN set, page 0 is the empty page, so landing on it counts as a
                    // slide unlock and removes the overlay. With a PIN, reaching page 0 just shows
                    // the passcode entry.
                    if (!pinLockEnabled) {
                        if (lockPager.getCurrentItem() == 0) {
                            removeLockView();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Reads every lock-kind flag from the app's preference store, each defaulting to false.
     * Several may be true together; bindViews then lets the last matching setup win, as described
     * there.
     */
    private void loadLockPreferences() {
        pinLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        regularPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
        shapePatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        photoPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        roundPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
        polygonPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
    }

    /**
     * Chooses between two overlay window types based on LockSettings, then sets the flags field
     * and makes sure a WindowManager is cached. It must run before showLockView, which needs both
     * windowParams and windowManager.
     */
    private void configureWindowParams() {
        // Read fresh on every start, so a change in LockSettings takes effect the next time the
        // lock is shown.
        this.useAlertWindowType = LockSettings.getInstance(context).isEnabled();
        if (this.useAlertWindowType) {
            this.windowParams = new WindowManager.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_SYSTEM_ERROR,
                    LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            // This branch asks in its constructor to show over the keyguard and dismiss it, while
            // staying unfocusable so the window does not take key focus.
            this.windowParams = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }
        // Assigning flags replaces whatever the constructor set, so after this block the window
        // carries only the single flag chosen here. For example, on Lollipop and later with
        // useAlertWindowType false, only FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.useAlertWindowType && this.overlayAllowed) {
                // Translucent status is used only when the alert type is on and overlayAllowed is
                // true; any other case on Lollipop and later draws system bar backgrounds instead.
                this.windowParams.flags = LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                this.windowParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            this.windowParams.flags = LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Kept if already present; onStartCommand has just nulled it when an old overlay existed,
        // so in that case a fresh manager is fetched here.
        if (this.windowManager == null) {
            this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
        }
    }

    /**
     * Reads the shared "ISLOCK" flag through LockStateHelper; onStartCommand shows nothing when it
     * is false.
     */
    private boolean isLockActive() {
        return LockStateHelper.getBoolean("ISLOCK");
    }

    /**
     * On Marshmallow and later, drawing over other apps needs explicit user consent. Without it,
     * the service opens PermissionActivity and waits for one permission event before showing the
     * lock. Older versions, or a grant already in place, show the lock right away.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //check permission now
            if (!Settings.canDrawOverlays(context)) {
                //launch permission activity
                Intent permissionIntent = new Intent(context, PermissionActivity.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);
                //register for result: only the latest request hears the answer
                if (this.permissionSubscription != null) this.permissionSubscription.dispose();
                // take(1) ends the subscription after the first event and observeOn moves it to
                // the main thread, since addView in showLockView must run on the UI thread. The
                // Boolean value is not inspected: any event leads to showLockView.
                this.permissionSubscription = LockSettings.getInstance(context)
                        .permissionEvents()
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                showLockView();
                            }
                        });
            } else {
                // Overlay consent already granted, so the view can be added at once.
                showLockView();
            }
        } else {
            showLockView();
        }
    }

    //    Main layout view
    private void showLockView() {
        // Adds rootView only when window manager, view and params are all present, so a call made
        // after removeLockView has cleared them does nothing.
        if (this.windowManager != null && this.rootView != null && this.windowParams != null) {
            // The touch listener returns false, so every touch still reaches the child views; it
            // does not consume input.
            this.rootView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Adding the root view puts the lock on screen. Widget binding happens only
            // afterwards, through readScreenSize.
            this.windowManager.addView(this.rootView, windowParams);
            // Screen size is read after the view is added because bindViews, which it calls,
            // builds the polygon and round pads from the snapped width.
            readScreenSize();
        }
    }

    /**
     * Detaches the overlay, drops the cached view and manager, and stops the service for the
     * current start id. It returns true only if a view was actually attached; otherwise it does
     * nothing and returns false. All unlock paths, plus onDestroy, end here.
     */
    private boolean removeLockView() {
        boolean removed = false;
        if (this.windowManager != null && this.rootView != null && isLockViewAttached()) {
            this.windowManager.removeView(rootView);
            // Once rootView is null, a second call, such as the one from onDestroy after stopSelf,
            // fails the first check and returns false.
            this.rootView = null;
            this.windowManager = null;
            // stopSelf with the stored id stops the service only if this id is still the most
            // recent start, so a start that arrived meanwhile keeps it running.
            stopSelf(startId);
            removed = true;
        }
        return removed;
    }

    /**
     * isAttachedToWindow exists from KitKat, hence the annotation. It requires rootView to be
     * non-null, which both callers check first.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isLockViewAttached() {
        return this.rootView.isAttachedToWindow();
    }

    /**
     * Snaps the display width to one of three layout sizes, then binds all views. For example,
     * 1440 px becomes 1080, 800 becomes 720, and 480 becomes 540.
     */
    private void readScreenSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The pads are laid out for 540, 720 and 1080 px; other widths take the widest that fits,
        // or 540.
        screenWidth = screenWidth >= 1080 ? 1080 : screenWidth >= 720 ? 720 : 540;

        // Binding runs here so that screenWidth is already snapped when setupPolygonPin and
        // setupRoundPin choose their sizes and margins.
        bindViews();
    }

    /**
     * Finds every widget on the slide page and passcode page, then runs each lock setup. Each
     * setup hides every lock layout but its own, so when several flags are true, the one called
     * later hides the earlier ones; for example, with both the shape pattern and round PIN
     * enabled, only the round pad stays visible.
     */
    private void bindViews() {
        if (slideUnlockPage != null) {
            timeText = (TextView) slideUnlockPage.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockPage.findViewById(R.id.txtview_date);
            maskImage = (ImageView) slideUnlockPage.findViewById(R.id.imageview_service_mask);
            shimmerLayout = (ShimmerFrameLayout) slideUnlockPage.findViewById(R.id.shimmerFrameLayout);
            nameText = (TextView) slideUnlockPage.findViewById(R.id.txt_Shimmer);
            backImage = (ImageView) slideUnlockPage.findViewById(R.id.img_back_lock);
            setupTimeAndName();
        }

        // All lookups here assume fragment_passcodescreen contains every lock layout, since all
        // kinds share one passcode page and are shown or hidden per setup.
        if (passcodePage != null) {
            mainLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PhotoPatternLock);
            photoPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_photoPinLock);
            roundPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_polygon_Pinlayout);
            forgetPwdLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_forgetpwd);

            shapePatternHint = (TextView) passcodePage.findViewById(R.id.txtViewShapeWPattern);
            shapeForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapePatternView = (Lock9View) passcodePage.findViewById(R.id.lock_9_view);

            buttonPatternHint = (TextView) passcodePage.findViewById(R.id.txtViewButtonWPattern);
            buttonForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonPatternView = (Button9LockView) passcodePage.findViewById(R.id.buttonlock_9_view);

            photoPatternHint = (TextView) passcodePage.findViewById(R.id.txtViewPhotoWPattern);
            photoForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_photopatt_forget_pwd);
            photoPatternView = (PhotoLock9View) passcodePage.findViewById(R.id.Photolock_9_view);

            pinInput = (EditText) passcodePage.findViewById(R.id.edt_pass);
            // The hidden EditText only stores typed digits; users see the four dots instead, which
            // updatePinDots fills in as the text grows.
            pinInput.setVisibility(View.GONE);
            pinPadTable = (TableLayout) passcodePage.findViewById(R.id.activity_login_pad_table_layout);
            pinDeleteButton = (TextView) passcodePage.findViewById(R.id.login_access_code_delete);
            pinForgetPwd = (TextView) passcodePage.findViewById(R.id.forget_password);
            pinDot1 = (ImageView) passcodePage.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) passcodePage.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) passcodePage.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) passcodePage.findViewById(R.id.pin_code_round4);
            oneButton = (TextView) passcodePage.findViewById(R.id.one_button);
            twoButton = (TextView) passcodePage.findViewById(R.id.two_button);
            threeButton = (TextView) passcodePage.findViewById(R.id.three_button);
            fourButton = (TextView) passcodePage.findViewById(R.id.four_button);
            fiveButton = (TextView) passcodePage.findViewById(R.id.five_button);
            sixButton = (TextView) passcodePage.findViewById(R.id.six_button);
            sevenButton = (TextView) passcodePage.findViewById(R.id.seven_button);
            eightButton = (TextView) passcodePage.findViewById(R.id.eight_button);
            nineButton = (TextView) passcodePage.findViewById(R.id.nine_button);
            zeroButton = (TextView) passcodePage.findViewById(R.id.zero_button);

            photoPinInput = (EditText) passcodePage.findViewById(R.id.edt_PhotoPinPass);
            photoPinPadTable = (TableLayout) passcodePage.findViewById(R.id.login_pad_table_layout);
            clearButton = (TextView) passcodePage.findViewById(R.id.txt_Clear);
            photoPinForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_photopin_forget_pwd);

            oneButtonImage = (ImageView) passcodePage.findViewById(R.id.one_button_img);
            twoButtonImage = (ImageView) passcodePage.findViewById(R.id.two_button_img);
            threeButtonImage = (ImageView) passcodePage.findViewById(R.id.three_button_img);
            fourButtonImage = (ImageView) passcodePage.findViewById(R.id.four_button_img);
            fiveButtonImage = (ImageView) passcodePage.findViewById(R.id.five_button_img);
            sixButtonImage = (ImageView) passcodePage.findViewById(R.id.six_button_img);
            sevenButtonImage = (ImageView) passcodePage.findViewById(R.id.seven_button_img);
            eightButtonImage = (ImageView) passcodePage.findViewById(R.id.eight_button_img);
            nineButtonImage = (ImageView) passcodePage.findViewById(R.id.nine_button_img);
            zeroButtonImage = (ImageView) passcodePage.findViewById(R.id.zero_button_img);

            photoPinDot1 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round4);

            polygonPinInput = (EditText) passcodePage.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDelete = (TextView) passcodePage.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetPwd = (TextView) passcodePage.findViewById(R.id.polygon_forget_pwd);
            polygonDot1 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round1);
            polygonDot2 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round2);
            polygonDot3 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round3);
            polygonDot4 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round4);

            roundPinInput = (EditText) passcodePage.findViewById(R.id.edt_round_shape_pin_lock);
            roundPinDelete = (TextView) passcodePage.findViewById(R.id.round_pin_code_delete);
            roundForgetPwd = (TextView) passcodePage.findViewById(R.id.round_forget_pwd);

            roundDot1 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round1);
            roundDot2 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round2);
            roundDot3 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round3);
            roundDot4 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round4);

            passwordInput = (EditText) passcodePage.findViewById(R.id.edt_password);
            confirmButton = (Button) passcodePage.findViewById(R.id.btn_confirm);

            // Order matters: setups called later hide layouts that earlier ones left visible.
            // setupConfirmButton runs last and is wired whatever lock kind is active.
            setupShapePattern();
            setupButtonPattern();
            setupPhotoPattern();
            setupPinKeypad();
            setupPhotoPinKeypad();
            setupPolygonPin();
            setupRoundPin();
            setupConfirmButton();

        }
    }

    /**
     * Wires the forgot-password confirm button. Typing the stored recovery password into
     * passwordInput unlocks, whichever lock kind led to the forgot-password layout.
     */
    private void setupConfirmButton() {
        // The stored value is captured once at setup, so a change saved while the lock is showing
        // is not seen until the views are rebuilt.
        final String password= PrefUtils.getString(getApplicationContext(), "prf_set_forget_password","");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password never matches, so an empty input with no recovery
                // password set cannot unlock.
                if(password.length() != 0 && password.equals(passwordInput.getText().toString()))
                {
                    removeLockView();
                }
            }
        });
    }

    /**
     * Styles the slide page: the clock and date (only when dateTimeEnabled), the owner name, the
     * shimmer effect, and the framed photo mask. Colors and fonts come from preferences, with 0 or
     * an empty string meaning not set.
     */
    private void setupTimeAndName() {
        if (dateTimeEnabled) {
            // A stored color of 0 is treated as unset and leaves the layout's own colors; any
            // other int is applied as an ARGB color.
            if (PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int colorCode = PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(colorCode);
                timeText.setTextColor(colorCode);
            }

            // A non-empty stored font name is loaded from the assets folder. Otherwise the same
            // key is asked for again with FONT_PATHS[0] as its default.
            if (PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                        PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", ""));
                dateText.setTypeface(typeface);
                timeText.setTypeface(typeface);
            } else {
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                        PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[0]));
                dateText.setTypeface(typeface);
                timeText.setTypeface(typeface);
            }

            IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction(Intent.ACTION_TIME_TICK);
            // bindViews runs on every attach, so an older receiver is unregistered before a new
            // one is made; registering twice would leave the first one registered with no
            // reference kept to it.
            if (receiverRegistered) unregisterReceiver(timeReceiver);
            timeReceiver = new TimeDateReceiver(this.timeText, this.dateText);
            registerReceiver(timeReceiver, timeFilter);
            receiverRegistered = true;
            // ACTION_TIME_TICK fires only on minute changes, so the text is filled at once here
            // rather than left blank until the next tick.
            new TimeUpdater(this.timeText, this.dateText).update();
        }

        // The name text keeps its layout text unless a non-empty name is stored.
        if (PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "").length() != 0) {
            String lockName = PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            nameText.setText(lockName);
        }
        // The same stored color tints the name and the back image, again with 0 meaning unset.
        if (PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int nameColor = PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0);
            nameText.setTextColor(nameColor);
            backImage.setColorFilter(nameColor);
        }

        if (PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", "").length() != 0) {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", ""));
            nameText.setTypeface(typeface);
        } else {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(), "prf_set_name_font_style", AppConstants.FONT_PATHS[0]));
            nameText.setTypeface(typeface);
        }

        // Shimmer starts on the name's frame every time the slide page is styled.
        shimmerLayout.startShimmerAnimation();

        // With the slide lock on, the mask image is hidden whatever photo is stored.
        if (slideLockEnabled) {
            maskImage.setVisibility(View.GONE);
        }

        // Selected photo and frame index for the mask; an empty uri hides the mask, and otherwise
        // the photo is cut by that frame's mask and drawn with its frame.
        String uri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", "");
        int framePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_frame_position", 0);

        // This check runs after the slide-lock check, so with a uri stored it sets the bitmap but
        // leaves the visibility that the slide-lock check set.
        if (uri.length() == 0) {
            maskImage.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = BitmapHelper.applyFrameMask(ImageUtils.loadBitmap(Uri.parse(uri)),
                    themeHelper.getFrameMaskBitmap(framePosition),
                    themeHelper.getFrameBitmap(framePosition));
            maskImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Removes the overlay if still attached and unregisters the time receiver, so neither outlives
     * the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // When stopSelf in removeLockView led here, the view is already gone and this call simply
        // returns false.
        removeLockView();
        if (receiverRegistered) unregisterReceiver(this.timeReceiver);
    }

    /**
     * Wires the button-grid pattern when enabled: it hides every other lock layout, compares a
     * finished pattern with the stored one, and either unlocks or shows a hint for two seconds.
     */
    private void setupButtonPattern() {
        if (buttonPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Static flag on PrefUtils, shared with any code that reads it, marking that a pattern
            // lock is active; the three pattern setups all set it.
            PrefUtils.patternLockActive = true;

            // Read once at setup; an empty stored pattern matches only an empty drawn pattern.
            final String patternStyle = PrefUtils.getString(getApplicationContext(), "prf_button_pattern_style", "");
            // A Handler made here binds to the calling thread's looper, which is the main thread,
            // so the hint is cleared on the UI thread.
            hintHandler = new Handler();
            clearHintRunnable = new Runnable() {
                @Override
                public void run() {
                    buttonPatternHint.setText("");
                }
            };
            // A click on the grid turns pager swiping off, so drawing a pattern does not slide the
            // pager; a wrong pattern turns it back on.
            buttonPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            // The grid reports the finished pattern as a string, and it is compared without regard
            // to case.
            buttonPatternView.setCallBack(new Button9LockView.Button9PatternCallback() {

                @Override
                public void onPatternComplete(String password) {
                    if (patternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        // Paging is restored so the user can swipe back to the clock page after a
                        // failed attempt.
                        lockPager.setPagingEnabled(true);
                        buttonPatternHint.setText("Wrong Pattern");
                        hintHandler.removeCallbacks(clearHintRunnable);
                        // Removing before posting restarts the timer, so after repeated failures
                        // the hint clears 2000 ms after the last one, not the first.
                        hintHandler.postDelayed(clearHintRunnable, 2000);
                    }
                }
            });

            // Forgot-password swaps this pattern's layout for the recovery layout, where
            // setupConfirmButton's check applies.
            buttonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same flow as setupButtonPattern for the Lock9View shape grid: it hides the other layouts,
     * compares against "prf_shape_pattern_style" without regard to case, and either unlocks or
     * shows the hint for two seconds.
     */
    private void setupShapePattern() {
        if (shapePatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefUtils.patternLockActive = true;

            final String patternStyle = PrefUtils.getString(getApplicationContext(), "prf_shape_pattern_style", "");
            hintHandler = new Handler();
            clearHintRunnable = new Runnable() {
                @Override
                public void run() {
                    shapePatternHint.setText("");
                }
            };
            shapePatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            shapePatternView.setCallBack(new Lock9View.Lock9PatternCallback() {

                @Override
                public void onFinish(String password) {
                    if (patternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        lockPager.setPagingEnabled(true);
                        shapePatternHint.setText("Wrong Pattern");
                        hintHandler.removeCallbacks(clearHintRunnable);
                        hintHandler.postDelayed(clearHintRunnable, 2000);
                    }
                }
            });

            shapeForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same flow for the photo grid, compared against "prf_photo_pattern_style". Each of these
     * setups leaves only its own layout visible among the lock layouts.
     */
    private void setupPhotoPattern() {
        if (photoPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefUtils.patternLockActive = true;

            final String patternStyle = PrefUtils.getString(getApplicationContext(), "prf_photo_pattern_style", "");
            hintHandler = new Handler();
            clearHintRunnable = new Runnable() {
                @Override
                public void run() {
                    photoPatternHint.setText("");
                }
            };
            photoPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            photoPatternView.setCallBack(new PhotoLock9View.PatternCallback() {

                @Override
                public void onPatternComplete(String password) {
                    if (patternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        lockPager.setPagingEnabled(true);
                        photoPatternHint.setText("Wrong Pattern");
                        hintHandler.removeCallbacks(clearHintRunnable);
                        hintHandler.postDelayed(clearHintRunnable, 2000);
                    }
                }
            });

            photoForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Wires the regular PIN pad when enabled. Digit clicks go to the shared onClick, which appends
     * to pinInput, and the TextWatcher below fills the dots and checks the PIN once four digits
     * are in.
     */
    private void setupPinKeypad() {
        if (regularPinEnabled) {
            // mainLayout is the only lock layout left visible here; it holds this pad.
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // The service itself is the listener; onClick tells the keys apart by view id.
            oneButton.setOnClickListener(this);
            twoButton.setOnClickListener(this);
            threeButton.setOnClickListener(this);
            fourButton.setOnClickListener(this);
            fiveButton.setOnClickListener(this);
            sixButton.setOnClickListener(this);
            sevenButton.setOnClickListener(this);
            eightButton.setOnClickListener(this);
            nineButton.setOnClickListener(this);
            zeroButton.setOnClickListener(this);
            pinDeleteButton.setOnClickListener(this);
            pinForgetPwd.setOnClickListener(this);

            // Optional key backgrounds: a shape style and a button style. If both flags are set,
            // the button style is applied second and replaces the shape backgrounds.
            final Boolean shapePinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            final Boolean buttonPinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
            if (shapePinEnabled) {
                final int shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
                oneButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                twoButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                threeButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                fourButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                fiveButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                sixButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                sevenButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                eightButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                nineButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
                zeroButton.setBackground(themeHelper.getShapeStateDrawable(shapePosition));
            }

            // Each key asks themeHelper for its own state drawable, rather than all ten keys
            // sharing one instance.
            if (buttonPinEnabled) {
                final int buttonPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
                oneButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                twoButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                threeButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                fourButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                fiveButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                sixButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                sevenButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                eightButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                nineButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                zeroButton.setBackground(themeHelper.getButtonStateDrawable(buttonPosition));
                // Recolors key text only for one button style position; see updateButtonColors.
                updateButtonColors(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
            }

            // Every change to pinInput runs afterTextChanged, including appends from onClick and
            // the setText("") calls that clear it.
            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Fills the dot for the current length; a length of 0 after clearing fills
                        // nothing.
                        updatePinDots(pinInput.getText().length());
                        // The check runs only at exactly four digits; onClick never appends past
                        // four, so a longer input cannot occur through the keys.
                        if (pinInput.getText().length() == PIN_LENGTH) {
                            final String stringPin = PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "");
                            if (stringPin.equalsIgnoreCase(pinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                // clearPinDots already empties pinInput, and that fires this
                                // watcher again with length 0, which neither fills a dot nor
                                // checks the PIN; the setText("") that follows does the same.
                                clearPinDots();
                                pinInput.setText("");
                                shakePinPad();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Wires the photo PIN pad when enabled. Every key shows a masked photo that swaps to a pressed
     * image while held, digits come in through the shared onClick, and the check runs at the end
     * of onClick.
     */
    private void setupPhotoPinKeypad() {
        if (photoPinEnabled) {
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            photoPinInput.setVisibility(View.GONE);

            // Shape positions default to 0 when unset, and the key images are built from the same
            // mask set for both states.
            normalPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
            Bitmap normalPinMask = themeHelper.getPatternMaskBitmap(normalPinShape);
            Bitmap pressedPinMask = themeHelper.getPatternMaskBitmap(pressedPinShape);

            // Normal key image: the stored photo cut by the normal mask, applied to all ten keys
            // at once by setPhotoPinBitmaps.
            normalPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), normalPinMask);
            setPhotoPinBitmaps(normalPinBitmap);
            // The pressed image is only built here; the touch listeners show it while a key is
            // held down.
            pressedPinBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), pressedPinMask);

            oneButtonImage.setOnClickListener(this);
            // Each of the ten key listeners below is the same: show the pressed image on
            // ACTION_DOWN and put the normal image back on ACTION_UP. The action is masked with
            // ACTION_MASK so pointer index bits do not hide the base action.
            oneButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click still fires and
                    // onClick appends the digit.
                    return false;
                }
            });

            twoButtonImage.setOnClickListener(this);
            twoButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            threeButtonImage.setOnClickListener(this);
            threeButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            fourButtonImage.setOnClickListener(this);
            fourButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            fiveButtonImage.setOnClickListener(this);
            fiveButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            sixButtonImage.setOnClickListener(this);
            sixButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            sevenButtonImage.setOnClickListener(this);
            sevenButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            eightButtonImage.setOnClickListener(this);
            eightButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            nineButtonImage.setOnClickListener(this);
            nineButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });

            zeroButtonImage.setOnClickListener(this);
            zeroButtonImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            clearButton.setOnClickListener(this);
            photoPinForgetPwd.setOnClickListener(this);
        }
    }

    /**
     * Builds the polygon pad in code when enabled: ten photo views and ten clickable frame views
     * placed by size-specific margin tables. Each frame click appends its index as a digit and
     * checks the PIN at four digits.
     */
    private void setupPolygonPin() {
        if (polygonPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Shape position chosen for this pad; it selects the heart mask for photos, the frame
            // bitmaps and the hover drawable.
            int heartPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

            // The EditText only stores digits; the four polygon dots show progress instead.
            polygonPinInput.setVisibility(View.GONE);

            //Polygon and the heart attached
            for (int i = 0; i < polygonPhotoViews.length; i++) {
                // View id and tag are the array index, 0 to 9, so later code can map a view
                // straight to its digit.
                polygonPhotoViews[i] = new ImageView(this);
                polygonPhotoViews[i].setId(i);
                polygonPhotoViews[i].setTag(i);

                // Exactly one of the three size branches matches, because readScreenSize snaps the
                // width to 540, 720 or 1080; for example, at 720 each view is 135 by 135 px,
                // placed by the 720 margin tables.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_720[i], AppConstants.POLYGON_TOP_720[i], 0, 0);
                    polygonPhotoViews[i].setLayoutParams(layoutParams);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_1080[i], AppConstants.POLYGON_TOP_1080[i], 0, 0);
                    polygonPhotoViews[i].setLayoutParams(layoutParams);
                }

                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_540[i], AppConstants.POLYGON_TOP_540[i], 0, 0);
                    polygonPhotoViews[i].setLayoutParams(layoutParams);
                }

                // Photo views are added before the frame views, and RelativeLayout draws children
                // in the order added, so the frames sit on top and take the taps.
                polygonPinLayout.addView(polygonPhotoViews[i]);
            }

            // Stored photo URIs, one per digit position; an empty stored array leaves all photo
            // views blank.
            String[] arraysUris = getStoredUriArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());

            // Index i feeds polygonPhotoViews[i], so a stored size above 10 would go past the ten
            // views; stored arrays must hold at most ten entries.
            if (arraysUris.length > 0) {
                for (int i = 0; i < arraysUris.length; i++) {
                    // A missing entry clears that slot's image, so a digit with no stored photo
                    // shows only its frame.
                    if (arraysUris[i] == null) {
                        polygonPhotoViews[i].setImageResource(0);
                    } else {
                        Bitmap newCropBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(arraysUris[i])),
                                themeHelper.getHeartMaskBitmap(heartPosition));
                        polygonPhotoViews[i].setImageBitmap(newCropBitmap);
                    }
                }
            }

            // Frame views go over the photos, one per digit, each showing the i-th frame bitmap
            // with the hover drawable as its background.
            for (int i = 0; i < polygonButtonViews.length; i++) {
                polygonButtonViews[i] = new ImageView(this);
                // The frame list is fetched once per view, and index i is read from it, so it must
                // hold at least ten bitmaps.
                ArrayList<Bitmap> bitmaps = themeHelper.getFrames(heartPosition);
                polygonButtonViews[i].setImageBitmap(bitmaps.get(i));
                polygonButtonViews[i].setBackground(themeHelper.getHoverStateDrawable(heartPosition));

                // The id is used below as the digit, so view 0 types "0" and view 9 types "9".
                polygonButtonViews[i].setId(i);
                polygonButtonViews[i].setTag(i);
                polygonButtonViews[i].setClickable(true);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_720[i], AppConstants.POLYGON_TOP_720[i], 0, 0);
                    polygonButtonViews[i].setLayoutParams(layoutParams);
                }

                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_1080[i], AppConstants.POLYGON_TOP_1080[i], 0, 0);
                    polygonButtonViews[i].setLayoutParams(layoutParams);
                }

                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.POLYGON_LEFT_540[i], AppConstants.POLYGON_TOP_540[i], 0, 0);
                    polygonButtonViews[i].setLayoutParams(layoutParams);
                }

                // Added after the photo views, so this frame lies on top of the photo with the
                // same index.
                polygonPinLayout.addView(polygonButtonViews[i]);
                polygonButtonViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the view id to its digit and appends it while fewer than four are
                        // stored. For example, tapping views 3, 1, 4 and 1 builds "3141", and a
                        // fifth tap is ignored by the length check.
                        switch (v.getId()) {
                            case 0:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("0");
                                }
                                break;

                            case 1:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("1");
                                }
                                break;

                            case 2:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("2");
                                }
                                break;

                            case 3:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("3");
                                }
                                break;

                            case 4:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("4");
                                }
                                break;

                            case 5:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("5");
                                }
                                break;

                            case 6:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("6");
                                }
                                break;

                            case 7:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("7");
                                }
                                break;

                            case 8:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("8");
                                }
                                break;

                            case 9:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                    polygonPinInput.append("9");
                                }
                                break;
                        }
                        // Runs after every tap, including one ignored at full length;
                        // updatePolygonDots refills the fourth dot and the check below runs again.
                        updatePolygonDots(polygonPinInput.getText().length());
                        // At four digits, compares with "prf_set_polygon_pin_code" without regard
                        // to case: a match unlocks, and a mismatch shakes the pad and empties the
                        // entry.
                        if (polygonPinInput.getText().length() == PIN_LENGTH) {
                            final String stringPin = PrefUtils.getString(getApplicationContext(), "prf_set_polygon_pin_code", "");
                            if (stringPin.equalsIgnoreCase(polygonPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                // Shaking starts before clearing, so the animation plays over the
                                // emptied dots.
                                shakePolygonPad();
                                clearPolygonDots();
                                polygonPinInput.setText("");
                            }
                        }
                    }
                });
            }
            // Starts with all four dots empty and no stored digits.
            clearPolygonDots();
            // The delete key clears all four digits at once through clearPolygonDots.
            polygonPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPolygonDots();
                }
            });
            polygonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same build as setupPolygonPin for the round pad, with its own shape key, margin tables, URI
     * array and stored PIN. At 1080 px it uses 200 px views instead of the polygon pad's 210.
     */
    private void setupRoundPin() {
        if (roundPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);

            // Shape position for the round pad, selecting its heart mask, frames and hover
            // drawable.
            int heartPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

            roundPinInput.setVisibility(View.GONE);

            //Round and the heart attached
            for (int i = 0; i < roundPhotoViews.length; i++) {
                // Id and tag equal the index, which the click handler reads as the digit, as on
                // the polygon pad.
                roundPhotoViews[i] = new ImageView(this);
                roundPhotoViews[i].setId(i);
                roundPhotoViews[i].setTag(i);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                    roundPhotoViews[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                    roundPhotoViews[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                    roundPhotoViews[i].setLayoutParams(layoutParams);
                }
                roundPinLayout.addView(roundPhotoViews[i]);
            }
            // Reads "URI_PATH_ARRAY", separate from the polygon pad's key; as there, at most ten
            // entries are allowed since each index targets a photo view.
            String[] arraysUri = getStoredUriArray("URI_PATH_ARRAY", getApplicationContext());

            if (arraysUri.length > 0) {
                for (int i = 0; i < arraysUri.length; i++) {
                    if (arraysUri[i] == null) {
                        roundPhotoViews[i].setImageBitmap(null);
                    } else {
                        Bitmap newCropBitmap = BitmapHelper.applyMask(ImageUtils.loadBitmap(Uri.parse(arraysUri[i])),
                                themeHelper.getHeartMaskBitmap(heartPosition));
                        roundPhotoViews[i].setImageBitmap(newCropBitmap);
                    }
                }
            }

            // Frame views stacked over the photos, one per digit, with the i-th frame bitmap and a
            // hover background; the frame list needs at least ten entries.
            for (int i = 0; i < roundButtonViews.length; i++) {
                roundButtonViews[i] = new ImageView(this);
                ArrayList<Bitmap> bitmaps = themeHelper.getFrames(heartPosition);
                roundButtonViews[i].setImageBitmap(bitmaps.get(i));
                roundButtonViews[i].setBackground(themeHelper.getHoverStateDrawable(heartPosition));

                roundButtonViews[i].setId(i);
                roundButtonViews[i].setTag(i);
                roundButtonViews[i].setClickable(true);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_720[i], AppConstants.ROUND_TOP_720[i], 0, 0);
                    roundButtonViews[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_1080[i], AppConstants.ROUND_TOP_1080[i], 0, 0);
                    roundButtonViews[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.ROUND_LEFT_540[i], AppConstants.ROUND_TOP_540[i], 0, 0);
                    roundButtonViews[i].setLayoutParams(layoutParams);
                }

                roundPinLayout.addView(roundButtonViews[i]);
                roundButtonViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appends the tapped view's id as a digit while under four digits; for
                        // example, tapping views 0, 0, 7 and 2 builds "0072".
                        switch (v.getId()) {
                            case 0:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("0");
                                }
                                break;

                            case 1:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("1");
                                }
                                break;

                            case 2:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("2");
                                }
                                break;

                            case 3:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("3");
                                }
                                break;

                            case 4:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("4");
                                }
                                break;

                            case 5:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("5");
                                }
                                break;

                            case 6:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("6");
                                }
                                break;

                            case 7:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("7");
                                }
                                break;

                            case 8:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("8");
                                }
                                break;

                            case 9:
                                if (roundPinInput.getText().length() < PIN_LENGTH) {
                                    roundPinInput.append("9");
                                }
                                break;
                        }
                        updateRoundDots(roundPinInput.getText().length());
                        // At four digits, compares with "prf_set_round_pin_code": a match unlocks,
                        // and anything else shakes the round pad and clears the entry.
                        if (roundPinInput.getText().length() == PIN_LENGTH) {
                            final String stringPin = PrefUtils.getString(getApplicationContext(), "prf_set_round_pin_code", "");
                            if (stringPin.equalsIgnoreCase(roundPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                shakeRoundPad();
                                clearRoundDots();
                                roundPinInput.setText("");
                            }
                        }
                    }
                });
            }
            clearRoundDots();
            roundPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRoundDots();
                }
            });
            roundForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shared click handler for the regular PIN keys, the photo PIN keys, and their clear, delete
     * and forgot-password buttons, which setupPinKeypad and setupPhotoPinKeypad register. The
     * switch updates one pad's input, and the block after it always checks the photo PIN entry.
     */
    @Override
    public void onClick(View v) {
        // Regular keys append their own label text, so the digit typed is whatever the layout
        // shows on that key; the pinInput watcher then handles dots and checking.
        switch (v.getId()) {
//            Regular Pin View
            case R.id.one_button:
                // Each key appends only while under four digits, so a fifth press is dropped.
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(zeroButton.getText());
                }
                break;

//            Photo Pin View
            case R.id.txt_Clear:
                // Clears photo PIN dots and input; clearPhotoPinDots empties photoPinInput too.
                clearPhotoPinDots();
                break;
            // The regular pad's delete clears every digit, not just the last one.
            case R.id.login_access_code_delete:
                clearPinDots();
                break;
            case R.id.forget_password:
                mainLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            // Photo keys append fixed digits rather than label text, since these keys are images
            // with no text.
            case R.id.one_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            case R.id.two_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;
            case R.id.txt_photopin_forget_pwd:
                photoPinLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after every click, whichever pad it came from. For a regular PIN key, photoPinInput
        // is unchanged, so this simply re-checks the photo entry's current length.
        try {
            updatePhotoPinDots(photoPinInput.getText().length());
            // At four photo digits, compares with "prf_set_photo_pin_code" without regard to case:
            // a match unlocks, and anything else clears the entry and shakes the photo pad.
            if (photoPinInput.getText().length() == PIN_LENGTH) {
                final String stringPin = PrefUtils.getString(getApplicationContext(), "prf_set_photo_pin_code", "");
                if (stringPin.equalsIgnoreCase(photoPinInput.getText().toString())) {
                    removeLockView();
                } else {
                    clearPhotoPinDots();
                    photoPinInput.setText("");
                    shakePhotoPinPad();
                }
            }
        } catch (Exception e) {
            Log.e("ContentValues", "" + e);
        }
    }

    /**
     * Only button style position 6 changes anything here, setting all key text to black; every
     * other position keeps the layout's text color.
     */
    private void updateButtonColors(int buttonPosition) {
        if (buttonPosition == 6) {
            resetButtonTextColor();
        }
    }

    /**
     * Sets the text color of all ten regular PIN keys to black.
     */
    private void resetButtonTextColor() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    /**
     * Empties all four regular dots and the hidden input. The input change fires the pinInput
     * watcher with length 0, which does nothing.
     */
    private void clearPinDots() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Fills only the dot for the given length, relying on digits arriving one at a time and on
     * clearing resetting all dots together. For example, a length of 3 fills the third dot; 0 or
     * anything above 4 changes nothing.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Plays the shake animation on the regular PIN key table after a wrong PIN.
     */
    public void shakePinPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPadTable.startAnimation(animation);
    }

    /**
     * Puts the same bitmap on all ten photo keys; used for the normal state when the pad is built.
     */
    private void setPhotoPinBitmaps(Bitmap bitmapImage) {
        oneButtonImage.setImageBitmap(bitmapImage);
        twoButtonImage.setImageBitmap(bitmapImage);
        threeButtonImage.setImageBitmap(bitmapImage);
        fourButtonImage.setImageBitmap(bitmapImage);
        fiveButtonImage.setImageBitmap(bitmapImage);
        sixButtonImage.setImageBitmap(bitmapImage);
        sevenButtonImage.setImageBitmap(bitmapImage);
        eightButtonImage.setImageBitmap(bitmapImage);
        nineButtonImage.setImageBitmap(bitmapImage);
        zeroButtonImage.setImageBitmap(bitmapImage);
    }

    /**
     * Empties the four photo PIN dots and the photo input together, so the dots and the stored
     * digits stay in step.
     */
    private void clearPhotoPinDots() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }

    /**
     * Same rule as updatePinDots for the photo pad: only the dot for the given length is filled.
     */
    private void updatePhotoPinDots(int length) {
        if (length == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the photo PIN key table after a wrong entry.
     */
    public void shakePhotoPinPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        photoPinPadTable.startAnimation(animation);
    }

    /**
     * Fills the polygon dot for the given length, one per digit; other lengths change nothing.
     */
    private void updatePolygonDots(int length) {
        if (length == 1) {
            polygonDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            polygonDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            polygonDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            polygonDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon layout, since its keys are added straight to that layout rather
     * than to a table.
     */
    public void shakePolygonPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(animation);
    }

    /**
     * Empties the four polygon dots and the polygon input; used on start, on delete and after a
     * wrong PIN.
     */
    private void clearPolygonDots() {
        polygonDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinInput.setText("");
    }

    /**
     * Reads a string array stored as a count under key + "_size" and items under key + "_0", key +
     * "_1" and so on, in the private "preferencename" store. A missing count gives an empty array,
     * and a missing item gives null in its slot.
     */
    public String[] getStoredUriArray(String key, Context context) {
        SharedPreferences preference = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        // For example, with "URI_PATH_ARRAY_size" set to 3, items are read from "URI_PATH_ARRAY_0"
        // through "URI_PATH_ARRAY_2".
        int size = preference.getInt(key + "_size", 0);
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            // Missing items are kept as null, and the pad setups then clear that slot's image
            // rather than load one.
            array[i] = preference.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Fills the round dot matching the digit count, one per digit.
     */
    public void updateRoundDots(int count) {
        if (count == 1) {
            roundDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 2) {
            roundDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 3) {
            roundDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 4) {
            roundDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round layout after a wrong PIN.
     */
    public void shakeRoundPad() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(animation);
    }

    /**
     * Empties the four round dots and the round input together.
     */
    public void clearRoundDots() {
        roundDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinInput.setText("");
    }

    /**
     * Handler made afresh on each start command; it passes every message straight to the base
     * Handler and adds nothing of its own.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }
}
