package com.torbedor.ad;

/**
 * The ad schedule service under the name the ad manager starts it by; the work is
 * com.torbedor.iReader.ad.AdService's.
 */
public class AdService extends com.torbedor.iReader.ad.AdService {
}
