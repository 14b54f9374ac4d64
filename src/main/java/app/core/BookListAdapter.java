/*
 * A RecyclerView adapter that serves two screens: editing a book list and adding books to it by
 * search. On the edit screen, a header with title and description inputs is followed by removable
 * book rows, all driven by BookListEditPresenter. On the add screen, a search header is followed
 * by selectable result rows, driven by BookListAddPresenter. The model class at each position
 * picks the view type, and that type is the layout resource id itself, which onCreateViewHolder
 * inflates before handing the holder the matching presenter. Holders send text edits, clicks and
 * selection changes back to their presenter, and pass the adapter position where a call takes one.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListAddSearchHeaderModel;
import com.torbedor.iReader.online.ui.booklist.add.model.BookListSearchBookModel;
import com.torbedor.iReader.online.ui.booklist.detail.model.BookListDetailModel;
import com.torbedor.iReader.online.ui.booklist.edit.model.EditHeaderModel;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as given to setItems. A null list counts as zero items.
     */
    @Nullable
    public List<Object> items;

    // 编辑booklist阶段
    @Nullable
    public BookListEditPresenter presenter;

    // 最后获得焦点的输入框
    @Nullable
    public EditText headerEditText;
    // 搜索书籍阶段
    @Nullable
    public BookListAddPresenter searchCallback;

    /**
     * Builds the adapter for the edit screen; searchCallback stays null, so the list should hold
     * only edit-screen models.
     */
    public BookListAdapter(@NonNull BookListEditPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds the adapter for the add screen; presenter stays null, so edit-screen holders would
     * receive a null presenter.
     */
    public BookListAdapter(@NonNull BookListAddPresenter callback) {
        this.searchCallback = callback;
    }

    /**
     * Returns whichever header input, title or description, last gained focus. It stays null until
     * one does, and losing focus does not clear it.
     */
    @Nullable
    public EditText getHeaderEditText() {
        return headerEditText;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id as the view type. A model of any other class falls back to the
        // default type 0, which onCreateViewHolder rejects with an exception.
        if (items != null) {
            Object data = items.get(position);
            if (data instanceof EditHeaderModel) {
                return R.layout.book_list_edit_header;
            } else if (data instanceof BookItemWrapper) {
                return R.layout.book_list_edit_book_item;
            } else if (data instanceof BookListAddSearchHeaderModel) {
                return R.layout.book_list_add_header;
            } else if (data instanceof BookListSearchBookModel) {
                return R.layout.book_list_add_book_item;
            }
        }
        return super.getItemViewType(position);
    }

    @Nullable
    public List<Object> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each cast relies on getItemViewType having matched this position's model to this
        // holder's layout. A list changed without a notify call can break that match.
        if (holder instanceof EditHeaderHolder) {
            ((EditHeaderHolder) holder).bindHeader((EditHeaderModel) items.get(position));
        } else if (holder instanceof EditBookHolder) {
            ((EditBookHolder) holder).bind((BookItemWrapper) items.get(position));
        } else if (holder instanceof SearchHeaderHolder) {
            // 搜索头部无需绑定数据
        } else if (holder instanceof BookSearchHolder) {
            ((BookSearchHolder) holder).bindItem((BookListSearchBookModel) items.get(position));
        } else {
            throw new IllegalArgumentException("不支持的类型");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.book_list_edit_header) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_edit_header, parent, false);
            RecyclerView.ViewHolder viewHolder = new EditHeaderHolder(view, presenter);
            // Not recyclable, so the header's inputs, with their watchers and focus state, are
            // never handed over to another position.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else if (viewType == R.layout.book_list_edit_book_item) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_edit_book_item, parent, false);
            return new EditBookHolder(view, presenter);
        } else if (viewType == R.layout.book_list_add_header) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_add_header, parent, false);
            return new SearchHeaderHolder(view, searchCallback);
        } else if (viewType == R.layout.book_list_add_book_item) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_add_book_item, parent, false);
            return new BookSearchHolder(view, searchCallback);
        } else {
            throw new IllegalArgumentException("不支持的类型" + viewType);
        }
    }

    /**
     * Only swaps the reference; the caller must call a notify method afterwards for the list to
     * redraw.
     */
    public void setItems(@Nullable List<Object> items) {
        this.items = items;
    }


    /**
     * An inner class, not static, so its focus listeners can set the adapter's headerEditText.
     */
    public class EditHeaderHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final BookListEditPresenter presenter;
        public EditText titleEdit;
        public TextView titleLimit;
        public EditText descEdit;
        public TextView descLimit;
        public ViewGroup addBookGroup;

        @SuppressLint("ClickableViewAccessibility")
        public EditHeaderHolder(View itemView, @NonNull BookListEditPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            titleEdit = itemView.findViewById(R.id.etTitle);
            titleLimit = itemView.findViewById(R.id.titleLimit);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the current length over 15, e.g. seven characters show "7/15"; the
                    // limit is not enforced here. This also fires when bindHeader sets the text,
                    // so the presenter hears the bound value as well.
                    titleLimit.setText(s.length() + "/15");
                    presenter.onTitleChanged(s.toString());
                }
            });
            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The counter is visible only while the input has focus. INVISIBLE keeps its
                    // space in the layout, so the header does not shift.
                    if (hasFocus) {
                        titleLimit.setVisibility(View.VISIBLE);
                        BookListAdapter.this.headerEditText = titleEdit;
                    } else {
                        titleLimit.setVisibility(View.INVISIBLE);
                    }
                }
            });
            descEdit = itemView.findViewById(R.id.etDesc);
            descLimit = itemView.findViewById(R.id.descLimit);
            descEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same counter pattern as the title, against 240, forwarding each change
                    // to onDescChanged.
                    descLimit.setText(s.length() + "/240");
                    presenter.onDescChanged(s.toString());
                }
            });
            descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        descLimit.setVisibility(View.VISIBLE);
                        BookListAdapter.this.headerEditText = descEdit;
                    } else {
                        descLimit.setVisibility(View.INVISIBLE);
                    }
                }
            });
            descEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks the parent not to intercept this gesture, so the description input can
                    // scroll its own text. Returning false lets the EditText still handle the
                    // touch.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            addBookGroup = itemView.findViewById(R.id.addBookGroup);
            addBookGroup.setBackground(Util.getItemBackground());
            addBookGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that follows too closely on an earlier one is ignored, which guards
                    // against opening the add flow twice.
                    if (PluginRely.inQuickClick()) return;
                    presenter.onAddBookClick();
                }
            });
        }

        /**
         * setText triggers both text watchers, so the counters and the presenter are updated with
         * these values.
         */
        public void bindHeader(@NonNull EditHeaderModel header) {
            titleEdit.setText(header.title);
            descEdit.setText(header.desc);
        }
    }

    /**
     * Static, so it reaches the Activity through the adapter's static getActivity helper.
     */
    public static class EditBookHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final BookListEditPresenter presenter;
        public BookCoverView cover;
        public TextView nameView;
        public TextView authorView;
        public TextView descView;
        public ImageView deleteView;

        @SuppressLint("ClickableViewAccessibility")
        public EditBookHolder(View itemView, @NonNull BookListEditPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            cover = itemView.findViewById(R.id.bookView);
            nameView = itemView.findViewById(R.id.bookName);
            authorView = itemView.findViewById(R.id.bookAuthor);
            descView = itemView.findViewById(R.id.desc);
            deleteView = itemView.findViewById(R.id.ivDelete);
        }

        /**
         * Every bind installs new listeners that capture this wrapper, so a recycled holder acts
         * on the book it now shows.
         */
        private void bind(@NonNull BookItemWrapper wrapper) {
            Context context = itemView.getContext();
            BookListDetailModel.Book book = wrapper.book;
            // A wrapper with no book returns early, leaving the views showing whatever was bound
            // to them before.
            if (null == book) {
                return;
            }
            ImageLoaderUtil.loadImage(cover, book.cover, null);
            nameView.setText(book.name);
            authorView.setText(book.author);
            // An empty description shows a blue prompt instead. The else branch resets the normal
            // color, because a recycled view may still carry the blue.
            if (StringUtil.isEmpty(book.description)) {
                descView.setText("写亮点推荐这本书");
                descView.setTextColor(Color.parseColor("#60A6F8"));
            } else {
                descView.setText(book.description);
                descView.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            }

            descView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) {
                        return;
                    }

                    // Prefills the dialog with the current description and caps input at 240
                    // characters, with emoji, permission and text formatting switched off.
                    Bundle args = IdeaDialog.buildArgsWithHint(null, "写点亮点推荐这本书", book.description, true, false);
                    args.putString("bundle_track_source", "track_source_book_list");
                    args.putBoolean("bundle_show_permission", false);
                    args.putBoolean("bundle_show_emoji", false);
                    args.putBoolean("bundle_format_text", false);
                    args.putString("bundle_submit_text", "完成");
                    args.putInt("bundle_max_count", 240);

                    // If the presenter's view cannot supply an Activity, the click does nothing.
                    Activity activity = BookListAdapter.getActivity(presenter);
                    if (activity != null) {
                        IdeaDialog dialog = new IdeaDialog(activity, new IdeaDialog.IdeaDoneListener() {
                            @Override
                            public void onSubmit(String image, String content, boolean selected) {
                                // The position is read when the dialog is submitted, so it
                                // reflects any moves since binding. It is -1 (NO_POSITION) if the
                                // row has been removed.
                                presenter.updateBookDesc(wrapper, image, getAdapterPosition());
                            }
                        }, args);
                        dialog.show();
                        // Hands the dialog's editor to the presenter's view right after the dialog
                        // is shown.
                        presenter.getView().mEditorView = dialog.getZyEditor();
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after earlier rows are deleted.
                    presenter.deleteBook(wrapper, getAdapterPosition());
                }
            });

        }
    }

    /**
     * Holds one span builder per holder and reuses it on every bind.
     */
    public static class BookSearchHolder extends RecyclerView.ViewHolder {
        public SpannableStringBuilder titleSpan = new SpannableStringBuilder();
        public int highlightColor = Color.parseColor("#E8554D");
        @NonNull
        public final BookListAddPresenter callback;
        public ViewGroup group;
        public BookCoverView cover;
        public TextView nameView;
        public TextView authorView;
        public ImageView selectView;

        public BookSearchHolder(View itemView, @NonNull BookListAddPresenter callback) {
            super(itemView);
            this.callback = callback;
            group = itemView.findViewById(R.id.bookGroup);
            group.setBackground(Util.getItemBackground());
            cover = itemView.findViewById(R.id.bookView);
            cover.setBackground(null);
            cover.setCoverDecorated(false);
            nameView = itemView.findViewById(R.id.bookName);
            authorView = itemView.findViewById(R.id.bookAuthor);
            selectView = itemView.findViewById(R.id.ivSelect);
        }

        private void bindItem(@NonNull BookListSearchBookModel model) {
            ImageLoaderUtil.loadImage(cover, model.pic, null);
            // Clearing first drops the text and highlight left over from the previous bind.
            titleSpan.clear();
            titleSpan.append(model.name);
            if (StringUtil.isNotEmpty(model.name) && StringUtil.isNotEmpty(callback.keyword)) {
                // Highlights only the first case-sensitive match. For example, name "三体全集" with
                // keyword "三体" gives index 0, and a span from 0 to 2 colors the keyword.
                int index = model.name.indexOf(callback.keyword);
                if (index > -1) {
                    titleSpan.setSpan(new ForegroundColorSpan(highlightColor), index, index + callback.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            nameView.setText(titleSpan);
            authorView.setText(model.author);
            // The icon comes from the presenter's selection state. After toggleSelect, the row has
            // to be rebound before the icon changes.
            if (callback.isSelected(model)) {
                selectView.setImageResource(R.drawable.book_list_add_selected);
            } else {
                selectView.setImageResource(R.drawable.book_list_add_unselect);
            }
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.toggleSelect(model, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Has no data to bind; its one job is to open the search editor when tapped.
     */
    public static class SearchHeaderHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final BookListAddPresenter callback;
        public ViewGroup searchGroup;

        public SearchHeaderHolder(View itemView, @NonNull BookListAddPresenter callback) {
            super(itemView);
            this.callback = callback;
            searchGroup = itemView.findViewById(R.id.searchGroup);
            searchGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, so the editor opens once.
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    callback.openEditor();
                }
            });
        }
    }

    /**
     * Any exception, such as getView returning null, is swallowed and null is returned, so callers
     * must check for null.
     */
    @Nullable
    public static Activity getActivity(@NonNull BookListEditPresenter presenter) {
        try {
            return presenter.getView().getActivity();
        } catch (Exception ignore) {
        }
        return null;
    }
}
