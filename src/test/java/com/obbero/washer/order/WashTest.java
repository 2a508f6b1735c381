/*
 * Takes order 104 from the pending list through arrival, the before-wash photos and the washing
 * photos to the finished list, under Robolectric. Media serves the album as a content provider;
 * orders fills it with 10 temporary JPEGs and empties the static photo and screen lists before
 * handing on to OrdersTest.orders. goWash feeds the device geocoder and a GPS fix so the 去洗车
 * screen can show its address and markers. choose, shoot and resume act out the photo chooser, the
 * camera's result and the screen's return to the front, in that order, and the tests chain the
 * screens they open with next.
 */
package com.obbero.washer.order;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.obbero.utils.Utils;
import com.obbero.washer.MainActivity;
import com.obbero.washer.MyApplication;
import com.obbero.washer.R;
import com.obbero.washer.photo.Bimp;
import com.obbero.washer.photo.TestPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WashTest {

    /** The device's media store: rows of _id, _data for the photos. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance and the tests share it; orders refills it before each
         * test.
         */
        static List<String> photos = new ArrayList<>();

        /**
         * Ignores the projection, selection and sort and returns every photo; _id is the row
         * index, since getCount before each addRow gives 0, 1, 2 and so on.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            for (String path : photos) {
                c.addRow(new Object[]{c.getCount(), path});
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** As OrdersTest.orders, on a device with an SD card and 10 photos in its album. */
    static MainActivity orders(String... routes) throws Exception {
        // A mounted SD card is set before the app starts, so its storage checks pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Bimp.drr and activityList are static lists; clearing them keeps photos and screens from
        // an earlier test out of this one.
        Bimp.drr.clear();
        WashCarActivity.activityList.clear();
        Media.photos.clear();
        for (int i = 0; i < 10; i++) {
            // Each album photo is a blank 64x48 JPEG in its own temporary file.
            Media.photos.add(jpeg(File.createTempFile("album", ".jpg"), 64, 48));
        }
        // Registered under the media authority, so the app's media-store queries reach
        // Media.query.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
        return OrdersTest.orders(routes);
    }

    static String jpeg(File f, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a blank w by h bitmap as a JPEG at quality 90 and returns the file's path.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Scrolls the photo grid to its end: the add cell's image. */
    static View addCell(GridView grid) {
        // Selecting the last position scrolls the grid; the wait lets layout run until that
        // position is on screen, so the last child is the add cell.
        grid.setSelection(grid.getCount() - 1);
        idleUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_addphoto);
    }

    /** Taps the first pending order's button and opens the screen it starts. */
    static <T extends Activity> T tapOrder(MainActivity main) {
        // findViewById returns the first row's button; the caller's type argument decides the cast
        // of the screen next returns.
        OrdersTest.list(main, ReceiveOrderFragment.class).findViewById(R.id.tv_go_wach).performClick();
        return next(main);
    }

    /** Taps 相册 or 拍照 in the photo chooser. */
    static void choose(int id) {
        // The chooser is the latest dialog; its buttons are found through its window's decor view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id).performClick();
    }

    /** The camera takes a 2000x1500 photo for the chooser's 拍照. */
    static void shoot(Activity a) throws Exception {
        choose(R.id.rl_camera);
        // The camera is never run: the intent started for result is taken back and answered by
        // hand.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The photo is written to Utils.path before the result arrives, where the app looks for
        // the camera's output.
        jpeg(new File(Utils.path), 2000, 1500);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Answering the result alone does not bring the screen to the front, so resume follows.
        resume(a);
    }

    /** The screen comes back to the front. */
    static void resume(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pause then resume, as when a started screen closes; the one-second idle lets the
        // main-thread work they post run.
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens 去洗车 for order 104 and gives a location fix and its address. */
    static WashCarActivity goWash(MainActivity main) {
        WashCarActivity wash = tapOrder(main);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, "深圳市南山区科技园");
        // The device geocoder kept by SDKInitializer answers every reverse lookup with this one
        // address.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(a));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.54);
        l.setLongitude(113.95);
        l.setTime(System.currentTimeMillis());
        // Both time stamps are set so the fix is complete; it reaches the screen through
        // LocationClient's GPS listener.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(wash.getSystemService(LocationManager.class)).simulateLocation(l);
        // The screen is ready once the fix's address is shown and both the own-location and
        // destination markers are on the map.
        idleUntil(() -> texts(wash).contains("深圳市南山区科技园") && map(wash).getMarkers().size() == 2);
        return wash;
    }

    static BaiduMap map(Activity wash) {
        return ((MapView) wash.findViewById(R.id.bmapView)).getMap();
    }

    static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            click(a, id);
        }
    }

    @Test
    public void goWashShowsRouteZoomCallAndNavigator() throws Exception {
        WashCarActivity wash = goWash(orders());
        assertTrue(texts(wash).contains("深圳市南山区蛇口望海路1088号"));
        Marker start = map(wash).getMarkers().get(0), end = map(wash).getMarkers().get(1);
        // Marker 0 is the washer's own position at the fix; marker 1 is the order's address.
        assertEquals(R.mipmap.baimap_location, start.getIcon().getResourceId());
        assertEquals(22.54, start.getPosition().latitude, 0);
        assertEquals(R.mipmap.rating_p, end.getIcon().getResourceId());
        assertEquals(22.4854, end.getPosition().latitude, 0);
        // the route's span shows at zoom 12
        tap(wash, R.id.iv_big, 1);
        // Worked zoom: 12 plus one tap is 13; six more taps reach 19, and the seventh only shows
        // the maximum toast. One shrink gives 18; fourteen more reach 4, and the fifteenth only
        // shows the minimum toast.
        assertEquals(13, map(wash).getMapStatus().zoom, 0);
        tap(wash, R.id.iv_big, 7);
        assertEquals("已经放至最大！", ShadowToast.getTextOfLatestToast());
        assertEquals(19, map(wash).getMapStatus().zoom, 0);
        tap(wash, R.id.iv_small, 1);
        assertEquals(18, map(wash).getMapStatus().zoom, 0);
        tap(wash, R.id.iv_small, 15);
        assertEquals("已经缩至最小！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, map(wash).getMapStatus().zoom, 0);
        // Re-centres the map on the GPS fix given in goWash.
        click(wash, R.id.iv_my_location);
        assertEquals(22.54, map(wash).getMapStatus().target.latitude, 0);
        assertEquals(113.95, map(wash).getMapStatus().target.longitude, 0);

        // With the call permission denied, tapping dial starts nothing; once granted, it starts
        // ACTION_CALL to the customer's number.
        shadowOf(wash.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(wash, R.id.dialing);
        assertNull(shadowOf(wash).getNextStartedActivity());
        shadowOf(wash.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(wash, R.id.dialing);
        Intent call = shadowOf(wash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());

        click(wash, R.id.tv_nav);
        idleUntil(() -> true);
        // The first navigation tap opens a screen whose text names the fix's address.
        assertEquals("[导航: 深圳市南山区科技园]", texts(next(wash)).toString());
        click(wash, R.id.tv_nav);
        idleUntil(() -> true);
        // A second tap while that navigation is open starts no second screen.
        assertNull(shadowOf(wash).getNextStartedActivity());
        // a failed arrive reply leaves navigation working
        post("xlogin/wash_out", "assoc_token", MyApplication.getUserinfobean().getAssoc_token());
        click(wash, R.id.tv_arrived);
        idleUntilToast("登录已失效，请重新登录");
        click(wash, R.id.tv_nav);
        idleUntil(() -> true);
        assertNull(shadowOf(wash).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAddressStopsLocationAndLetsTheScreenGo() throws Exception {
        MainActivity main = orders();
        ShadowLocationManager gps = shadowOf(main.getSystemService(LocationManager.class));
        // Listeners already on the GPS provider are counted first, so the check below looks only
        // at the one this screen adds.
        int others = gps.getLocationUpdateListeners().size();
        OrdersTest.list(main, ReceiveOrderFragment.class).findViewById(R.id.tv_go_wach).performClick();
        // Built through a controller instead of next so the test can drive the screen's lifecycle
        // itself.
        ActivityController<WashCarActivity> wash =
                Robolectric.buildActivity(WashCarActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(others + 1, gps.getLocationUpdateListeners().size());
        wash.pause().stop().destroy();
        // Destroying the screen before any fix must remove its GPS listener and drop it from the
        // static activityList.
        assertEquals(others, gps.getLocationUpdateListeners().size());
        assertFalse(WashCarActivity.activityList.contains(wash.get()));
    }

    @Test
    public void arrivedOpensPhotosAndOrderIsWashing() throws Exception {
        MainActivity main = orders();
        WashCarActivity wash = goWash(main);
        click(wash, R.id.tv_arrived);
        // A successful arrive closes the 去洗车 screen, shows 已到达 and opens the photo upload for
        // order 104.
        idleUntil(wash::isFinishing);
        assertEquals("已到达", ShadowToast.getTextOfLatestToast());
        UploadPhotoActivity upload = next(wash);
        assertEquals("104", upload.getIntent().getStringExtra("carindentId"));
        assertTrue(texts(upload).contains("上传汽车检查图片"));
        // Bringing the main screen back reloads the list, where the order now shows 闪洗中 and its
        // button opens the upload screen.
        resume(main);
        idleUntil(() -> texts(main).contains("闪洗中"));
        assertEquals(UploadPhotoActivity.class, tapOrder(main).getClass());
    }

    @Test
    public void photosBeforeWashFromAlbumAndCamera() throws Exception {
        // Arriving on the backend before the app starts makes the row open the upload screen
        // directly.
        UploadPhotoActivity upload = tapOrder(orders("washuser/arrive"));
        click(upload, R.id.tv_success);
        // Submitting with no photo is refused with a toast.
        assertEquals("请先上传洗车图片~", ShadowToast.getTextOfLatestToast());
        GridView grid = upload.findViewById(R.id.rv_publish);
        addCell(grid).performClick();
        choose(R.id.rl_album);
        TestPicActivity album = next(upload);
        for (int i = 0; i < 10; i++) {
            ((GridView) album.findViewById(R.id.gv_pics)).performItemClick(null, i, i);
        }
        // Ten taps on the 10-photo album: the tenth shows the limit toast, so nine are picked.
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        click(album, R.id.bt_done);
        resume(upload);
        // Count 10 is the nine photos plus the add cell, which stays in the grid but is hidden
        // while the limit is reached.
        assertEquals(10, grid.getCount());
        assertEquals(View.GONE, addCell(grid).getVisibility());
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        addCell(grid).performClick();
        shoot(upload);
        // Deleting one photo leaves eight and the camera adds the ninth, at index 8.
        assertEquals(9, Bimp.drr.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Bimp.drr.get(8), size);
        // The 2000-pixel-wide camera photo is stored 1000 pixels wide; only the bounds are decoded
        // to read that.
        assertEquals(1000, size.outWidth);
        click(upload, R.id.tv_success);
        idleUntil(upload::isFinishing);
        WashingActivity washing = next(upload);
        assertEquals("104", washing.getIntent().getStringExtra("carindentId"));
    }

    @Test
    public void washingNeedsBothPhotosThenOrderIsFinished() throws Exception {
        MainActivity main = orders("washuser/arrive");
        UploadPhotoActivity upload = tapOrder(main);
        addCell(upload.findViewById(R.id.rv_publish)).performClick();
        shoot(upload);
        click(upload, R.id.tv_success);
        idleUntil(upload::isFinishing);
        WashingActivity washing = next(upload);
        ImageView front = washing.findViewById(R.id.iv_front), side = washing.findViewById(R.id.iv_back);
        // The initial drawables are kept so each wait below can spot the picked photo by identity.
        Drawable blank = front.getDrawable(), blankSide = side.getDrawable();
        click(washing, R.id.iv_front);
        choose(R.id.rl_album);
        TestPicActivity album = next(washing);
        ((GridView) album.findViewById(R.id.gv_pics)).performItemClick(null, 0, 0);
        click(album, R.id.bt_done);
        resume(washing);
        idleUntil(() -> front.getDrawable() != blank);
        click(washing, R.id.tv_success);
        // One photo is not enough: submitting needs both the front and the side picture.
        assertEquals("请先上传洗车图片~", ShadowToast.getTextOfLatestToast());
        click(washing, R.id.iv_back);
        shoot(washing);
        idleUntil(() -> side.getDrawable() != blankSide);
        click(washing, R.id.tv_success);
        idleUntil(washing::isFinishing);
        // Finishing the wash reopens the main screen on the finished tab, with order XC20004 as
        // its first row.
        MainActivity again = next(washing);
        idleUntilAnswered();
        OrdersTest.assertTab(again, 1);
        assertTrue(texts(OrdersTest.list(again, SuccessOrderFragment.class).getChildAt(0)).contains("XC20004"));
        // no open order is left: the pending list is empty
        assertTrue(ShadowToast.showedToast("您还没有接任何订单"));
        assertEquals(0, OrdersTest.list(again, ReceiveOrderFragment.class).getAdapter().getItemCount());
    }
}
