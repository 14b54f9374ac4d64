package cn.dradaria.componentsdk.pay;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cn.dradaria.componentsdk.pay.crypto.ByteCodec;
import cn.dradaria.componentsdk.pay.crypto.DesKeyGenerator;
import cn.dradaria.componentsdk.pay.crypto.RsaHelper;
import cn.dradaria.componentsdk.until.LogUtil;

public class PayUtils {
    private static HashMap<String, String> contactMap = new HashMap<String, String>();// 存储联系人

    private static HashMap<String, String> matchedContactMap = new HashMap<String, String>();// 存储匹配过的联系人

    /**
     * Parses "a,1;b,2" into {a=1, b=2}. A pair without a comma maps to "". Text after a second
     * comma is dropped, and a later duplicate key overwrites an earlier one. Null input gives an
     * empty map.
     */
    public static HashMap<String, String> parseKeyValues(String keyValues) {
        HashMap<String, String> nameValueMap = new HashMap<String, String>();
        if (keyValues != null) {
            String[] pairs = keyValues.split(";");
            for (String pair : pairs) {
                String[] nameValue = pair.split(",");

                if (nameValue != null) {
                    if (nameValue.length == 1) {
                        nameValueMap.put(nameValue[0], "");
                    } else {
                        nameValueMap.put(nameValue[0], nameValue[1]);
                    }
                }
            }
        }
        return nameValueMap;
    }

    /**
     * 获取DES密钥，首次调用时随机生成
     */
    public static byte[] getDesKey() {
        // Generated once from a random 128-bit number in decimal and cached in
        // PayConstants.keyData. Later calls return the same array.
        if (PayConstants.keyData == null) {
            PayConstants.keyData = DesKeyGenerator.generateKey(new BigInteger(128, new SecureRandom()).toString());
        }
        // Concatenating an array logs its type and identity hash, not the key bytes.
        LogUtil.debug("desKey", PayConstants.keyData + "");
        return PayConstants.keyData;
    }

    /**
     * 获取公钥
     */
    public static RSAPublicKey getRsaPublicKey(Context ctx) {
        RSAPublicKey publicKey = RsaHelper.getPublicKey(PayConstants.rsaKeyThree, "10001");
        return publicKey;
    }

    /**
     * 获取公钥模
     */
    public static String getPublicKeyModulus() {
        return PayConstants.rsaKeyThree;
    }

    /**
     * close() writes the gzip trailer, so the bytes are taken only after it. Returns null on
     * IOException.
     */
    public static byte[] gzipCompress(StringBuffer data) {
        try {
            byte[] t = data.toString().getBytes("utf-8");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(t);
            gzipOutputStream.flush();
            gzipOutputStream.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(data);
            gzipOutputStream.flush();
            gzipOutputStream.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] rsaEncrypt(byte[] data, Context ctx) {
        // Null or empty input returns null instead of being encrypted.
        if (data != null && data.length != 0) {
            RSAPublicKey rsaKey = getRsaPublicKey(ctx);
            return RsaHelper.encrypt(rsaKey, data);
        }

        return null;
    }

    /**
     * Returns null on IOException, which includes input that is not gzip data.
     */
    public static byte[] gzipDecompress(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream gzipInputStream = new GZIPInputStream(bais);

            // gzip解压
            int len = 0;
            byte[] buffer = new byte[1024];

            byte[] result = new byte[0];
            while ((len = gzipInputStream.read(buffer)) != -1) {
                // Each read copies the accumulated result into a new array one chunk longer. For
                // example, 2500 bytes read as 1024+1024+452 build arrays of 1024, 2048 and 2500.
                byte[] temp = new byte[result.length + len];
                System.arraycopy(result, 0, temp, 0, result.length);
                System.arraycopy(buffer, 0, temp, result.length, len);

                result = temp;
            }
            gzipInputStream.close();
            bais.close();

            return result;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 读取通讯录中的手机号与姓名
    private static HashMap<String, String> loadContacts(Context mContext) {
        Uri uri = Uri.parse("content://contacts/phones");
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id", "number", "name"}, null, null, "_id asc");
        String number;
        String name;
        while (cursor != null && cursor.moveToNext()) {
            // Dashes are removed before the checks, e.g. 138-1234-5678 becomes 13812345678.
            number = cursor.getString(1).replace("-", "".trim()); // get number
            name = cursor.getString(2); // get name
            if (number == null || number.trim().equals("".trim()) || name == null || name.trim().equals("".trim())) {
                continue;
            }

            number = normalizePhone(number);

            // Only 11-digit numbers starting with 1 are kept. A later contact with the same number
            // overwrites the name.
            if (isMobileNumber(number)) {
                contactMap.put(number, name);
            }
        }

        return contactMap;
    }

    // 匹配联系人
    public static HashMap<String, String> matchContacts(Map<String, String> phoneMap, Context mContext) {
        // Once any match exists, this cached map is returned for every later call, whatever
        // phoneMap is passed.
        if (matchedContactMap != null && !matchedContactMap.isEmpty()) {
            return matchedContactMap;
        }

        // Contacts are read from the provider only while the cache is empty.
        if (contactMap == null || contactMap.isEmpty()) {
            contactMap = loadContacts(mContext);
        }

        if (phoneMap != null && !phoneMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = phoneMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                // phoneMap keys are looked up as phone numbers. The result is keyed by phoneMap's
                // value and maps to the contact name.
                String value = contactMap.get(key); // value为名字
                if (value != null) {
                    matchedContactMap.put(entry.getValue(), value);
                }
            }
        }

        return matchedContactMap;
    }

    // 国家区号转换，只支持+86的中国区号，把+86换成空字符串
    public static String normalizePhone(String phone) {
        if (phone == null || phone.trim().equals("".trim())) {
            return phone;
        }
        return stripCountryCode(phone);
    }

    // 去掉+86前缀
    private static String stripCountryCode(String phone) {
        // "+8613812345678" becomes "13812345678". Any other prefix is left untouched.
        if (phone.startsWith("+86")) {
            return phone.substring(3);
        }
        return phone;
    }

    public static boolean isMobileNumber(String phone) {
        // Checks only the leading digit and the length, not that all characters are digits. phone
        // must be non-null.
        if (phone.startsWith("1") && phone.length() == 11) {
            return true;
        }
        return false;
    }

    public static int randomLetter() {
        // The shift makes the value non-negative, so the result is always a code from 'a' (97) to
        // 'z' (122).
        return Math.abs(new Random().nextInt() >>> 1) % 26 + (int) 'a';
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Six digits, year then month, in the device's default time zone.
     */
    public static String formatYearMonth(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        return dateFormat.format(date);
    }

    public static Bitmap decodeBitmap(byte[] bitmapData){
        // Null or empty data gives the decoder a null stream.
        InputStream in = toInputStream(bitmapData);
        return BitmapFactory.decodeStream(in);
    }

    public static byte[] compressToJpeg(Bitmap bitmap){
        ByteArrayOutputStream out = null;
        byte[] bytes = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,75,out);
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    private static InputStream toInputStream(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return new ByteArrayInputStream(bytes);
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the lookup of this app's own package fails.
        int versionCode = 0;
        String pkName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionCode;
        }
        return versionCode;
    }


    public static String encodeString(String str) {
        if (str == null) {
            return null;
        }
        // Uses the platform default charset. XOR with 0xFF flips every bit, e.g. 'A' (0x41)
        // becomes 0xBE. Applying it twice restores the byte.
        byte[] source = str.getBytes();
        for (int i = 0; i < source.length; i++) {
            source[i] = (byte) (source[i] ^ 0XFF);
        }
        return ByteCodec.encode(source);
    }

    public static String decodeString(String str) {
        byte[] sourceByte = ByteCodec.decode(str);
        // Same bit flip as encodeString, so decodeString(encodeString(s)) returns s when both use
        // the same default charset.
        for (int i = 0; i < sourceByte.length; i++) {
            sourceByte[i] = (byte) (sourceByte[i] ^ 0XFF);
        }
        return new String(sourceByte);
    }


    public static int getResourceId(Context context, String name, String defType) {
        if (context == null) {
            // -1 marks a null context. getIdentifier itself returns 0 for an unknown name.
            return -1;
        }

        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取指定包名应用的版本号，获取失败返回-1
     */
    public static int getPackageVersionCode(Context context, String packageName
    ) {
        // Null, empty and whitespace-only names all give -1, as does any lookup failure.
        if (isBlank(packageName)) {
            return -1;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {

                return -1;
            }

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return -1;
    }


    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }

        }

        return true;
    }


}
