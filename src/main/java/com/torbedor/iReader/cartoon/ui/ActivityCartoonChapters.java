package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.vellelor.iReaderFree.R;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.PaintListLoader;
import app.core.ResultCallback;

/**
 * The comic's chapter list, opened from the reader's menu (目录): the book's name over its
 * chapters, the one being read marked. A tap opens that chapter at its first page in the reader
 * under this list, which takes it in onNewIntent, and closes the list.
 */
public class ActivityCartoonChapters extends ActivityBase {
    private String mCartoonId;
    private String mBookName;
    private int mReadingChapterId;
    private ListView mListView;

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(mBookName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCartoonId = intent.getStringExtra("cartoonId");
        mBookName = intent.getStringExtra("bookName");
        mReadingChapterId = intent.getIntExtra("readingChapterId", 0);
        setContentView(R.layout.cartoon_chapters);
        mListView = (ListView) findViewById(R.id.chapter_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CartoonPaint paint = (CartoonPaint) parent.getItemAtPosition(position);
                // the reader is below this list: it comes back to the top and gets the chapter
                Intent open = new Intent(ActivityCartoonChapters.this, ActivityCartoon.class);
                open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                open.putExtra("cartoonId", mCartoonId);
                open.putExtra("paintId", paint.number);
                open.putExtra("pageId", 1);
                startActivity(open);
                finish();
            }
        });
        PaintListLoader loader = new PaintListLoader(new PaintListLoader.ChapterConfig(true, true, false, mCartoonId));
        loader.setCaroontPaintListListener(new ResultCallback() {
            @Override
            public void onResult(final int state, final ParserPaints paints, String bookId) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showChapters(state, paints);
                    }
                });
            }
        });
        loader.start();
    }

    private void showChapters(int state, ParserPaints paints) {
        if (state == ResultCallback.TYPE_2 || paints == null) {
            APP.showToast(R.string.chapterlist_update_fail);
            return;
        }
        mListView.setAdapter(new ChapterAdapter(paints.getPaints()));
        mListView.setSelection(Math.max(0, mReadingChapterId - 1));
    }

    /** One row a chapter, by name; the chapter being read in the accent colour. */
    private class ChapterAdapter extends BaseListAdapter {

        ChapterAdapter(List<CartoonPaint> paints) {
            super(paints, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CartoonPaint paint = (CartoonPaint) getItem(position);
            row.setText(paint.mPaintName);
            row.setTextColor(getResources().getColor(paint.number == mReadingChapterId
                    ? R.color.color_common_text_accent : R.color.color_common_text_primary));
            return row;
        }
    }
}
