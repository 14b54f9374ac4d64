/*
 * Integer playback states shared as plain constants: idle, playing and paused.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.annotation.PublicApi;

@PublicApi
public interface PlayState {
    int IDLE = 0;

    int PLAYING = 1;

    int PAUSED = 2;
}
