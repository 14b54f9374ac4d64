/*
 * Callback contract for an integer value that is either changed or reset.
 */
package com.huawei.openalliance.ad.media.listener;

/**
 * Value listener.
 */
public interface MediaValueListener {
    void onValueChanged(int value);

    void onValueReset(int value);
}
