package com.torbedor.iReader.setting.ui;

/**
 * Placeholder the settings fragments keep for list state; the rows themselves come from the
 * preference screen.
 */
public class SettingAdapter {
}
