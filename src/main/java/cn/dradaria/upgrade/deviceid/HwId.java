package cn.dradaria.upgrade.deviceid;

/**
 * The upgrade SDK's name for the shared hardware id reader.
 */
public class HwId extends cn.dradaria.neopush.commons.deviceid.HwId {
}
