// Stand-in for the carrier number-auth SDK's internal exception reporter (closed SDK, obfuscated,
// not served): it logs the exception.
package com.mobile.auth.gatewayauth;

public class a {
    public static void a(Throwable e) {
        ExceptionHandler.handle(e);
    }
}
