package com.torbedor.iReader.ui.fragment;
// SKELETON
public class NetworkDiagnoseFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
