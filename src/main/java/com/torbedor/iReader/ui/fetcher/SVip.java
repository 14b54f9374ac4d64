/*
 * Serializable bean whose four int fields are bound by fastjson JSONField to JSON keys of the same
 * names.
 */
package com.torbedor.iReader.ui.fetcher;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SVip implements Serializable {
    @JSONField(name = "isVipUser")
    public int isVipUser;

    @JSONField(name = "isVipBook")
    public int isVipBook;

    @JSONField(name = "isComicBook")
    public int isComicBook;

    @JSONField(name = "vBuy")
    public int vBuy;
}
