package app.core;

/** The user asked for a verification code for phone. */
public interface PcodeListener {
    void onGetPcode(String phone, int countryId);
}
