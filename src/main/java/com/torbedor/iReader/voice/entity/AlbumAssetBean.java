package com.torbedor.iReader.voice.entity;

import android.text.TextUtils;

/**
 * Where and with which token one chapter (audio) of an album is played, as the fee answer gave
 * it; kept so the next play needs no request.
 */
public class AlbumAssetBean
{
    public int mAlbumId;
    public int mAudioId;
    public int mType;
    public String mUrl;
    public String mToken;
    public String mTokenType;
    public int mQuality;
    public int mStatus;
    public String mVipCode;
    public int mDrmStatus;

    /**
     * Playable: it has an address and a token to play it with.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mToken);
    }
}
