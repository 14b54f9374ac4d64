package com.torbedor.iReader.operate.view;
// SKELETON
public class MenuItem2 {}
