package com.torbedor.iReader.ui.fragment;
// SKELETON
public class MineFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
