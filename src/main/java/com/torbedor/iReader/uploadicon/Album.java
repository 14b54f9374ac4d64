package com.torbedor.iReader.uploadicon;
// SKELETON
public class Album {}
