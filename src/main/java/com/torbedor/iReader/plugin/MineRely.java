package com.torbedor.iReader.plugin;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;

/**
 * What the "mine" pages rely on from the app.
 */
public class MineRely {
    /** Told when a request of the mine pages has finished. */
    public interface IRequestListener {
        void onLoadComplete();
    }

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().addAccountChangeCallback(callback);
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().removeAccountChangeCallback(callback);
    }
}
