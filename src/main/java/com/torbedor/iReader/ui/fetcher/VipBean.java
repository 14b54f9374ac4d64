/*
 * Serializable fastjson bean with the same four int fields as SVip, plus a nested SVip object read
 * from the svip key.
 */
package com.torbedor.iReader.ui.fetcher;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VipBean  implements Serializable {
    @JSONField(name = "isVipUser")
    public int isVipUser;

    @JSONField(name = "isVipBook")
    public int isVipBook;

    @JSONField(name = "isComicBook")
    public int isComicBook;

    @JSONField(name = "vBuy")
    public int vBuy;

    @JSONField(name = "svip")
    public SVip svip;
}
