package com.torbedor.iReader.ui.fragment;
// SKELETON
public class MessageFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
