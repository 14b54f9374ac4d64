package com.torbedor.iReader.ui.fragment;
// SKELETON
public class SwitchFreeModeAnimFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
