package com.torbedor.iReader.sign;

import com.torbedor.iReader.account.Account;

import app.core.BookshelfHelper;

/**
 * Who the stored sign-in data belongs to.
 */
public class SignUserInfo {

    public static String getUserId() {
        return BookshelfHelper.getUserID();
    }

    public static String getUserName() {
        return Account.getInstance().getUserName();
    }
}
