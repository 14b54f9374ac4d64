package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.DrawableCover;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import app.core.ActivityLauncher;
import app.core.AdPageListener;
import app.core.AvatarFrameManager;
import app.core.BitmapUtil;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.ChapterCache;
import app.core.IdeaDao;
import app.core.IdeaDialog;
import app.core.IdeaItem;
import app.core.StringUtil;
import app.core.VipUtil;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {

    public LayoutCore mLayoutCore;
    public BookContext mBookProvider;
    public BookHighLight mHighLight;
    public float mScale;
    public boolean mIsNewBook;
    public boolean mIsAdShowing;
    public int mPageIndex;
    public boolean mIsLayouted;
    public Rect mVisibleRect;

    public boolean mIsEndAnimation;

    public boolean mIsFullScreen;
    public boolean mIsHorizontal;

    public long mLastTime;
    public DeferredRunnable mAutoScrollTask;
    public String mBookPath2;
    public int mLastChapterIndex2 = -1;

    public Time mLastTime2 = new Time();
    public int mLastChapterIndex3 = -1;
    public boolean isCancelled = false;

    public boolean mIsImmersive;
    public GestureDetector mGestureDetector;

    private void onRefreshNight(boolean isToNight) {
    }

    @Deprecated
    public String getCurrentText() {
        return null;
    }

    private boolean isChmBook() {
        return false;
    }

    private boolean isNoteEnabled() {
        return true;
    }

    private final void onMessageStrs(JNIMessageStrs mes, Rect rect) {
    }

    private void onTipShown(String message, boolean cacheCover, boolean clickable) {
    }

    @Override
    public void onNightChanged() {
    }

    /**
     * Holds the fragment only through a WeakReference, so registering this callback does not keep
     * a destroyed fragment in memory. Once the fragment has been collected, every lookup returns
     * null.
     */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {

        public WeakReference<BookBrowserFragment> mBrowserFragmentRef;

        public WeakKeywordCallback(BookBrowserFragment fragment) {
            mBrowserFragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int chapterIndex) {
            // Reads the reference once into a local, so the null check and the call that follows
            // act on the same object.
            final BookBrowserFragment fragment = mBrowserFragmentRef.get();
            if (fragment != null) {
                return fragment.loadChapterGraphKeyword(chapterIndex);
            }
            return null;
        }
    }

    /**
     * Relayouts the fragment's book only when a config change touches the chapter the fragment is
     * waiting on. It holds the fragment weakly, like WeakKeywordCallback.
     */
    public static class WeakConfigListener implements ChapterCache.ConfigChangeListener {

        public WeakReference<BookBrowserFragment> mWeakReference;

        public WeakConfigListener(BookBrowserFragment fragment) {
            mWeakReference = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isAdd, ArrayList<Integer> chapters) {
            // Does nothing when the reference, the fragment or its layout core is gone. chapters
            // itself must be non-null, because contains is called on it without a check.
            if (mWeakReference != null && mWeakReference.get() != null && mWeakReference.get().mLayoutCore != null) {
                // contains compares boxed Integers by value. Changes to any other chapters are
                // ignored, and only a match triggers applyConfigChange.
                if (chapters.contains(getPendingChapter(mWeakReference.get()))) {
                    mWeakReference.get().mLayoutCore.applyConfigChange();
                }
            }
        }
    }

    public class CatalogAdapter extends BaseAdapter {

        public ArrayList<IdeaItem> items;

        public UserClickListener itemClickListener = new UserClickListener();
        public boolean night;

        public boolean levelClickable;

        /**
         * 笔记单击事件
         *
         * @param item     笔记item
         * @param position 笔记位置
         */
        private void onIdeaClicked(final IdeaItem item, int position) {
            if (Util.inQuickClick()) {
                return;
            }

            if (item.isPrivate()) {
                boolean oldPrivate = !item.isPrivate();
                boolean oldHasNoRemark = TextUtils.isEmpty(item.getRemark());
                String oldSummary = item.getSummary();
                String oldRemark = item.getRemark();
                Bundle data = null;
                // Both calls differ only in the last flag. It is false when there is no book
                // provider, no book item, or a book ID of 0 or below.
                if (mBookProvider == null || mBookProvider.getBookItem() == null || mBookProvider.getBookItem().mBookID <= 0) {
                    data = IdeaDialog.buildArgs(oldSummary, oldRemark, true, false);
                } else {
                    data = IdeaDialog.buildArgs(oldSummary, oldRemark, true, true);
                }
                storeIdeaDialogArgs(BookBrowserFragment.this, data);
                setCoverManager(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.IdeaDialogListener() {
                    @Override
                    public void onSubmit(String nonExpand, String expandString, boolean self) {
                        // The edit is applied when the submitted remark is empty, differs from the
                        // current one, or the private flag changed. Otherwise submitting is a
                        // no-op. An empty remark always goes through.
                        if (TextUtils.isEmpty(nonExpand) || !nonExpand.equals(item.getRemark()) || item.isPrivate() != self) {

                            // Every item reaching this point is cast to LocalIdeaBean, and later
                            // to either PercentIdeaBean or BookHighLight. Any other IdeaItem type
                            // fails here with ClassCastException.
                            LocalIdeaBean bean = (LocalIdeaBean) item;
                            bean.summary = expandString;
                            // style is overwritten with the current time in milliseconds on every
                            // accepted edit.
                            bean.style = System.currentTimeMillis();
                            boolean hasNoRemark = TextUtils.isEmpty(nonExpand);
                            // 百分比笔记直接写入数据库
                            if (item.isPercent()) {
                                PercentIdeaBean percentIdeaBean = (PercentIdeaBean) item;
                                // noteType is 1 for a note kept to oneself (self) and 2 otherwise.
                                // The same mapping is used for highlight notes below.
                                percentIdeaBean.noteType = self ? 1 : 2;
                                percentIdeaBean.style = System.currentTimeMillis();
                                percentIdeaBean.remark = nonExpand;
                                IdeaDao.getInstance().insert(percentIdeaBean);
                            } else {
                                BookHighLight highLightItem = (BookHighLight) item;
                                highLightItem.mIdea.noteType = self ? 1 : 2;
                                mBookProvider.updateIdeaRemark(bean, nonExpand);
                            }

                            if(item instanceof BookHighLight){
                                BookHighLight localHight = (BookHighLight) item;
                                getIdeaManager2(BookBrowserFragment.this).updateHighlight(localHight);
                            }
                            // A note that turns private only needs a relayout. It returns before
                            // the sync calls, refreshLayout and updateNoteState run.
                            if (oldPrivate == false && self == true) {
                                mLayoutCore.applyConfigChange();
                                return;
                            }
                            boolean showBrushAnim = false;
                            if (self == false) {
                                // The brush animation is requested when a remark is added to a
                                // previously blank note, or when the note was not private before.
                                // syncIdea receives the negation of that flag.
                                if ((oldHasNoRemark == true && hasNoRemark == false) || oldPrivate == false) {
                                    showBrushAnim = true;
                                }
                                // The second argument of syncPercentIdea is 1 on this path and 2
                                // on the private path below.
                                getIdeaManager2(BookBrowserFragment.this).syncIdea(bean, !showBrushAnim, null);
                                if (item instanceof PercentIdeaBean && oldPrivate == false) {
                                    getIdeaManager2(BookBrowserFragment.this).syncPercentIdea((PercentIdeaBean) item, 1);
                                }

                            } else {
                                getIdeaManager2(BookBrowserFragment.this).syncIdea(bean, true, null);
                                if (hasNoRemark == false) {
                                    getIdeaManager2(BookBrowserFragment.this).syncIdeaRemark(bean, false);

                                }
                                if (item instanceof PercentIdeaBean) {
                                    getIdeaManager2(BookBrowserFragment.this).syncPercentIdea((PercentIdeaBean) item, 2);
                                }
                            }
                            // The layout is refreshed before the note state is updated. Both run
                            // only on the non-returning paths above.
                            refreshLayout(BookBrowserFragment.this);

                            updateNoteState(BookBrowserFragment.this, nonExpand, expandString, self);

                        }
                    }
                }, data));
                // The dialog is shown first, and then the control with that id is dismissed.
                getCoverManager(BookBrowserFragment.this).show();
                mControl.dissmiss(900000002);
            } else {
                // Items that are not private open their detail page in ActivityOnline. The result
                // comes back with request code 4099.
                Intent intent = new Intent(getActivity(), ActivityOnline.class);
                String url;
                if (item.isOrthersIdea()) {
                    try {
                        String id = item.getId();
                        // The "&key=BIDEA<id>" suffix is appended before formatting. The arguments
                        // fill the URL pattern in order: id, cycle id, book ID, and the
                        // UTF-8-encoded unique value.
                        String click = String.format(URL.URL_IDEA_OTHER_DETAIL + "&key=" + "BIDEA" + id, id, item.getCycleId(),
                                String.valueOf(mBookProvider.getBookItem().mBookID), URLEncoder.encode(item.getUnique(), "utf-8"));
                        url = URL.appendURLParam(click);
                        intent.putExtra("url", url);
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                } else {
                    try {
                        String bookID = String.valueOf(mBookProvider.getBookItem().mBookID);
                        String click = String.format(URL.URL_IDEA_OWNER_DETAIL + "&key=" + "BIDEA" + bookID, bookID,
                                URLEncoder.encode(item.getUnique(), "utf-8"));
                        url = URL.appendURLParam(click);
                        intent.putExtra("url", url);
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                }
                startActivityForResult(intent, 4099);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }

            // Both analytics events are sent on every accepted click, whether the dialog or the
            // detail page was opened.
            ArrayMap<String, String> arg = new ArrayMap<>();
            arg.put("idear id", item.getId());
            arg.put("pca", "readingMenu");
            BEvent.event("contEntra_user", arg);

			ArrayMap<String, String> arg2 = new ArrayMap<>();
			arg2.put("page_type", "reading");                 // 页面类型
			arg2.put("page_name", "书籍阅读页");                // 页面名称
			arg2.put("page_key", String.valueOf(mBookProvider.getBookItem().mBookID));                 // 页面键值
			arg2.put("cli_res_type", "note");             // 模块类型
			arg2.put("cli_res_name", "想法");             // 模块名称
			arg2.put("block_type", "window");           // 区域类型
			arg2.put("block_name", "想法弹窗");           // 区域名称
			arg2.put("cli_res_pos", String.valueOf(position));             // 模块位置
			arg2.put("cli_res_id", item.getId());           // 模块键值
			BEvent.clickEvent(arg2, true, null);        // 点击事件

        }

        /**
         * Always shows the default avatar first. A download starts only when the icon URL is
         * non-empty, and either the idea belongs to someone else or the current account is valid.
         * Own ideas use the account avatar and the frame from AvatarFrameManager.
         */
        private void loadAvatar(final BaseIdeaHolder holder, IdeaItem item) {
            String usericon = item.isOrthersIdea() ? item.getUserIcon() : Account.getInstance().getUserAvatar();
            String avatarFrame = item.isOrthersIdea() ? item.getUserAvatarUrl() : AvatarFrameManager.getInstance().getData().frameUrl;
            // Records which image this holder currently expects. Recycled views compare it with
            // the response key, so a late download for an earlier row is dropped.
            holder.avatarPath = PATH.getUsrHeadPicPath(usericon);
            holder.avatarView.setImageResource(R.drawable.idea_default_avatar);
            holder.avatarView.setFrame(avatarFrame);

            if (StringUtil.isEmpty(usericon)) {

            } else {
                if (!item.isOrthersIdea() && !Account.getInstance().isAccountValid()) {

                } else {
                    VolleyLoader.getInstance().get(usericon, holder.avatarPath, new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // Invalid bitmaps are ignored, leaving the default avatar in place.
                            if (BitmapUtil.isInvalid(response.mBitmap)) {
                                return;
                            }
                            // 和当前holder绑定的不是同一个 不予处理
                            if (!response.mCacheKey.equals(holder.avatarPath)) {
                                return;
                            }
                            holder.avatarView.setImageBitmap(response.mBitmap);
                        }

                    });
                }
            }
        }

        public CatalogAdapter(ArrayList<IdeaItem> items, boolean night, boolean levelClickable) {
            this.items = items;
            this.night = night;
            this.levelClickable = levelClickable;
        }

        /**
         * Runs once per inflated row. The holder is stored as the view's tag so that getView can
         * reuse it when the row is recycled.
         */
        private void bindViews(final BaseIdeaHolder holder, View convertView) {
            holder.container = (ViewGroup) convertView.findViewById(R.id.layoutRoot);
            holder.chapterNameView = (TextView) convertView.findViewById(R.id.tv_user);
            holder.avatarView = (AnimateCircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.permissionIcon = (ImageView) convertView.findViewById(R.id.iv_permission);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_up);
            holder.pauseIcon = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
            holder.authorIcon = (ImageView) convertView.findViewById(R.id.iv_author);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divideLine = (View) convertView.findViewById(R.id.divide_line);
            holder.countAnimView = (TextView) convertView.findViewById(R.id.tv_count_anim);
            Bitmap defaultDraw = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_default_avatar);
            DrawableCover drawable = new DrawableCover(getActivity(), null, defaultDraw, null, -1);
            holder.avatarView.setImageDrawable(drawable);
            convertView.setTag(holder);
        }

        private class UpClickListener implements View.OnClickListener {

            private TextView numView;
            private ImageView upIcon;
            private IdeaItem item;
            private TextView numAnimView;

            private int cur;

            public UpClickListener(CatalogAdapter adapter, ImageView upIcon, IdeaItem item, TextView numView, TextView numAnimView, int cur) {
                this.upIcon = upIcon;
                this.item = item;
                this.numView = numView;
                this.numAnimView = numAnimView;
                this.cur = cur;
            }

            @Override
            public void onClick(View view) {
                if (item.isPrivate() || Util.inQuickClick()) {
                    return;
                }
            }
        }

        private void bindUpButton(final ImageView upView, final TextView numView, final TextView numAnimView, final IdeaItem item, final int cur) {
            upView.setOnClickListener(new UpClickListener(this, upView, item, numView, numAnimView, cur));
        }

        /**
         * 增量添加或整体替换
         */
        public synchronized void updateItems(ArrayList<IdeaItem> newItems, int operationType) {
            if (newItems != null) {
                // A non-empty current list with an operationType other than 1 is extended by the
                // items getDifferent returns. In every other case the list is replaced. An empty
                // newItems leaves the old list untouched, and null clears it.
                if (items != null && items.size() != 0 && operationType != 1) {
                    // 增量更新
                    ArrayList<IdeaItem> cloneNewData = (ArrayList<IdeaItem>) newItems.clone();
                    ArrayList<IdeaItem> diff = Util.getDifferent(items, cloneNewData);
                    items.addAll(diff);
                } else {
                    // 替换更新
                    if (newItems.size() > 0) {
                        // Keeps its own list instance, so later changes to the caller's list do
                        // not change what the adapter shows.
                        items = (ArrayList<IdeaItem>) newItems.clone();
                    }
                }
            } else {
                items = null;
            }
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            BaseIdeaHolder holder;

            // items is only non-null here because getCount returns 0 when it is null, so ListView
            // never asks for a row.
            final IdeaItem item = items.get(position);

            if (convertView == null) {
                holder = new BaseIdeaHolder();
                view = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindViews(holder, view);
            } else {
                view = convertView;
                holder = (BaseIdeaHolder) view.getTag();
            }

            if (night) {
                VipUtil.applyNameColor(holder.chapterNameView, item.userVipStatus, APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                VipUtil.applyNameColor(holder.chapterNameView, item.userVipStatus, APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }

            holder.permissionIcon.setVisibility(item.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            // 私密笔记
            if (item.isPrivate() || !levelClickable) {
                holder.closeIcon.setVisibility(View.INVISIBLE);
                holder.levelView.setVisibility(View.INVISIBLE);
                holder.pauseIcon.setVisibility(View.INVISIBLE);
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.authorIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.closeIcon.setVisibility(View.VISIBLE);
                // The level badge shows only for level 1 or above. Level 0 or below hides it.
                if (item.level > 0) {
                    holder.levelView.setVisibility(View.VISIBLE);
                } else {
                    holder.levelView.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams closeLp = (RelativeLayout.LayoutParams) holder.closeIcon.getLayoutParams();
                if (!TextUtils.isEmpty(item.userVipStatus)) {
                    // A VIP icon is shown, with a 5 dp right margin, only for a non-empty status
                    // other than "1".
                    if (!item.userVipStatus.equals("1")) {
                        VipUtil.setVipIcon(holder.closeIcon, item.userVipStatus);
                        closeLp.rightMargin = Util.dipToPixel2(getActivity(), 5);
                    } else {
                        // The drawable is cleared explicitly because a recycled row may still
                        // carry the previous item's VIP icon.
                        holder.closeIcon.setImageDrawable(null);// 置空
                        closeLp.rightMargin = 0;
                    }
                } else {
                    holder.closeIcon.setImageDrawable(null);// 置空
                    closeLp.rightMargin = 0;
                }

                holder.levelView.setText("LV" + item.level);
                // The like button and count appear only when both cycle id and topic id are
                // non-empty. The author icon's position depends on which branch is taken.
                if (TextUtils.isEmpty(item.getCycleId()) || TextUtils.isEmpty(item.getTopicId())) {
                    holder.pauseIcon.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    if (item.isAuthor) {
                        holder.authorIcon.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authorIconLp = (RelativeLayout.LayoutParams) holder.authorIcon.getLayoutParams();
                        authorIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.authorIcon.setVisibility(View.INVISIBLE);
                    }
                } else {

                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    if (item.isAuthor) {
                        holder.authorIcon.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authorIconLp = (RelativeLayout.LayoutParams) holder.authorIcon.getLayoutParams();
                        // Recycled rows keep earlier layout rules. Without removing
                        // ALIGN_PARENT_RIGHT first, the author icon would stay pinned right and
                        // overlap the like icon.
                        authorIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        authorIconLp.addRule(RelativeLayout.LEFT_OF, holder.pauseIcon.getId());
                    } else {
                        holder.authorIcon.setVisibility(View.INVISIBLE);
                    }

                    if (item.liked == true) {
                        holder.pauseIcon.setImageResource(R.drawable.up_press);
                        holder.titleView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.pauseIcon.setImageResource(R.drawable.up_default);
                        holder.titleView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }

                    holder.pauseIcon.setClickable(true);
                    bindUpButton(holder.pauseIcon, holder.titleView, holder.countAnimView, item, position);
                    holder.titleView.setText(Util.getFormatNum(item.likeNum));
                    // The tags carry the item to UserClickListener, which casts the view's tag to
                    // IdeaItem.
                    holder.levelView.setTag(item);
                    holder.closeIcon.setTag(item);
                    holder.levelView.setOnClickListener(itemClickListener);
                    holder.closeIcon.setOnClickListener(itemClickListener);

                }
            }

            holder.chapterNameView.setText(item.getNickName());
            holder.contentView.setText(item.getRemarkFormat() == null ? item.getRemark() : item.getRemarkFormat());

            // The divider is hidden only on the last row, and only when there are fewer than 15
            // rows. For example, with 10 items row 9 has no divider; with 20 items every row shows
            // one.
            holder.divideLine.setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE : View.VISIBLE);

            loadAvatar(holder, item);

            holder.chapterNameView.setTag(item);
            holder.avatarView.setTag(item);
            holder.chapterNameView.setOnClickListener(itemClickListener);
            holder.avatarView.setOnClickListener(itemClickListener);
            // A fresh listener on every bind captures this row's item and position. Reusing the
            // old one would open the item previously bound to the recycled view.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIdeaClicked(item, position);

                }
            });
            return view;
        }

        public void setIsNight(boolean night) {
            this.night = night;
        }

        public class UserClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag must be an IdeaItem. getView sets it on the name, avatar, level and VIP
                // views before attaching this listener.
                IdeaItem bean = (IdeaItem) v.getTag();

                Bundle data = new Bundle();
                data.putString("userName", bean.getUserId());
                String userIcon = bean.isOrthersIdea() ? bean.getUserIcon() : Account.getInstance().getUserAvatar();
                data.putString("userIcon", userIcon);
                String userAvatarUrl = bean.isOrthersIdea() ? bean.getUserAvatarUrl() : AvatarFrameManager.getInstance().getData().frameUrl;
                data.putString("avatarFrame", userAvatarUrl);
                ActivityLauncher.startPluginFragment(getActivity(),
                        ActivityLauncher.getPluginPrefix("pluginwebdiff_bookdetail") + "/PersonalFragment", data, -1, true);
            }
        }

    }

    /**
     * Per-row view cache, stored as the row view's tag. avatarPath guards against late avatar
     * downloads landing in a recycled row.
     */
    public static class BaseIdeaHolder {
        public ViewGroup container;
        public TextView chapterNameView;
        public AnimateCircleImageView avatarView;
        public ImageView permissionIcon;
        public ImageView pauseIcon;
        public TextView titleView;
        public ImageView closeIcon;
        public ImageView authorIcon;
        public TextView levelView;
        public TextView contentView;
        public View divideLine;
        // 列表头像
        public String avatarPath;
        public TextView countAnimView;
    }

    public static class FooterTextHolder extends BaseIdeaHolder {
        public TextView title;
    }

    public interface IdeaListCallback {
        void onCancel3();

        void onItemsLoaded(ListView listview, ArrayList<IdeaItem> items);
    }

    /**
     * 各种Bundle的key
     */
    public class BundleKeys {

        /** 跳转位置 */
        public static final String locationKey = "location";
        /** 数据 */
        public static final String dataKey = "data";
        /** 回调 */
        public static final String callbackKey = "callback";

        public static final String beforeCloseKey = "before_close";

    }

    @Override
    public boolean enableGesture() {
        return false;
    }


    /**
     * Does nothing until a presenter is attached.
     */
    public void setNightMode2(boolean isNight) {
        if (mPresenter != null) {
            (mPresenter).updateCoinCountDown(isNight);
        }
    }

	@Override
	public JNIHtmlItem onLoadPagePatchHtml(int nChapterID, int padIndex, boolean isFull, boolean isTxt) {
		return null;
	}

	@Override
	public JNIHtmlItem onLoadPageAdHtml(int nChapterID, int padIndex, RectF rt1,
			RectF rect, int pageChapterIndex, boolean firstInChapter) {
		return null;
	}

}
