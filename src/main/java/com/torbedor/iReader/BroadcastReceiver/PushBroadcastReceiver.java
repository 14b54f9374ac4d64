package com.torbedor.iReader.BroadcastReceiver;

public class PushBroadcastReceiver {
}
