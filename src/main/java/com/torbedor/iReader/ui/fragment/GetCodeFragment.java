package com.torbedor.iReader.ui.fragment;
// SKELETON
public class GetCodeFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
