package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The price of a chapter; feeType -1 is free, 2 is bought with the whole book.
 */
public class ChargingInfo {
    public float price;
    public int feeType;
}
