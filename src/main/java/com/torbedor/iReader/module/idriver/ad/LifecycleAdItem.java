package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * A between-page ad item whose view follows the page's show, hide and destroy.
 */
public class LifecycleAdItem extends JNIAdItem {
}
