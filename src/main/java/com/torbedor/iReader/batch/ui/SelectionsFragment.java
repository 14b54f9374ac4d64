package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.torbedor.iReader.batch.model.CartoonDetailModel;
import com.torbedor.iReader.batch.model.IDownloadDetailListener;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded chapters of one book (argument "id"), listed by name, under the title of the
 * arguments. T is the kind of chapter the list shows.
 */
public class SelectionsFragment<T> extends BaseFragment {
    private ArrayAdapter<CartoonChapter> mAdapter;
    private CartoonDetailModel mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<CartoonChapter>());
        list.setAdapter(mAdapter);
        Bundle args = getArguments();
        if (args != null && getActivity() != null) {
            getActivity().setTitle(args.getString("title"));
            mModel = new CartoonDetailModel(new IDownloadDetailListener<CartoonChapter>() {
                @Override
                public void onLoadDetailListSuccess(List<CartoonChapter> chapters, long totalSize) {
                    mAdapter.clear();
                    mAdapter.addAll(chapters);
                }

                @Override
                public void onLoadDetailListFailed() {
                    mAdapter.clear();
                }
            });
            mModel.loadChapterListById(String.valueOf(args.getInt("id")), 28);
        }
        return list;
    }
}
