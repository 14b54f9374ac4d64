package cn.dradaria.neopush.commons.deviceid;

/**
 * The push module's name for the shared device id codec.
 */
public class IdCodecer extends cn.dradaria.upgrade.deviceid.IdCodecer {
}
