/*
 * An empty, deprecated subclass that behaves exactly like ActivityOnline.
 */
package com.torbedor.iReader.online.ui;

@Deprecated
public class ActivityDictOnline extends ActivityOnline {

}
