package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * The app's side of the account module.
 */
public class AccountProxy extends Proxy<IBinder> {
    @Override
    public String getModuleId() {
        return "account";
    }

    public AccountProxy() {
        super();
    }
}
