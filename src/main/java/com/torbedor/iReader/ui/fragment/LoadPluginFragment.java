package com.torbedor.iReader.ui.fragment;
// SKELETON
public class LoadPluginFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
