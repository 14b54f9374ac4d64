package app.core;

/**
 * Settings of the channel the app was shipped through: its type and the value it gives to dg.
 */
public class ChannelConfig {
    public static int channelType;
    public static int dgValue;
}
