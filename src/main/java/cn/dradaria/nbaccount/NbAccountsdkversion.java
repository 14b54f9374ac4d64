/*
 * Deprecated holder of the version strings for the account, OAuth and merged-account SDKs.
 */
package cn.dradaria.nbaccount;

@Deprecated
public class NbAccountsdkversion {
    public static final String ACCOUNT_SDK_VERSION = "1.1.0";//account
    public static final String OAUTH_SDK_VERSION = "1.0.3";//oauth
    public static final String MERGE_ACCOUNT_SDK_VERSION = "2.0.0";//merge account
}
