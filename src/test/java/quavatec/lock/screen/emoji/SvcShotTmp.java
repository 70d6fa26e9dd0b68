package quavatec.lock.screen.emoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

import quavatec.lock.screen.emoji.adapter.CustomViewPager;
import quavatec.lock.screen.emoji.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.emoji.utils.LockStateHelper;
import quavatec.lock.screen.emoji.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvcShotTmp {
    void shot(String name, String kind, int page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("emoji_lock_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        LockStateHelper.init(app);
        LockStateHelper.setBoolean("ISLOCK", true);
        ShadowSettings.setCanDrawOverlays(true);
        PrefUtils.setBoolean(app, "prf_is_set_datetime", true);
        PrefUtils.setString(app, "prf_set_dis_lock_name", "Alice");
        PrefUtils.setInt(app, "prf_set_name_color", Color.YELLOW);
        if (kind != null) { PrefUtils.setBoolean(app, "prf_set_pin", true); PrefUtils.setBoolean(app, kind, true); }
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View root = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().get(0);
        ((CustomViewPager) root.findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/svc-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test public void a() throws Exception { shot("slide", null, 1); }
    @Test public void b() throws Exception { shot("pin", "prf_set_regular_pin_lock", 0); }
    @Test public void c() throws Exception { shot("photopin", "prf_pin_lock_photo", 0); }
    @Test public void d() throws Exception { shot("round", "prf_set_round_shape_pin_lock", 0); }
    @Test public void e() throws Exception { shot("polygon", "prf_set_polygon_shape_pin_lock", 0); }
    @Test public void f() throws Exception { shot("pattern", "prf_set_shape_pattern_lock", 0); }
}
