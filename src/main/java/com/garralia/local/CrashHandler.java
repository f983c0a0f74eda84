/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it starts a thread that sets
 * a crash flag, gathers the app version and Build fields into a map, and writes them with the
 * stack trace chain to a timestamped log file on external storage. init must run first: it stores
 * the context that handleException passes on and keeps the previous default handler. The previous
 * handler runs only when handleException returns false, which happens only for a null throwable;
 * otherwise the handler sleeps three seconds and then kills the process.
 */
package com.garralia.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃处理类：收集设备信息，并把异常堆栈写入日志文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly and the constructor is private, so getInstance always returns this one
	 * object.
	 */
	private static CrashHandler instance = new CrashHandler();

	// 系统默认异常处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	// 上下文对象
	Context context;

	// 该变量保存一些设备的信息
	private Map deviceInfo = new HashMap();

	// 日期和格式化
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	// 日志所在目录
	@SuppressLint("SdCardPath")
	private static final String crashLogDir = Environment.getExternalStorageDirectory() + "/VieDownload/native/method/crash/EvieCrashReport/";

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * @param ex
	 *            异常
	 * @return true:如果处理了 ; false:没处理
	 */
	private boolean handleException(Throwable ex) {

		if (ex == null) {
			return false;
		}
		// The flag thread runs alongside collection and log writing; collectDeviceInfo calls
		// methods on context, so a null context (init not called) throws here.
		new CrashFlagThread(this).start();
		collectDeviceInfo(context);

		saveCrashLog(ex);

		return true;
	}

	/**
	 * 
	 * @param ex
	 *            异常
	 * @return (String) fileName 返回保存的文件名，如 crash-YYYY-MM-DD-
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// Device info goes first, one "key=value" per line, then the trace text; the map lives
		// across calls, so repeated keys overwrite earlier values.
		for (Object deviceInfoEntry : deviceInfo.entrySet()) {
			sb.append(((Map.Entry) deviceInfoEntry).getKey() + "=" + ((Map.Entry) deviceInfoEntry).getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);

		// Each cause in the chain is printed again as its own trace after the top-level trace.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			// Name is "crash-", the time as yyyy-MM-dd-HH-mm-ss, a dash, the epoch milliseconds,
			// then ".log", so two crashes in the same second still get different names.
			String fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";
			// When external storage is not mounted nothing is written, yet the name is still
			// returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(crashLogDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(crashLogDir + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			Log.e("UnCaughtErrorHandler", "an error occured while writing file...", e);
		}
		// Reached only when creating or writing the file throws.
		return null;
	}

	public void init(Context ctx) {
		context = ctx;
		//获取默认异常处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The old handler is read before this one replaces it; reversing the two lines would store
		// this object as its own fallback.
		Thread.setDefaultUncaughtExceptionHandler(this);//设定CrashHandler为默认异常处理器
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {//使用Log.e方法将异常信息打印出来
			Log.e("UnCaughtErrorHandler", "an error occured when collect package info", e);
		}
		// Each declared Build field is read with get(null); a field whose value is null or is not
		// static throws inside its own try, so that field is skipped and the rest are still
		// collected.
		Field[] fields = Build.class.getDeclaredFields();//获取Build中的所有属性
		for (Field field : fields) {
			try {
				field.setAccessible(true);//设置访问修饰符
				deviceInfo.put(field.getName(), field.get(null).toString());//添加信息
				Log.d("UnCaughtErrorHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("UnCaughtErrorHandler", "an error occured when collect crash info", e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			//如果没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {

			//等待一会后结束程序
			try {
				// Waits 3000 ms before ending the process; the flag thread from handleException
				// runs during this pause.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("UnCaughtErrorHandler", "error : ", e);
			}
			//杀死进程
			android.os.Process.killProcess(android.os.Process.myPid());
			//关闭虚拟机
			System.exit(1);
		}
	}
}
