/*
 * Holds one task state read from JSON: status and progress as ints and an optional fetchUrl, each
 * bound to a key of the same name.
 */
package com.torbedor.iReader.sign;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShelfNewUserTaskStateModel implements  Serializable{
    private static final long serialVersionUID = 1L;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "progress")
    public int progress;
    @JSONField(name = "fetchUrl")
    @Nullable
    public String fetchUrl;
}
