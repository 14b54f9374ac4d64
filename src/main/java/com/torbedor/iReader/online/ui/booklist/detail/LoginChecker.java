package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.account.Account;

/**
 * Whether comments are blocked because there is no account to post them under.
 */
public class LoginChecker {

    public static boolean isBlocked() {
        return !Account.getInstance().hasAccount();
    }
}
