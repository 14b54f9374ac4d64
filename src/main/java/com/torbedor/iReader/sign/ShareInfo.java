/*
 * Pairs an Action string with a ShareData payload.
 */
package com.torbedor.iReader.sign;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    public String Action;
    public ShareData Data;

}
