package app.core;

import android.support.annotation.Nullable;

/**
 * Callbacks for the login flow: auth start, result, or cancellation.
 */
public interface AuthListener {
    /**
     * 登录回调
     *
     * @param isNewUser  是否是新用户
     * @param code       服务器登录成功时返回的code
     * @param nickName   登录时的昵称
     */
    public void onLoginResult(boolean isNewUser, int code, @Nullable String nickName);

    /**
     * 取消登录回调
     */
    public void onLoginCancelled();

    /**
     * 回调鉴权开始
     */
    public void onAuthStart();
}
