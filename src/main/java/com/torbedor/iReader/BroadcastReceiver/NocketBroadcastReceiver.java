package com.torbedor.iReader.BroadcastReceiver;

public class NocketBroadcastReceiver {
}
