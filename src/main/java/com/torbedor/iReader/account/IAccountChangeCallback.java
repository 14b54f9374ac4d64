/*
 * Two account-change hooks, before and after, each given the old and new uin and returning a
 * boolean.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.reject.VersionCode;

@VersionCode(600)
public interface IAccountChangeCallback
{
    public boolean onBeforeAccountChange(String oldUin, String newUin);

    public boolean onAfterAccountChange(String oldUin, String newUin);
}
