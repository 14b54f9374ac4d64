package app.core;

import com.dradaria.push.PushState;

/**
 * PushState plus whether a registration answer has come back at all.
 */
public class PushRegistrationState extends PushState {
    private static boolean sHasRegisterResult = false;

    public static void setRegisterResult(boolean result) {
        sHasRegisterResult = true;
        setRegistered(result);
    }

    public static boolean hasRegisterResult() {
        return sHasRegisterResult;
    }

    public static void setAliasResult(boolean result) {
        setAliasSet(result);
    }
}
