package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.Locale;

import app.core.BitmapUtil;
import app.core.BookCoverDrawable;
import app.core.BookUtils;
import app.core.ReaderUtils;
import app.core.ShelfDataSource;
import app.core.ShelfSyncManager;

/**
 * One page of the book details: the shelf's record of one book (cover, name, author, format,
 * size, file and read progress) and a close control that goes to the detail listener.
 */
public class BookDetailView extends LinearLayout {
    public BookDetailView(Context context) {
        super(context);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BookDetailView.DetailViewListener mDetailViewListener;

    /** The page of the shelf book whose row id is id. */
    public BookDetailView(Context context, long id) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Util.dipToPixel(context, 16);
        setPadding(padding, padding, padding, 0);
        BookHolder holder = ShelfDataSource.toHolder(DBAdapter.getInstance().queryBook(id));
        if (holder != null) {
            LinearLayout row = new LinearLayout(context);
            View cover = new View(context);
            BookCoverDrawable coverDrawable = new BookCoverDrawable(context, holder.mBookName, holder.mBookPath,
                    BitmapUtil.getCoverType(holder.mBookType), null, false, false, (byte) 0, holder.mBookType, holder.isLocalBook());
            coverDrawable.setCover(VolleyLoader.getInstance().getCachedBitmap(holder.mCoverPath));
            cover.setBackground(coverDrawable);
            row.addView(cover, new LayoutParams(Util.dipToPixel(context, 90), Util.dipToPixel(context, 120)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            TextView name = addText(texts, holder.mBookName, 18, 0xFF333333);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            addText(texts, "作者：" + (TextUtils.isEmpty(holder.mAuthor) ? "未知" : holder.mAuthor), 14, 0xFF666666);
            addText(texts, "格式：" + ReaderUtils.getBookTypeName(holder.mBookType).toUpperCase(Locale.US), 14, 0xFF666666);
            File file = holder.mBookPath == null ? null : new File(holder.mBookPath);
            if (file != null && file.isFile()) {
                addText(texts, "大小：" + BookUtils.formatSize(file.length()), 14, 0xFF666666);
            }
            String progress = ShelfSyncManager.getInstance().getReadStatusText(holder);
            if (!TextUtils.isEmpty(progress)) {
                addText(texts, "进度：" + progress, 14, 0xFF666666);
            }
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row);
            if (holder.mBookPath != null) {
                addText(this, "文件：" + holder.mBookPath, 12, 0xFF999999).setPadding(0, padding / 2, 0, 0);
            }
        }
        TextView close = addText(this, "关闭", 16, 0xFF333333);
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, padding, 0, padding);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailViewListener != null) {
                    mDetailViewListener.onClose();
                }
            }
        });
    }

    private static TextView addText(LinearLayout parent, String text, int sizeSp, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        parent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setDetailViewListener(BookDetailView.DetailViewListener detailViewListener) {
        mDetailViewListener = detailViewListener;
    }

    public interface DetailViewListener {
        /** The page's close control was tapped. */
        void onClose();
    }
}
