package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import java.util.ArrayList;

public class FolderPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public FolderPagerAdapter(FragmentActivity arg0, ArrayList<String> arg1) {
    }

    public void updateData(ArrayList<String> arrayList) {
    }
}
