package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowUINotebookChapList;

import java.util.List;

import app.core.EngineCallback;
import app.core.NoteEngine;

/**
 * The reader for handwritten notebooks (.hwn files): the engine opens the notebook on its own
 * thread and renders the pages, which are shown one under the other; 目录 lists them.
 */
public class ActivityBookBrowserNotebook extends ActivityBase implements EngineCallback {

    private static final int WINDOW_CHAP_LIST = 900000008;

    private NoteEngine mEngine;
    private ScrollView mScrollView;
    private LinearLayout mPagesLayout;
    private List<NotePage> mPages;

    public static void openNotebook(Activity activity, String filePath) {
        Intent intent = new Intent(activity, ActivityBookBrowserNotebook.class);
        intent.putExtra(Activity_BookBrowser_TXT.filePathKey, filePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView chapList = new TextView(this);
        int padding = Util.dipToPixel2(12);
        chapList.setPadding(padding, padding, padding, padding);
        chapList.setText(R.string.read_chap);
        chapList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChapList();
            }
        });
        root.addView(chapList);
        mScrollView = new ScrollView(this);
        mPagesLayout = new LinearLayout(this);
        mPagesLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mPagesLayout);
        root.addView(mScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mEngine = new NoteEngine();
        mEngine.setEngineCallback(this);
        mEngine.openBookAsync(getIntent().getStringExtra(Activity_BookBrowser_TXT.filePathKey));
    }

    /** Answers of the engine, on its thread; the views are changed on the main thread. */
    @Override
    public void onEvent(int code, final Object data) {
        switch (code) {
            case 1048579:
                mEngine.getAllPages(this);
                break;
            case 1048580:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        APP.showToast(R.string.tip_openbook_fail);
                        finish();
                    }
                });
                break;
            case 1048832:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPages((List<NotePage>) data);
                    }
                });
                break;
            case 1048833:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotePage page = (NotePage) data;
                        ((ImageView) mPagesLayout.getChildAt(mPages.indexOf(page))).setImageBitmap(page.getBackground().bitmap);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showPages(List<NotePage> pages) {
        mPages = pages;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        for (NotePage page : pages) {
            ImageView pageView = new ImageView(this);
            pageView.setAdjustViewBounds(true);
            mPagesLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // a page far wider than the screen is rendered smaller
            mEngine.render(page, Math.max(1, page.getWidth() / screenWidth), this);
        }
    }

    private void showChapList() {
        if (mPages == null) {
            return;
        }
        WindowUINotebookChapList window = new WindowUINotebookChapList(this, 0, 0);
        window.setBookName(mEngine.getNoteInfo().name);
        window.initColor(Util.getNightColor(getResources().getColor(R.color.menu_color_list_bg)),
                Util.getNightColor(getResources().getColor(R.color.color_common_text_secondary)));
        window.setData(mPages);
        // the page on screen is the selected one
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPagesLayout.getChildAt(i).getTop() <= mScrollView.getScrollY()) {
                window.setSelectedChapter(mPages.get(i));
                break;
            }
        }
        window.setListenerItemClick(new WindowUINotebookChapList.ListenerItemClick() {
            @Override
            public void onItemClick(NotePage page, int position) {
                mScrollView.scrollTo(0, mPagesLayout.getChildAt(position).getTop());
                mControl.dissmiss(WINDOW_CHAP_LIST);
            }
        });
        mControl.show(WINDOW_CHAP_LIST, window);
    }

    @Override
    protected void onDestroy() {
        mEngine.release();
        super.onDestroy();
    }
}
