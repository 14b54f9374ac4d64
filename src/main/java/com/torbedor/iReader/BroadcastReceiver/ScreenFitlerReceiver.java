package com.torbedor.iReader.BroadcastReceiver;

public class ScreenFitlerReceiver {
}
