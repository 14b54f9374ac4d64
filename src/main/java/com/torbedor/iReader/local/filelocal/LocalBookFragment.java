package com.torbedor.iReader.local.filelocal;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.DeepLinkRouter;

/**
 * The books on the phone: book files (txt, epub, pdf, umd, ebk) and notebooks (hwn) found in the
 * storage, listed by name. Tapping one puts it on the shelf and opens it.
 */
public class LocalBookFragment extends BaseFragment {

    private static final String[] BOOK_EXTENSIONS = {"txt", "epub", "pdf", "umd", "ebk2", "ebk3", "chm", "hwn"};
    /** The shelf's book type of each extension above (ReaderUtils.fileTypeName, FileItem). */
    private static final int[] BOOK_TYPES = {1, 5, 12, 2, 8, 9, 3, 29};
    private static final int MAX_DEPTH = 4;

    private final List<File> books = new ArrayList<File>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // a page over the shelf, which stays shown beneath it
        list.setBackgroundResource(com.vellelor.iReaderFree.R.color.theme_window_background_color);
        books.clear();
        scan(Environment.getExternalStorageDirectory(), 0);
        List<String> names = new ArrayList<String>();
        for (File file : books) {
            names.add(file.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                importAndOpen(books.get(position));
            }
        });
        return list;
    }

    private void scan(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, depth + 1);
            } else if (isBook(file)) {
                books.add(file);
            }
        }
    }

    private static boolean isBook(File file) {
        return typeOf(file) >= 0 && file.length() > 0;
    }

    private static int typeOf(File file) {
        String ext = FILE.getExt(file.getName()).toLowerCase(Locale.US);
        for (int i = 0; i < BOOK_EXTENSIONS.length; i++) {
            if (BOOK_EXTENSIONS[i].equals(ext)) {
                return BOOK_TYPES[i];
            }
        }
        return -1;
    }

    private void importAndOpen(File file) {
        String path = file.getAbsolutePath();
        if (DBAdapter.getInstance().queryBook(path) == null) {
            BookItem item = new BookItem();
            item.mFile = path;
            item.mName = FILE.getNameNoPostfix(path);
            item.mType = typeOf(file);
            item.mReadTime = System.currentTimeMillis();
            DBAdapter.getInstance().insertBook(item);
            // the shelf under this page reloads its books on its message 124
            BaseFragment below = getCoverFragmentManager().getFragmentByLastIndex(1);
            if (below != null) {
                below.getHandler().sendEmptyMessage(124);
            }
        }
        DeepLinkRouter.openLocalFile(getActivity(), path);
    }
}
