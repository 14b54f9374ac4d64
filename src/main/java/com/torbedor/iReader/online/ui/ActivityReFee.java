package com.torbedor.iReader.online.ui;

/**
 * The recharge page (its address in ActivityFee.FEE_URL), opened from the reader or a page when the
 * balance is too low.
 */
public class ActivityReFee extends ActivityFee {
}
