/*
 * Logging helpers under one fixed tag. When DEBUG is on, createMessage adds a prefix naming the
 * caller, which getFunctionName finds by walking the stack. The e variants write through Log.e in
 * both modes and add the prefix only in debug. A tag argument becomes a bracketed part of the
 * text, while the Log tag stays TAG.
 */
package cn.dradaria.accountsdk.common;

import android.util.Log;

public class SDKLogUtils
{
  /**
   * Static and not final, so a change through setLogFlag affects callers on every thread.
   */
  public static boolean DEBUG = false;
  public static final String TAG = "NBAccountSDK-full";
  
  /**
   * Falls back to the bare message when no caller frame is found.
   */
  public static String createMessage(String message)
  {
    String functionName = getFunctionName();
    if (functionName != null) {
      return functionName + " - " + message;
    }
    return message;
  }
  
  public static void d(String message)
  {
    if (!DEBUG) {
      return;
    }
    message = createMessage(message);
  }
  
  public static void d(String tag, String message)
  {
    if (DEBUG)
    {
      String text = "[" + tag + "] " + createMessage(message);
    }
  }
  
  /**
   * With DEBUG off, the message is logged unchanged; with it on, the caller prefix and " - " come
   * first.
   */
  public static void e(String message)
  {
    if (DEBUG)
    {
      Log.e("NBAccountSDK-full", createMessage(message));
      return;
    }
    Log.e("NBAccountSDK-full", message);
  }
  
  /**
   * Example: for tag "Net" and message "fail", the output without debug is "[Net] fail".
   */
  public static void e(String tag, String message)
  {
    if (DEBUG)
    {
      Log.e("NBAccountSDK-full", "[" + tag + "] " + createMessage(message));
      return;
    }
    Log.e("NBAccountSDK-full", "[" + tag + "] " + message);
  }
  
  // Describes the first stack frame outside Thread and this class
  public static String getFunctionName()
  {
    // Native frames are skipped along with Thread and this class, so the first frame left is the
    // code that called the logger.
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    if (stackTrace == null) {
      return null;
    }
    int length = stackTrace.length;
    int index = 0;
    while (index < length)
    {
      StackTraceElement element = stackTrace[index];
      if ((!element.isNativeMethod()) && (!element.getClassName().equals(Thread.class.getName())) && (!element.getClassName().equals(SDKLogUtils.class.getName()))) {
        // Thread name, thread id, source file and line, e.g. "[main(1):Foo.java:42]".
        return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "):" + element.getFileName() + ":" + element.getLineNumber() + "]";
      }
      index += 1;
    }
    return null;
  }
  
  public static void i(String message)
  {
    if (!DEBUG) {
      return;
    }
    message = createMessage(message);
  }
  
  public static void i(String tag, String message)
  {
    if (DEBUG)
    {
      String text = "[" + tag + "] " + createMessage(message);
    }
  }
  
  public static void setLogFlag(boolean debug)
  {
    DEBUG = debug;
  }
  
  public static void w(String message)
  {
    if (!DEBUG) {
      return;
    }
    message = createMessage(message);
  }
  
  public static void w(String tag, String message)
  {
    if (DEBUG)
    {
      String text = "[" + tag + "] " + createMessage(message);
    }
  }
  
  public static void w(String tag, String message, Throwable throwable)
  {
    if (DEBUG)
    {
      String text = "[" + tag + "] " + createMessage(message);
    }
  }
}
