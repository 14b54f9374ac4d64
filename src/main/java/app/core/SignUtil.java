package app.core;

import com.torbedor.iReader.account.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day and the user of a sign-in.
 */
public class SignUtil {
    public static String getFormatToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getUserID() {
        return Account.getInstance().getUserName();
    }
}
