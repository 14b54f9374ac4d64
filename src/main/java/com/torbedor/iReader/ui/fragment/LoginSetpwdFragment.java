package com.torbedor.iReader.ui.fragment;
// SKELETON
public class LoginSetpwdFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
