package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.List;

/**
 * A block of a page that was shown, with the resources it showed.
 */
public class ExposeBlock {
    public String id;
    public String name;
    public String type;
    public String pos;
    public List<BlockRes> res;
}
