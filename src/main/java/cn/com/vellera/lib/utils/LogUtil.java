/*
 * Logging helper that sends info and error messages to logcat, tagged with the calling file and
 * line, but only in debuggable builds. Throwables can also be appended to dated files under the
 * app's logs directory. Those file writes happen regardless of build type. An optional default
 * uncaught-exception handler saves crashes to file and dumps the heap on out-of-memory errors. It
 * requires BaseAppSettings.applicationContext to be set before the class is first used.
 */
package cn.com.vellera.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import cn.com.vellera.lib.BaseAppSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings({ "unused", "deprecation" })
public class LogUtil {
	// Read once at class initialization from the application's FLAG_DEBUGGABLE bit.
	private static boolean isDebuggable = (0 != (BaseAppSettings.applicationContext
			.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

	// Gates logcat output only; saveToFile is not affected.
	private static boolean isLoggable = isDebuggable;

	public static void info(Object logMessage) {
		// Concatenation turns null into the text "null", so buildLog's null branch is reached only
		// from info(Throwable).
		String msg = "" + logMessage;
		buildLog(Log.INFO, msg, null);
	}

	public static void info(Throwable t) {
		buildLog(Log.INFO, null, t);
	}

	public static void error(String logMessage) {
		String msg = "" + logMessage;
		buildLog(Log.ERROR, msg, null);
	}

	public static void error(Object logMessage, Throwable t) {
		String msg = "" + logMessage;
		buildLog(Log.ERROR, msg, t);
	}

	private static void buildLog(int level, String logMessage, Throwable t) {
		if (isLoggable) {
			if (logMessage == null) {
				logMessage = "";
				if (t != null)
					logMessage = t.getMessage();
			}

			logMessage = "<<<" + logMessage;

			// Frame 5 is the caller of the public logging method
			StackTraceElement caller = getStackTraceElement(5);
			String tag = caller.getFileName();
			logMessage = caller.getLineNumber() + ":" + logMessage;
			// Levels other than INFO and ERROR are silently dropped.
			switch (level) {
			case Log.INFO:
				Log.i(tag, logMessage, t);
				break;
			case Log.ERROR:
				Log.e(tag, logMessage, t);
				break;
			}
		}
	}

	// The depth indexes the current thread's trace, so any extra call layer between a public
	// method and buildLog shifts which frame is reported.
	private static StackTraceElement getStackTraceElement(int depth) {
		return Thread.currentThread().getStackTrace()[depth];
	}

	public static void error(Throwable t) {
		// Writes to the log file even when logcat output is off.
		saveToFile(null, t, null);
		if (isLoggable) {
			t.printStackTrace();
			// 直接调用buildLog，第5帧才是调用者
			buildLog(Log.ERROR, "", t);
		}
	}

	// Installs a handler that saves the crash, dumps the heap if it is out of memory, then hands
	// off to the previously installed handler. If there was none, it kills the process itself.
	public static void autoGetUncaughtException() {
		final UncaughtExceptionHandler defaultUEH = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogUtil.saveToFile("(uncaughtException)", ex, null);
				handlerOOM(ex);
				if (defaultUEH != null) {
					defaultUEH.uncaughtException(thread, ex);
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}
			}
		});
	}

	private static void handlerOOM(Throwable t) {
		// The dump goes to a logs file named with the yyyyMMdd date followed by OOM.err.
		if (isOOM(t)) {
			try {
				String oomFileName = getAppDir(BaseAppSettings.applicationContext, "logs")
						.getPath() + File.separator + getCurrentDateTime("yyyyMMdd")+ "OOM.err" ;
				Debug.dumpHprofData(oomFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isOOM(Throwable t) {
		// Matches by exact class name, so subclasses are not counted. Causes are followed
		// recursively until one matches or the chain ends.
		if ("java.lang.OutOfMemoryError".equals(t.getClass().getName())) {
			return true;
		} else {
			Throwable r = t.getCause();
			if (r != null) {
				return isOOM(r);
			} else {
				return false;
			}
		}
	}

	public static File getAppDir(Context context, String uniqueDirName) {
		String base;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Uses the parent of the app's external or internal files directory, depending on
			// whether external storage is mounted.
			base = context.getExternalFilesDir(null).getParent();
		} else {
			base = context.getFilesDir().getParent();
		}
		if (base == null) {
			base = "" + context.getFilesDir();
		}

		File appDir;
		if (uniqueDirName != null) {
			appDir = new File(base + File.separator + uniqueDirName
					+ File.separator);
		} else {
			appDir = new File(base + File.separator);
		}
		// The result of mkdirs is ignored, so the returned directory may not exist.
		appDir.mkdirs();
		return appDir;
	}

	public static String getCurrentDateTime(String format) {
		Date date = new Date(System.currentTimeMillis());
		return format(date, format);
	}

	@SuppressLint("SimpleDateFormat")
	public static String format(Date date, String format) {
		String result = "";
		try {
			if (date != null) {
				DateFormat df = new SimpleDateFormat(format);
				result = df.format(date);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void saveToFile(Object logMessage, Throwable t, String fileName) {
		// A blank name gives the daily yyyyMMdd.err file in logs, a relative name is placed under
		// logs, and an absolute path is used as given.
		if (fileName == null || fileName.trim().length() == 0) {
			fileName = getAppDir(BaseAppSettings.applicationContext, "logs").getPath()
					+ File.separator
					+ getCurrentDateTime("yyyyMMdd")
					+ ".err";
		} else {
			if (!fileName.startsWith(File.separator))
				fileName = getAppDir(BaseAppSettings.applicationContext, "logs").getPath()
						+ File.separator + fileName;
		}

		File logFile = new File(fileName);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		BufferedWriter bos = null;
		try {
			// Opened in append mode, so entries accumulate across calls.
			bos = new BufferedWriter(new FileWriter(logFile,
					true));
			bos.write(getLogString(logMessage, t));
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getLogString(Throwable t) {
		return getLogString(null, t);
	}

	// Each entry is a timestamp line, then the message and the stack trace if present, each ending
	// in CRLF.
	public static String getLogString(Object logMessage, Throwable t) {
		String stacktrace = null;
		if (t != null) {
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			t.printStackTrace(pw);
			stacktrace = writer.toString();
			pw.close();
		}

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(getCurrentDateTime()).append("\r\n");
		if (logMessage != null)
			strBuilder.append(logMessage).append("\r\n");
		if (stacktrace != null)
			strBuilder.append(stacktrace).append("\r\n");
		return strBuilder.toString();
	}

	public static String getCurrentDateTime() {
		return getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
	}

}
