package com.fendatro.advert.common.util.log;

import android.app.Application;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Static wrapper over android.util.Log. Every call does nothing unless Debug is true. Most
 * messages are prefixed with the calling method, file and line.
 */
public class Log {

  private static String tag = "wanAd" ;
  /**
   * Stays true until init runs, so logging is on by default.
   */
  private static boolean Debug = true;
  /**
   * Messages longer than this many characters are split into pieces of at most this length.
   */
  private static int LOG_MAXLENGTH = 4000;

  /**
   * 初始化日志方案,读取assets目录下Log.ini来配置是否显示日志
   */
  public static void init(Application application) {
    Debug = initLog(application);
  }

  /**
   * Returns false only when the asset text is exactly "false". A missing asset, a read error, an
   * empty file or any other content, even "false" with a trailing newline, keeps logging on.
   */
  private static boolean initLog(Application context) {
    String isLog = "";
    try {
      InputStream is = context.getAssets().open("Log.ini");
      int size = is.available();

      // Read the entire asset into a local byte buffer.
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();

      // Convert the buffer into a string.
      isLog = new String(buffer, "UTF-8");
    } catch (Exception e) {
      Log.i(e.getMessage());
    }
    if (TextUtils.isEmpty(isLog))
      return true;
    else if (isLog.equals("false"))
      return false;
    else
      return true;
  }

  /**
   * These hold the most recently captured caller. createLog reads whatever getMethodNames wrote
   * last, so they are shared by all threads.
   */
  static String className;
  static String methodName;
  static int lineNumber;

  private static boolean isDebuggable() {
    return Debug;
  }

  /**
   * Example output: "methodName : onCreate(MainActivity.java:42)---\thello".
   */
  private static String createLog(String log) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("methodName : ");
    buffer.append(methodName + "");
    buffer.append("(");
    buffer.append(className);
    buffer.append(":");
    buffer.append(lineNumber);
    buffer.append(")---");
    buffer.append("\t" + log);
    return buffer.toString();
  }

  /**
   * Index 0 is the logging method that created the Throwable, so index 1 is its caller. This only
   * works when called directly from the public e/i/d/v/w/wtf methods.
   */
  private static void getMethodNames(StackTraceElement[] sElements) {
    className = sElements[1].getFileName();
    methodName = sElements[1].getMethodName();
    lineNumber = sElements[1].getLineNumber();
  }

  public static void e(String message) {
    if (!isDebuggable()) {
      return;
    }
    // Null or empty messages are dropped here before anything is logged.
    if (TextUtils.isEmpty(message)) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    // Long messages are trimmed and sent in pieces without the caller prefix. For example, 9000
    // characters go out as 4000, 4000 and 1000, and each piece is trimmed again.
    if (message.length() > LOG_MAXLENGTH) {
      String s = message.trim();
      int index = 0;
      int maxLength = LOG_MAXLENGTH;
      while (index < s.length()) {
        String sub;
        if (s.length() <= index + maxLength) {
          sub = s.substring(index);
        } else {
          sub = s.substring(index, index + maxLength);
        }
        index += maxLength;
        android.util.Log.e(tag, sub.trim());
      }
    } else {
      android.util.Log.e(tag, createLog(message));
    }
  }

  public static void e(String TAG, String message) {
    if (!isDebuggable()) {
      return;
    }
    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    // Pieces of a long message always go under the default tag, whatever TAG is.
    if (message.length() > LOG_MAXLENGTH) {
      String s = message.trim();
      int index = 0;
      int maxLength = LOG_MAXLENGTH;
      while (index < s.length()) {
        String sub;
        if (s.length() <= index + maxLength) {
          sub = s.substring(index);
        } else {
          sub = s.substring(index, index + maxLength);
        }
        index += maxLength;
        android.util.Log.e(tag, sub.trim());
      }
    } else {
      // A null or empty TAG falls back to the default tag.
      if (!TextUtils.isEmpty(TAG)) {
        android.util.Log.e(TAG, createLog(message));
      } else {
        android.util.Log.e(tag, createLog(message));
      }
    }
  }

  public static void i(String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    if (message.length() > LOG_MAXLENGTH) {
      String s = message.trim();
      int index = 0;
      int maxLength = LOG_MAXLENGTH;
      while (index < s.length()) {
        String sub;
        if (s.length() <= index + maxLength) {
          sub = s.substring(index);
        } else {
          sub = s.substring(index, index + maxLength);
        }
        index += maxLength;
        android.util.Log.i(tag, sub.trim());
      }
    } else {
      android.util.Log.i(tag, createLog(message));
    }
  }

  public static void i(String TAG, String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    // A null or empty TAG falls back to the default tag.
    if (!TextUtils.isEmpty(TAG)) {
      android.util.Log.i(TAG, createLog(message));
    } else {
      android.util.Log.i(tag, createLog(message));
    }
  }

  public static void d(String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    android.util.Log.d(tag, createLog(message));
  }

  public static void v(String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    android.util.Log.v(tag, createLog(message));
  }

  public static void w(String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    android.util.Log.w(tag, createLog(message));
  }

  public static void wtf(String message) {
    if (!isDebuggable()) {
      return;
    }

    // This is to print the File name and line number to the LogCat
    getMethodNames(new Throwable().getStackTrace());
    android.util.Log.wtf(tag, createLog(message));
  }
}
