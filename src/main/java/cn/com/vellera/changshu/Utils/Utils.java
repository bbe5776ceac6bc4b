/*
 * Static helpers for an Android app, nearly all of which reach the system through the shared
 * AppSettings.applicationContext, so that context must be set before they are called. They cover
 * boolean and string SharedPreferences, network checks, "lat,lon" string parsing, date formatting,
 * copying a bundled database asset to disk, Java serialization to private files, StrictMode for
 * debuggable builds, recursive deletion, memory figures, media-scanner broadcasts, manifest
 * meta-data and bitmap rotation. copyDb depends on getDatabasePath for its target and on
 * copyAssetsFile deleting a partial copy, so a failed copy is retried on the next call.
 */
package cn.com.vellera.changshu.Utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.lib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	public static String defaultPrefName = "settings";

	/**
	 * Filled on each copyAssetsFile call and not read elsewhere in this class.
	 */
	private static AssetManager assets = null;

	public static boolean isFirstRun() {
		// The default true makes a missing key count as a first run. The key is then set to false,
		// so only the first call returns true. If the write fails, the next call returns true
		// again. With no context, getPrefBooleanByDef returns false, so this returns false.
		boolean isFirstRun = getPrefBooleanByDef(defaultPrefName, "isFirstRun",
				true);
		if (isFirstRun) {
			setPrefBoolean(defaultPrefName, "isFirstRun", false);
			return true;
		} else {
			return false;
		}
	}

	// 使用硬件加速
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void enableHardwareAccelerated(
			android.app.Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			activity
					.getWindow()
					.setFlags(
							android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	public int convertDpToPixel(float dp) {
		Resources resources = AppSettings.applicationContext
				.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by density relative to the 160 dpi baseline, e.g. densityDpi 320 gives a factor
		// of 2.0, so 10 dp becomes 20 px. The int cast truncates rather than rounds, so 10.5 dp at
		// 1.5x (15.75) yields 15.
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return (int) px;
	}

	public static boolean getPrefBooleanByDef(String prefName, String keyName,
			boolean defValue){
		// Starts at false, not defValue. A null context, a null name or an exception therefore
		// returns false even when the caller asked for a true default.
		boolean keyValue = false;
		Context context = AppSettings.applicationContext;
		if (null == context) {
		} else if (null == prefName || null == keyName) {
		} else {
			try {
				SharedPreferences settings = context.getSharedPreferences(
						prefName, Context.MODE_PRIVATE);
				keyValue = settings.getBoolean(keyName, defValue);

			} catch (Exception e) {

			}
		}
		return keyValue;
	}

	public static boolean setPrefBoolean(String prefName, String keyName,
			boolean keyValue) {
		boolean isSuccess = false;
		Context context = AppSettings.applicationContext;
		if (null == context) {
		} else if (null == prefName || null == keyName) {
		} else {
			try {
				SharedPreferences settings = context.getSharedPreferences(
						prefName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(keyName, keyValue);
				// commit writes synchronously and reports success, which becomes the return value;
				// any exception leaves it false.
				isSuccess = editor.commit();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	public static boolean setSettingsString(String keyName, String keyValue) {
		// Writes to the file named after the package plus "_preferences", the file the platform's
		// default shared preferences use. Values stored here can be read through the default
		// preferences.
		return setPrefString(AppSettings.applicationContext
				.getPackageName()+"_preferences", keyName, keyValue);
	}

	public static boolean setPrefString(String prefName, String keyName,
			String keyValue) {
		boolean isSuccess = false;
		Context context = AppSettings.applicationContext;
		if (null == context) {
		} else if (null == prefName || null == keyName) {
		} else {
			try {
				SharedPreferences settings = context.getSharedPreferences(
						prefName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(keyName, keyValue);
				isSuccess = editor.commit();
			} catch (Exception e) {

			}
		}
		return isSuccess;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppSettings
				.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 没有移动网络（如仅有WiFi的平板）时getNetworkInfo返回null
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only mobile and Wi-Fi are checked, so a device connected solely by another network type
		// reports false. A null NetworkInfo counts as not connected.
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobile != null && mobile.isConnected())
				|| (wifi != null && wifi.isConnected());
	}

	public static boolean isWifi() {
		ConnectivityManager connectMgr = (ConnectivityManager) AppSettings
				.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		// Looks only at the active network, so with both Wi-Fi and mobile up this reflects
		// whichever the system currently routes through; with no active network it returns false.
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static double getLon(String routableAddress) {
		if (null == routableAddress) {
			return 0;
		} else {
			// Longitude is whatever follows the first comma, e.g. "31.65,120.74" gives 120.74; a
			// null string gives 0.
			int linkIndex = routableAddress.indexOf(",");
			String strLon = routableAddress.substring(linkIndex + 1);
			return Double.parseDouble(strLon);
		}
	}

	public static double getLat(String routableAddress) {
		if (null == routableAddress) {
			return 0;
		} else {
			int linkIndex = routableAddress.indexOf(",");
			// Latitude is the text before the first comma, e.g. "31.65,120.74" gives 31.65.
			String strLat = routableAddress.substring(0, linkIndex);
			return Double.parseDouble(strLat);
		}
	}

	public static String formatDateTime2(long mss) {
		return format(toDate(mss), "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDateTime(long mss) {
		return format(toDate(mss), "yyyyMMddHHmmss");
	}

	private static String format(Date date, String strFormat) {
		String theDate = "";
		try {
			if (null != date) {
				// A new formatter per call uses the device's default locale and time zone, so the
				// same millis can format differently across devices. For example, 0 in UTC gives
				// "19700101000000" from formatDateTime.
				SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
				theDate = sdf.format(date);
			}
		} catch (Exception e) {

		}
		return theDate;
	}

	private static Date toDate(long millisecond) {
		return new Date(millisecond);
	}

	public static void copyDb() {
		// The target is the 51park.dat path built by getDatabasePath, while the asset copied in is
		// parkpicker.db.
		File targetFile = new File(getDatabasePath());
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		LogUtil.info("Parent<<<" + targetFile.getParent());
		// Copies only when absent, so an existing file, including one modified by the app, is
		// never overwritten.
		if (!targetFile.exists()) {
			copyAssetsFile("parkpicker.db", targetFile.getAbsolutePath());
		}
	}

	/**
	 * 功能描述：拷贝资源文件到指定目录
	 * <p>
	 * 
	 * @param fileName
	 *            文件名
	 * @param toFilePath
	 *            目标文件路径
	 */

	private static void copyAssetsFile(String fileName, String toFilePath) {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			assets = AppSettings.applicationContext.getAssets();
			inStream = assets.open(fileName);
			outStream = new FileOutputStream(toFilePath, false);
			// Streams in 1 KB chunks until read returns -1 at end of asset. The FileOutputStream
			// was opened with append false, so any earlier content is replaced.
			byte[] buf = new byte[1024];
			int len;
			while ((len = inStream.read(buf)) > 0) {
				outStream.write(buf, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// 不留下不完整的文件，下次copyDb重新拷贝
			new File(toFilePath).delete();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean object2File(Context context, Object obj,
			String fileName) {
		boolean rtn = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// obj and everything it references must be Serializable. Otherwise writeObject throws,
			// the exception is caught and false is returned.
			oos.writeObject(obj);
			rtn = true;
		} catch (Exception e) {
			e.printStackTrace();
			rtn = false;
		} finally {
			if (null != oos) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close also reports failure, since buffered bytes may not have
					// reached the file.
					rtn = false;
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					rtn = false;
				}
			}
		}
		return rtn;
	}

	public static Object file2Object(Context context, String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object result = null;
		try {
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			// Any failure, such as a missing file, an unknown class or a corrupt stream, returns
			// null. Callers cannot tell that apart from a null that was written.
			result = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != ois) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static boolean getDebuggable(Context context) {
		// Tests the debuggable bit in the manifest-derived application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void enableStrictMode() {
		// Only debuggable builds get the policies, and only from Gingerbread up, where StrictMode
		// exists. Both policies log every detected violation.
		if (getDebuggable(AppSettings.applicationContext)) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
						.detectAll().penaltyLog();
				StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
						.detectAll().penaltyLog();

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// Screen flashing is added only from Honeycomb, the level that provides it.
					threadPolicyBuilder.penaltyFlashScreen();
				}
				StrictMode.setThreadPolicy(threadPolicyBuilder.build());
				StrictMode.setVmPolicy(vmPolicyBuilder.build());
			}
		}
	}

	public static boolean isSdCardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getDatabasePath() {
		String StorageLocation;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With mounted external storage the database lives under a VelleRa folder there.
			// Otherwise it lives in the parent of the app's files directory, i.e. the app data
			// directory.
			StorageLocation = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "VelleRa";
		} else {
			StorageLocation = AppSettings.applicationContext
					.getFilesDir().getParent();
		}
		if (null == StorageLocation) {
			StorageLocation = "" + AppSettings.applicationContext.getFilesDir();
		}
		// Drops one trailing separator so the joined path has no doubled separator.
		if (StorageLocation.endsWith(File.separator)) {
			StorageLocation = StorageLocation.substring(0,
					StorageLocation.length() - 1);
		}
		File file = new File(StorageLocation + File.separator + "databases"
				+ File.separator);
		// Creates the databases folder as a side effect of every call, which lets callers open the
		// returned path directly. Example with external root /sdcard:
		// "/sdcard/VelleRa/databases/51park.dat".
		file.mkdirs();
		return StorageLocation + File.separator + "databases" + File.separator
				+ "51park.dat";
	}

	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// A missing path or a plain file is left untouched; only a directory's contents are
			// removed, never the directory itself.
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Empties the subfolder, then delFolder clears it again and removes the now-empty
				// folder.
				delAllFile(path + "/" + tempList[i]);// 删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		try {
			// The folder must be emptied first because File.delete removes a directory only when
			// it is empty.
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			LogUtil.info("删除文件夹操作出错");
			LogUtil.error(e);
		}
	}

	/**
	 * 获取JAVA进程可用内存，系统出于效率的考虑来处理这个值的， 所以结果可能并不完全精确。
	 * 
	 * @return 返回的单位是字节（byte）
	 */
	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * getFreeMemory返回值的单位是MB
	 */
	public static int getFreeMemory2() {
		// Integer division truncates, e.g. 3,500,000 bytes gives 3 MB.
		return (int) (getFreeMemory() / 1024 / 1024);
	}

	/**
	 * 获得JAVA进程的最大内存，这个数应该比totalMemory()返回的数要大。
	 */
	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * getMaxMemory返回值的单位是MB
	 */
	public static int getMaxMemory2() {
		return (int) (getMaxMemory() / 1024 / 1024);
	}

	/**
	 * 返回JAVA进程的内存总量，不包括进程中未使用的内存。
	 */
	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * getTotalMemory返回值的单位是MB
	 */
	public static int getTotalMemory2() {
		return (int) (getTotalMemory() / 1024 / 1024);
	}

	/**
	 * 获得每个应用程序的内存大小
	 */
	public static int getMemoryClass() {
		ActivityManager am = ((ActivityManager) AppSettings.applicationContext
				.getSystemService(Context.ACTIVITY_SERVICE));
		// The per-app heap limit in megabytes that the system suggests for this device.
		return am.getMemoryClass();
	}

	private static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	// 4.4起ACTION_MEDIA_MOUNTED只许系统发送
	private static final String ACTION_MEDIA_SCAN = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
			? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE : Intent.ACTION_MEDIA_MOUNTED;

	/**
	 * 扫描指定文件，目录进行图片/音乐扫描
	 * 
	 * @param filePath
	 *            图片文件、多媒体文件、目录
	 */
	public static void scanMediaFileAsync(String filePath) {
		scanMediaFileAsync(new File(filePath));
	}

	public static void scanMediaFileAsync(File file) {
		// Asks the media scanner to index one file; the broadcast returns at once and scanning
		// happens elsewhere.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(file));
		AppSettings.applicationContext.sendBroadcast(scanIntent);
	}

	public static void scanMediaAsync() {
		// Requests a scan rooted at the external storage directory using the level-chosen action.
		AppSettings.applicationContext
				.sendBroadcast(new Intent(
						ACTION_MEDIA_SCAN,
						Uri.fromFile(Environment.getExternalStorageDirectory())));
	}

	public static void scanMediaDirAsync(String filePath) {
		scanMediaDirAsync(new File(filePath));
	}

	public static void scanMediaDirAsync(File file) {
		AppSettings.applicationContext
				.sendBroadcast(new Intent(
						ACTION_MEDIA_SCAN,
						Uri.fromFile(file)));
	}

	public static void scanMediaDirAsync2(File file) {
		// Uses the directory-scan action string instead of the platform constants.
		Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
		scanIntent.setData(Uri.fromFile(file));
		AppSettings.applicationContext.sendBroadcast(scanIntent);
	}

	public static void scanMediaDirAsync2(String filePath) {
		scanMediaDirAsync2(new File(filePath));
	}

	/**
	 * 获取android:value=""中的value
	 * 
	 * @param strMetaDataName
	 *            value的name，即meta-data中的android:name
	 * @return 返回value，类型为String，需要自行转换，如果没有此value则返回null
	 */
	public static String getMetaData(String strMetaDataName) {
		Context context = AppSettings.applicationContext;
		PackageManager packageManager = context.getPackageManager();
		String appKey = null;

		try {
			ApplicationInfo ai = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				Bundle bundle = ai.metaData;
				if (bundle != null) {
					// Returns null when the key is absent or the manifest has no meta-data. A
					// non-string value, such as a number, also yields null from getString.
					appKey = bundle.getString(strMetaDataName);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appKey;
	}

	public static Bitmap getRotateBitmap(Bitmap bmp, float rotateDegree) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		// Returns a new bitmap with filtering on; bmp itself is not changed. Rotation can change
		// the size, e.g. 100x50 rotated 90 degrees gives 50x100, and non-right angles enlarge the
		// bounds.
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
		return resizeBmp;
	}

}
