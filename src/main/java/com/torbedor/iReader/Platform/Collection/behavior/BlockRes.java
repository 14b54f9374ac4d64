package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * One resource shown inside an exposed block.
 */
public class BlockRes {
    public String id;
    public String name;
    public String type;
    public String pos;
}
