package com.torbedor.iReader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the accounts of the app's server (LoginManager, AccountBundler, AccountPWDChanger,
 * AccountInfoFetcher): a text-message code is issued for a phone and kept; logging in with it makes
 * or finds the phone's account and opens a session. The platform login (a Nubia token or code)
 * logs in the platform account that the account system's OAuth server ("oauth.domain") says the
 * token is for. The texts "sent" are printed and kept per phone. Passwords and platform tokens
 * travel encrypted with the server's RSA key: here a key of its own (publicKey, the app's
 * RsaCipher.PROPERTY_KEY setting). It keeps no password and no account logs in by one.
 */
final class Accounts {

    /** LoginType.TorbedorId's ordinal: the account-and-password login. */
    private static final String TYPE_PASSWORD = "2";

    static final class User {
        final String name;
        final String phone;
        volatile String session = "";
        volatile String token = "";

        User(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final KeyPair mKey = newKey();
    private final Map<String, User> mUsers = new ConcurrentHashMap<>();
    /** phone -> the code last texted to it and its id */
    private final Map<String, String[]> mCodes = new ConcurrentHashMap<>();
    /** pcode_sid -> phone, for setting a password with a checked code */
    private final Map<String, String> mCheckedCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mTexts = new ConcurrentHashMap<>();
    private int mNextSid = 1;

    void register(HttpServer server) {
        server.createContext("/api/account/pcode", this::pcode);
        server.createContext("/api/account/login", this::login);
        server.createContext("/api/account/platform/login", this::platformLogin);
        server.createContext("/api/account/password/", this::password);
        server.createContext("/api/user/info", this::info);
        server.createContext("/zybook3/app/app.php", this::secureCenter);
    }

    /** The user whose name and session a request carries (usr, rgt), or null. */
    User user(Map<String, String> params) {
        User user = mUsers.get(String.valueOf(params.get("usr")));
        return user != null && user.session.length() > 0 && user.session.equals(params.get("rgt")) ? user : null;
    }

    /** The key the app encrypts for this server with (Base64 X.509). */
    String publicKey() {
        return Base64.getEncoder().encodeToString(mKey.getPublic().getEncoded());
    }

    /** The last text sent to phone. */
    String text(String phone) {
        return mTexts.get(phone);
    }

    private void pcode(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            AppServer.answer(exchange, "{\"code\":40001,\"msg\":\"手机号格式不正确\"}");
            return;
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        String sid;
        synchronized (this) {
            sid = String.valueOf(mNextSid++);
        }
        mCodes.put(phone, new String[] {code, sid});
        mTexts.put(phone, "验证码 " + code);
        System.out.println("AppServer: text to " + phone + ": 验证码 " + code);
        AppServer.answer(exchange, "{\"code\":0,\"msg\":\"验证码已发送\"}");
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String name = String.valueOf(params.get("name"));
        if (TYPE_PASSWORD.equals(params.get("type"))) {
            AppServer.answer(exchange, "{\"code\":50001,\"msg\":\"帐号或密码错误\"}");
            return;
        }
        String[] issued = mCodes.get(name);
        if (issued == null || !issued[0].equals(params.get("secret"))) {
            AppServer.answer(exchange, "{\"code\":50002,\"msg\":\"验证码错误\"}");
            return;
        }
        mCodes.remove(name);
        mCheckedCodes.put(issued[1], name);
        User user = null;
        for (User u : mUsers.values()) {
            if (name.equals(u.phone)) {
                user = u;
            }
        }
        boolean created = user == null;
        if (created) {
            user = new User("u" + name, name);
            mUsers.put(user.name, user);
        }
        AppServer.answer(exchange, loginAnswer(open(user), issued[1], created));
    }

    /**
     * The login with another platform's token or code (bindinfo): only the platform account whose
     * it is, and that the request names (uid) where it names one, logs in, as the account being
     * bound (the session's user) or as its own account here.
     */
    private void platformLogin(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        JSONObject data = bindData(params.get("bindinfo"));
        String account = data == null ? null : platformAccount(data.optString("auth_token"));
        if (account == null || data.has("uid") && !account.equals(data.optString("uid"))) {
            AppServer.answer(exchange, "{\"code\":40002,\"msg\":\"授权信息无效\"}");
            return;
        }
        User user = user(params);
        boolean created = user == null;
        if (created) {
            String name = "p" + Integer.toHexString(account.hashCode());
            user = mUsers.computeIfAbsent(name, n -> new User(n, ""));
        }
        AppServer.answer(exchange, loginAnswer(open(user), null, created));
    }

    /** bindinfo's Data, decrypted with the AES key in its AesKey (RSA-encrypted with this server's key); null if unreadable. */
    private JSONObject bindData(String bindInfo) {
        try {
            JSONObject info = new JSONObject(bindInfo);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, mKey.getPrivate());
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(info.getString("AesKey"))), "AES"));
            return new JSONObject(new String(aes.doFinal(Base64.getDecoder().decode(info.getString("Data"))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Whose the token or code is, as the OAuth server answers; null for one it never issued. */
    private static String platformAccount(String token) {
        try {
            HttpURLConnection check = (HttpURLConnection) new URL(System.getProperty("oauth.domain", "http://127.0.0.1:8088")
                    + "/oauth2/check").openConnection();
            check.setDoOutput(true);
            check.getOutputStream().write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            return answer.optInt("code") == 0 ? answer.getJSONObject("response").getString("account") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Password change and reset: the session or a checked code must name the account. */
    private void password(HttpExchange exchange) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        String sid = params.get("pcode_sid");
        boolean known = sid != null ? mCheckedCodes.remove(sid) != null
                : mUsers.containsKey(String.valueOf(params.get("user_name")))
                && mUsers.get(params.get("user_name")).session.equals(params.get("session_id"));
        AppServer.answer(exchange, known ? "{\"code\":0,\"msg\":\"密码已修改\"}" : "{\"code\":50003,\"msg\":\"请重新验证\"}");
    }

    private void info(HttpExchange exchange) throws IOException {
        User user = user(AppServer.params(exchange));
        if (user == null) {
            AppServer.answer(exchange, "{\"code\":50000,\"msg\":\"请先登录\"}");
            return;
        }
        AppServer.answer(exchange, "{\"code\":0,\"msg\":\"\",\"body\":" + profile(user) + "}");
    }

    /** The account safety page (ca=User_SecureCenter.Index), whose 修改密码 gives the page bridge's modifyPassword. */
    private void secureCenter(HttpExchange exchange) throws IOException {
        User user = user(AppServer.params(exchange));
        String body = user == null ? "<p>请先登录</p>"
                : "<p>帐号：" + user.name + "</p><p>绑定手机：" + (user.phone.isEmpty() ? "未绑定" : masked(user.phone)) + "</p>"
                + "<p><a href=\"javascript:TorbeDorJS.do_command('{&quot;Action&quot;:&quot;modifyPassword&quot;,&quot;Data&quot;:{}}')\">修改密码</a></p>";
        AppServer.answer(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>帐号安全</title></head><body>" + body + "</body></html>");
    }

    private User open(User user) {
        user.session = Long.toHexString(mRandom.nextLong());
        user.token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        return user;
    }

    private static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String profile(User user) {
        try {
            return new JSONObject().put("name", user.name).put("nick", "书友" + user.name.substring(Math.max(1, user.name.length() - 4)))
                    .put("avatar", "").put("zyeid", "").put("phone", user.phone).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String loginAnswer(User user, String pcodeSid, boolean created) {
        try {
            JSONObject body = new JSONObject(profile(user)).put("reg_type", user.session).put("token", user.token)
                    .put("is_newly_bind", created);
            if (pcodeSid != null) {
                body.put("pcode_sid", pcodeSid);
            }
            return new JSONObject().put("code", 0).put("msg", "登录成功").put("body", body).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
