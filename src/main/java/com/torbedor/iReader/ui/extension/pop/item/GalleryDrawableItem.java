package com.torbedor.iReader.ui.extension.pop.item;
// SKELETON
public class GalleryDrawableItem {}
