/*
 * Holds the fields of an upgrade request (version code and name, checksum, unique key, patch
 * value) and turns them into an encrypted parameter string. Callers fill the fields through the
 * setters, then call getEncryptParams with a key and IV. Encryption is done by
 * CommonUtils.initParam, which is given this object itself.
 */
package cn.dradaria.upgrade.model;

import cn.dradaria.upgrade.util.CommonUtils;
import cn.dradaria.upgrade.util.NuLog;
import cn.dradaria.upgrade.util.encode.InterceptorClientException;

import java.io.UnsupportedEncodingException;

public class PostApkInfo {
    private static final String TAG = "PostApkInfo";
    private int mVersionCode;
    private String mVersionName;
    private String mCheckSum;
    private String mUniqueKey;
    private String mJsonPatchValue;
    private String mEncryptParams;

    public PostApkInfo() {
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public String getCheckSum() {
        return this.mCheckSum;
    }

    public String getUniqueKey() {
        return this.mUniqueKey;
    }

    public String getJsonPatchValue() {
        return this.mJsonPatchValue;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setCheckSum(String checkSum) {
        this.mCheckSum = checkSum;
    }

    public void setUniqueKey(String UniqueKey) {
        this.mUniqueKey = UniqueKey;
    }

    /**
     * The setter name differs from the field: it writes mJsonPatchValue, which getJsonPatchValue
     * reads.
     */
    public void setPatchValue(String PatchValue) {
        this.mJsonPatchValue = PatchValue;
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public String  getEncryptParams(String key, String iv) {
        // Only logged; for example versionCode 12, checkSum "abc", uniqueKey "k", patch "p" gives
        // "version_code=12&check_sum=abc&unique_key=k&patch_value=p", and null fields print as
        // "null".
        String beforeEncrypt = "version_code=" + this.mVersionCode + "&check_sum=" + this.mCheckSum + "&unique_key=" + this.mUniqueKey + "&patch_value=" + this.mJsonPatchValue;
        NuLog.d(TAG, "before Encrypt:" + beforeEncrypt);
        // Starts empty, so either caught exception makes the method return "" rather than null.
        String encryptContent = "";

        try {
            encryptContent = CommonUtils.getInstance().initParam(this, key, iv);
            NuLog.d(TAG, "after Encrypt:" + encryptContent);
        } catch (InterceptorClientException e) {
            e.printStackTrace();
            NuLog.e(TAG, "PostApkInfo InterceptorClientException");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            NuLog.e(TAG, "PostApkInfo UnsupportedEncodingException");
        }

        return encryptContent;
    }
    public void setEncryptParams(String encryptParams) {
        mEncryptParams = encryptParams;
    }

}
