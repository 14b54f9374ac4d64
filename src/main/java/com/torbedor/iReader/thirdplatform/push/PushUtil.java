package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.account.Account;

/**
 * What the push providers register with.
 */
public class PushUtil {
    /** The signed-in user's id, the alias the pushes are addressed to. */
    public static String getUserId() {
        return Account.getInstance().getUserId();
    }
}
