/*
 * Wraps a ReYunCore in a CallbackAdapter and returns it as a ReYunCallback.
 */
package com.dradaria.da.sdk;

public class CallbackFactory {

  public static ReYunCallback create(ReYunCore impl) {
    return new CallbackAdapter(impl);
  }
}
