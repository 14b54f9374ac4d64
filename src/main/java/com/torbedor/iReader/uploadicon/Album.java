package com.torbedor.iReader.uploadicon;

/** A picture (or album of pictures) offered when choosing an avatar. */
public class Album {
    public String mAlbumId;
    public String mCoverUrl;
    /** 1 for an album of the device's gallery, others for single pictures. */
    public int mImageType;
    public int mPosition;
}
