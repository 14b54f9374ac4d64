package com.torbedor.iReader.Slide;

import android.text.TextUtils;
import android.util.Xml;

import com.torbedor.iReader.tools.LOG;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

import app.core.SlideGroup;

/**
 * Reads the side-menu configuration:
 * {@code <slide banner="url"><group><row type="plugin"><item name="" url="" version="" test=""/>}.
 * An item with a "test" attribute is kept only when it equals testConfig.
 */
public class SlideParser {

    private final ArrayList<SlideGroup> groups = new ArrayList<SlideGroup>();
    private String bannerURL = "";

    /** False when the stream is null or cannot be read; isAsset marks the bundled file. */
    public boolean onParser(InputStream in, boolean isAsset, String testConfig) {
        groups.clear();
        bannerURL = "";
        if (in == null) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            SlideGroup group = null;
            SlideRow row = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("slide".equals(tag)) {
                    String banner = parser.getAttributeValue(null, "banner");
                    bannerURL = banner == null ? "" : banner;
                } else if ("group".equals(tag)) {
                    group = new SlideGroup();
                    groups.add(group);
                } else if ("row".equals(tag) && group != null) {
                    row = new SlideRow();
                    row.mType = parser.getAttributeValue(null, "type");
                    group.rows.add(row);
                } else if ("item".equals(tag) && row != null) {
                    String test = parser.getAttributeValue(null, "test");
                    if (!TextUtils.isEmpty(test) && !test.equals(testConfig)) {
                        continue;
                    }
                    SlideRowChildren child = new SlideRowChildren();
                    child.mName = parser.getAttributeValue(null, "name");
                    child.mURL = parser.getAttributeValue(null, "url");
                    child.mVersion = parser.getAttributeValue(null, "version");
                    row.mArrayList.add(child);
                }
            }
            return !groups.isEmpty();
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public ArrayList<SlideGroup> getArrayList() {
        return groups;
    }

    public String getBannerURL() {
        return bannerURL;
    }
}
