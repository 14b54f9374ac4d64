package com.torbedor.iReader.View.box.listener;

/** Same event as app.core.CheckListener, under the name the box views use. */
public interface CheckListener extends app.core.CheckListener {
}
