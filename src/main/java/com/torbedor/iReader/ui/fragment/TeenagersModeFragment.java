package com.torbedor.iReader.ui.fragment;
// SKELETON
public class TeenagersModeFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
