/*
 * Tests the shared library pieces. These are AlertDialogCustom's builder, the registration of base
 * activities in BaseAppSettings.activityList, ToastUtil and LogUtil, the chained
 * uncaught-exception handler, MenuView's press animations, and the Utils helpers for preferences,
 * files, formats and bitmaps. Several tests write to the app's files and preferences or replace
 * the JVM's default exception handler. The handler is put back in a finally block so later tests
 * do not inherit it.
 */
package cn.com.vellera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.vellera.changshu.Utils.Utils;
import cn.com.vellera.changshu.view.MenuView;
import cn.com.vellera.lib.activity.BaseActivity;
import cn.com.vellera.lib.activity.BaseFragmentActivity;
import cn.com.vellera.lib.utils.LogUtil;
import cn.com.vellera.lib.utils.ToastUtil;
import cn.com.vellera.lib.widget.AlertDialogCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void builderDialogShowsTitleMessageAndRunsTheButtonsListener() {
		Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// A one-element array lets the lambda record which button was clicked.
		final int[] clicked = { -1 };
		new AlertDialogCustom.Builder(activity).setTitle("提示").setMessage("确定退出吗？")
				.setPositiveButton("确定", (dialog, which) -> clicked[0] = which).show();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialogCustom dialog = (AlertDialogCustom) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Only a positive button was set, so button2 is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
		Button ok = (Button) dialog.findViewById(R.id.button1);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// The listener receives BUTTON1, and the click also dismisses the dialog.
		assertEquals(AlertDialogCustom.BUTTON1, clicked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fullScreenDialogWithACustomViewAndNoButtons() {
		Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		TextView custom = new TextView(activity);
		// A custom view in full screen hides the title, message and button panels and makes the
		// window height MATCH_PARENT.
		new AlertDialogCustom.Builder(activity).setCustomView(custom).setFullScreen().show();
		AlertDialogCustom dialog = (AlertDialogCustom) ShadowDialog.getLatestDialog();
		assertSame(custom, ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0));
		assertEquals(View.GONE, dialog.findViewById(R.id.topPanel).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.contentPanel).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.buttonPanel).getVisibility());
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);
		// the Builder keeps one dialog at a time, until it is dismissed
		shadowOf(Looper.getMainLooper()).idle();
		dialog.dismiss();
	}

	@Test
	public void baseActivitiesRegisterWhileOpen() {
		ActivityController<BaseActivity> plain = Robolectric.buildActivity(BaseActivity.class).setup();
		ActivityController<BaseFragmentActivity> fragment = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
		assertTrue(BaseAppSettings.activityList.contains(plain.get()));
		assertTrue(BaseAppSettings.activityList.contains(fragment.get()));
		// Running the full lifecycle to destroy takes each activity out of the list.
		plain.pause().stop().destroy();
		fragment.pause().stop().destroy();
		assertFalse(BaseAppSettings.activityList.contains(plain.get()));
		assertFalse(BaseAppSettings.activityList.contains(fragment.get()));
	}

	@Test
	public void toastAndLogFiles() throws Exception {
		ToastUtil.show("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		// Writes the message and the exception's stack trace to test.err in the app's logs
		// directory.
		LogUtil.saveToFile("保存失败", new IllegalStateException("disk full"), "test.err");
		String log = new String(Files.readAllBytes(new File(LogUtil.getAppDir(BaseAppSettings.applicationContext, "logs"), "test.err").toPath()), "UTF-8");
		assertTrue(log.contains("保存失败"));
		assertTrue(log.contains("java.lang.IllegalStateException: disk full"));

		// an uncaught exception goes to the day's error file, then to the handler that was there before
		final ArrayList<Throwable> before = new ArrayList<Throwable>();
		// The JVM-wide handler is saved here and put back in finally so that it does not leak into
		// other tests.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before autoGetUncaughtException, so this recording handler becomes the earlier
		// handler that LogUtil passes crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.add(e));
		try {
			LogUtil.autoGetUncaughtException();
			RuntimeException crash = new RuntimeException("crash");
			// Calls the new default handler directly, which imitates a crash without ending the
			// thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, before.get(0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The day's error file is named by the date as yyyyMMdd plus ".err".
		File dayFile = new File(LogUtil.getAppDir(BaseAppSettings.applicationContext, "logs"), LogUtil.getCurrentDateTime("yyyyMMdd") + ".err");
		assertTrue(new String(Files.readAllBytes(dayFile.toPath()), "UTF-8").contains("(uncaughtException)"));
	}

	@Test
	public void menuViewShrinksOnPressAndGrowsOnRelease() {
		MenuView menu = new MenuView(BaseAppSettings.applicationContext);
		long now = SystemClock.uptimeMillis();
		// Down and up each set their own animation, compared by identity with the private fields
		// read through reflection.
		menu.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertSame(ReflectionHelpers.getField(menu, "animation_down"), menu.getAnimation());
		menu.onTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 5, 0));
		assertSame(ReflectionHelpers.getField(menu, "animation_up"), menu.getAnimation());
	}

	@Test
	public void utilsPreferencesFilesAndFormats() {
		// The first call returns true and records the run, so the second call returns false.
		assertTrue(Utils.isFirstRun());
		assertFalse(Utils.isFirstRun());

		Utils.copyDb();
		assertTrue(new File(Utils.getDatabasePath()).exists());

		// Parses a "lat,lon" string; null gives 0.
		assertEquals(31.6, Utils.getLat("31.6,120.7"), 0);
		assertEquals(120.7, Utils.getLon("31.6,120.7"), 0);
		assertEquals(0, Utils.getLat(null), 0);
		assertTrue(Utils.isNetworkConnected());
		// a Wi-Fi-only tablet has no mobile network
		ConnectivityManager connectivity = (ConnectivityManager) BaseAppSettings.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing only the mobile network info makes isNetworkConnected false.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Utils.isNetworkConnected());

		ArrayList<String> parks = new ArrayList<String>();
		parks.add("方塔停车场");
		assertTrue(Utils.object2File(BaseAppSettings.applicationContext, parks, "parks.obj"));
		// A list written with object2File reads back equal; a file that does not exist reads as
		// null.
		assertEquals(parks, Utils.file2Object(BaseAppSettings.applicationContext, "parks.obj"));
		assertNull(Utils.file2Object(BaseAppSettings.applicationContext, "missing.obj"));

		// Only the lengths are checked, 14 and 19 characters, so the time zone does not change the
		// result.
		assertEquals(14, Utils.formatDateTime(0).length());
		assertEquals(19, Utils.formatDateTime2(0).length());

		// Turning a 20x10 bitmap by 90 degrees gives 10x20.
		Bitmap rotated = Utils.getRotateBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 90);
		assertEquals(10, rotated.getWidth());
		assertEquals(20, rotated.getHeight());
	}
}
