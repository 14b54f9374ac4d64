package com.torbedor.iReader.ui.view.widget;

/** A page of the library tabs whose scrolling the tab bar follows. */
public interface ILibraryTabLinkageItem {
}
