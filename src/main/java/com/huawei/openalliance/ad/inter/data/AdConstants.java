/*
 * Declares two shared integer constants, zero and one, for ad data.
 */
package com.huawei.openalliance.ad.inter.data;

public interface AdConstants {

    int VALUE_ZERO = 0;

    int VALUE_ONE   = 1;
}
