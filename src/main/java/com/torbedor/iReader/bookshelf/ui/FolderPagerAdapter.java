package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import java.util.ArrayList;

public class FolderPagerAdapter extends PagerAdapter {

    public FolderPagerAdapter(FragmentActivity arg0, ArrayList<String> arg1) {
    }

    public void updateData(ArrayList<String> arrayList) {
    }

    public void notifyDataSetChanged() {
    }
}
