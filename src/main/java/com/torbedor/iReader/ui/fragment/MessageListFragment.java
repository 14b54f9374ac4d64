package com.torbedor.iReader.ui.fragment;
// SKELETON
public class MessageListFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
