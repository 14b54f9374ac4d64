package app.core;

/**
 * Loads the data of the account in use, again when the account changes.
 */
public class UserDataInitializer {

    private static volatile UserDataInitializer sInstance;

    public static UserDataInitializer getInstance() {
        if (sInstance == null) {
            synchronized (UserDataInitializer.class) {
                if (sInstance == null) {
                    sInstance = new UserDataInitializer();
                }
            }
        }
        return sInstance;
    }

    private String mUserName;

    public void refresh() {
        mUserName = com.torbedor.iReader.account.Account.getInstance().getUserName();
    }

    public String getUserName() {
        return mUserName;
    }
}
