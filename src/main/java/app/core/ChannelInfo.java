package app.core;

public class ChannelInfo {
}
