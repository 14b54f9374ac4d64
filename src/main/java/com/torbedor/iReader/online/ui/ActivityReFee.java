package com.torbedor.iReader.online.ui;

/**
 * The recharge page ("url" extra), opened from the reader or a page when the balance is too low.
 */
public class ActivityReFee extends ActivityFee {
}
