package com.torbedor.iReader.ui.fragment;
// SKELETON
public class WebFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
