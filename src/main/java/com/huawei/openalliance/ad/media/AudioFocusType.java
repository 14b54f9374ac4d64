/*
 * Three int codes, 0 to 2, for an audio focus policy; no logic lives here.
 */
package com.huawei.openalliance.ad.media;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface AudioFocusType {

    int GAIN_AUDIO_FOCUS_ALL = 0;

    int NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE = 1;

    int NOT_GAIN_AUDIO_FOCUS_ALL = 2;
}
