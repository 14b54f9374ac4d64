package app.core;

import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.MD5;

import java.nio.charset.Charset;

/**
 * 文字加密
 */
public class TextCipher {
	/**
	 * 文字加密
	 * @param text 明文或密文
	 * @param cipher 0 加密，1 解密
	 * No.1 key = md5(md5(md5("")).substring(16, 32))
	 * No.2 prefix = (0 == cipher ? md5(time) : text).substring(0, 4)
	 * No.3 cipher_key = md5(prefix + key)
	 * No.4 source = (0 == cipher ? text.getBytes() : Base64.decode(text.substring(4)))
	 * No.5 source[i] ^= cipher_key.getBytes()[i % 32]
	 * No.6 cipher == 0 ? prefix + Base64.encode(source) : new String(source)
	 */
	public static String transform(String text, int cipher) {
		if (text == null || text.length() == 0 || (1 == cipher && text.length() <= 4)) {
			return "";
		}

		String key = MD5.getMD5(MD5.getMD5(MD5.getMD5("")).substring(16, 32));
		String time = Long.toString(System.currentTimeMillis());
		String enTextKey = MD5.getMD5(time);
		String prefix = 0 == cipher ? enTextKey.substring(0, 4) : text.substring(0, 4);
		byte[] xkey = MD5.getMD5(prefix + key).
				getBytes(Charset.forName("UTF-8"));
		byte[] source = 0 == cipher ? text.getBytes(Charset.forName("UTF-8")) :
				BASE64.decode(text.substring(4, text.length()));
		if (null == source) {
			return "";
		}
		for (int i = 0; i < source.length; i++) {
			source[i] = (byte) (source[i] ^ xkey[i % 32]);
		}
		return 0 == cipher ? prefix + BASE64.encode(source) : new String(source, Charset.forName("UTF-8"));
	}
}
