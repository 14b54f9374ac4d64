package cn.dradaria.upgrade.util;

import android.text.TextUtils;
import android.util.Base64;

import cn.dradaria.upgrade.http.DownloadRequest;
import cn.dradaria.upgrade.model.PostApkInfo;
import cn.dradaria.upgrade.util.encode.InterceptorClientException;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parameter encryption for the upgrade server, and shell helpers. Requests are sent as
 * "appkey=<appKey>&data=<Base64 of AES/CBC over the JSON parameters>", the key being the first
 * 16 bytes of SHA-256(secretKey) and the IV the first 16 bytes of MD5(appKey); answers come back
 * as Base64 of the same cipher, or as plain JSON.
 */
public class CommonUtils {
    private static CommonUtils sInstance;

    public static synchronized CommonUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CommonUtils();
        }
        return sInstance;
    }

    private static Cipher cipher(int mode, String secretKey, String appKey) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes("UTF-8")), 16);
        byte[] iv = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(String plain, String secretKey, String appKey) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, secretKey, appKey).doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded, String secretKey, String appKey) throws Exception {
        byte[] in = Base64.decode(encoded.trim(), Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE, secretKey, appKey).doFinal(in), "UTF-8");
    }

    private static String form(String data, String appKey) throws UnsupportedEncodingException {
        return "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8");
    }

    public String initParam(PostApkInfo info, String secretKey, String appKey)
            throws InterceptorClientException, UnsupportedEncodingException {
        try {
            JSONObject json = new JSONObject();
            json.put("version_code", info.getVersionCode());
            json.put("version_name", info.getVersionName());
            json.put("check_sum", info.getCheckSum());
            json.put("unique_key", info.getUniqueKey());
            json.put("patch_value", info.getJsonPatchValue());
            return form(encrypt(json.toString(), secretKey, appKey), appKey);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (Exception e) {
            throw new InterceptorClientException("encrypt failed", e);
        }
    }

    public String encodeParam(Map<String, Object> params, String secretKey, String appKey) throws Exception {
        return form(encrypt(new JSONObject(params).toString(), secretKey, appKey), appKey);
    }

    /** The plain JSON answer; an answer that is not encrypted is returned as it is. */
    public String decodeResult(String content, String secretKey, String appKey) {
        String text = content.trim();
        if (text.startsWith("{")) {
            return text;
        }
        try {
            return decrypt(text, secretKey, appKey);
        } catch (Exception e) {
            NuLog.e("CommonUtils", "decodeResult failed " + e);
            return null;
        }
    }

    /** True when the new apk (or, for a patch, the rebuilt apk) is already at its save path. */
    public boolean isNewVersionApkExist(DownloadRequest request) {
        File file = new File(request.getDownloadPath() + request.getSaveFileName());
        if (!file.exists()) {
            return false;
        }
        String md5 = MD5Util.getFileMD5(file.getAbsolutePath());
        return md5 != null && md5.equalsIgnoreCase(request.getCheckSumNew());
    }

    /** Runs a command and returns its output and error text, or null when it cannot run. */
    public static String doExec(String[] cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
            process.waitFor();
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
