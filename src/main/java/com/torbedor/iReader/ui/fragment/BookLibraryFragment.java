package com.torbedor.iReader.ui.fragment;
// SKELETON
public class BookLibraryFragment extends com.torbedor.iReader.ui.fragment.base.BaseFragment {}
