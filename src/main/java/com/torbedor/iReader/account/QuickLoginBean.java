package com.torbedor.iReader.account;

/**
 * The one-tap login SDK's answer, read with fastjson: its result code and the token to log in
 * with.
 */
public class QuickLoginBean
{
    private String code;
    private String token;
    private String msg;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }
}
