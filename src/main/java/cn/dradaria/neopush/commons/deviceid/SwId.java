package cn.dradaria.neopush.commons.deviceid;

/**
 * The push module's name for the shared random id generator.
 */
public class SwId extends cn.dradaria.upgrade.deviceid.SwId {
}
