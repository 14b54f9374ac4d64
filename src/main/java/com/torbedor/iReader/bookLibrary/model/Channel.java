package com.torbedor.iReader.bookLibrary.model;

import android.text.TextUtils;

import app.core.FragmentClient;

/**
 * A channel (tab) of the book library: a native page or a web page (url), its place in the user's
 * order, and the page built for it once shown. Channels are the same when their ids are.
 */
public class Channel {
    public String id;
    public String name;
    public String url;
    public boolean isNative;
    public boolean isEditable;
    public int sortIndex;
    public FragmentClient mFragmentClient;

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && TextUtils.equals(id, ((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
