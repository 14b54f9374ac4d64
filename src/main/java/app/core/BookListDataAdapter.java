package app.core;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * Rows of a book list's page: one BookListHeaderItem followed by BookItemWrapper rows
 * (see BookListDetailPresenter.buildItems). Book rows reuse the edit screen's row layout.
 */
public class BookListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BOOK = 1;

    @NonNull
    public final BookListDetailPresenter presenter;
    @Nullable
    private List<Object> items;

    public BookListDataAdapter(@NonNull BookListDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(@Nullable List<Object> items) {
        this.items = items;
    }

    @Nullable
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items != null && items.get(position) instanceof BookListHeaderItem ? TYPE_HEADER : TYPE_BOOK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = Util.dipToPixel2(16);
            // The top padding leaves room for the transparent title bar drawn over the list.
            layout.setPadding(pad, Util.dipToPixel2(64), pad, pad);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(layout);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_edit_book_item, parent, false);
        return new BookHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) return;
        Object item = items.get(position);
        if (holder instanceof HeaderHolder && item instanceof BookListHeaderItem) {
            ((HeaderHolder) holder).bind((BookListHeaderItem) item);
        } else if (holder instanceof BookHolder && item instanceof BookItemWrapper) {
            ((BookHolder) holder).bind((BookItemWrapper) item);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView userView;
        public final TextView descView;

        public HeaderHolder(LinearLayout layout) {
            super(layout);
            nameView = new TextView(layout.getContext());
            nameView.setTextSize(18);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            userView = new TextView(layout.getContext());
            userView.setTextSize(12);
            descView = new TextView(layout.getContext());
            descView.setTextSize(14);
            layout.addView(nameView);
            layout.addView(userView);
            layout.addView(descView);
        }

        public void bind(@NonNull BookListHeaderItem header) {
            nameView.setText(header.info == null ? "" : header.info.name);
            descView.setText(header.info == null ? "" : header.info.desc);
            String user = header.user == null ? null : (header.user.nickName != null ? header.user.nickName : header.user.userName);
            userView.setText(user == null ? "" : user);
        }
    }

    public class BookHolder extends RecyclerView.ViewHolder {
        public final BookCoverView cover;
        public final TextView nameView;
        public final TextView authorView;
        public final TextView descView;
        public final ImageView deleteView;

        public BookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.bookView);
            nameView = itemView.findViewById(R.id.bookName);
            authorView = itemView.findViewById(R.id.bookAuthor);
            descView = itemView.findViewById(R.id.desc);
            deleteView = itemView.findViewById(R.id.ivDelete);
        }

        public void bind(@NonNull BookItemWrapper wrapper) {
            final BookListDetailModel.Book book = wrapper.book;
            if (book == null) return;
            ImageLoaderUtil.loadImage(cover, book.cover, null);
            nameView.setText(book.name);
            authorView.setText(book.author);
            descView.setText(book.description == null ? "" : book.description);
            presenter.addExposeBlock(book);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openBookById(book.id);
                }
            });
            // Only the list's owner may take books out of it.
            deleteView.setVisibility(presenter.isOwner() ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.deleteBook(book, getAdapterPosition());
                }
            });
        }
    }
}
