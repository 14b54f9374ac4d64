package app.core;
// SKELETON
public class DeviceInfoUtil {}
