// Stand-in for SVGAPlayer's parsed animation (not served). SVGA is a vector animation format
// that needs SVGAPlayer's renderer; this keeps the raw file and its name only.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String mName;
    private final byte[] mData;

    public SVGAVideoEntity(String name, byte[] data) {
        mName = name;
        mData = data;
    }

    public String getName() {
        return mName;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{" + mName + ", " + mData.length + " bytes}";
    }
}
