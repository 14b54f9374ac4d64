/*
 * Binds one note row, either a bare highlight or a highlight with a written idea, into a list item
 * and handles taps on it. The constructor inflates the layout. initView then looks up the child
 * views and wires the listeners, and bind fills them from the LocalIdeaBean. The row has two
 * modes, chosen by the bean's showCheckBox flag. In selection mode it shows checkboxes, and taps
 * toggle the bean's check flags before notifying itemClickListener. In normal mode it shows the
 * note icon, and taps forward the row position and send an analytics event.
 */
package app.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

/**
 * 高亮
 */

public class HighlightViewHolder extends BaseViewHolder<IdeaListRow> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bean from the last successful bind; onClick and onLongClick read its flags, so they rely on
     * bind having run with a LocalIdeaBean.
     */
    public LocalIdeaBean ideaBean;
    public TextView noteText;
    public TextView quotationText;
    public ImageView selfVisibleIcon;
    public TextView publishDateText;
    public TextView chapterHeaderText;
    public LinearLayout groupCheckLayout;
    public ImageView groupCheckbox;
    public ImageView itemCheckbox;
    public ImageView dividerIcon;
    public ImageView noteIcon;
    /**
     * Book taken from the popup; stays null when the constructor gets a null popup, in which case
     * setTextOrEmpty changes nothing.
     */
    public BookContext readerHost;
    /**
     * Font colour copied from the popup at construction; remains 0 when no popup is given.
     */
    public int readFontColor;
    public TextView chapterNameText;


    /**
     * Chains to the two-argument constructor first, so the view exists before the host fields are
     * read.
     */
    public HighlightViewHolder(Context context, ChapNotesPopup readerHost) {
        this(context, View.inflate(context, R.layout.local_note_item_layout, null));
        if (readerHost != null) {
            this.readerHost = readerHost.getBook();
            readFontColor = readerHost.getReadFontColor();
        }
    }

    /**
     * 个人想法埋点
     */
    private void reportIdeaClick() {
        // Click event payload; cli_res_pos comes from the position stored by the last bind, and
        // block_pos is always "0".
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "read_note");
        map.put("page_name", "阅读页目录想法");
        map.put("page_key", String.valueOf(readerHost.getBookItem().mBookID));
        map.put("cli_res_type", "note");
        map.put("cli_res_name", "");
        map.put("cli_res_id", ideaBean.getId());
        map.put("cli_res_pos", String.valueOf(position));
        map.put("block_type", "note");
        map.put("block_name", "个人想法");
        map.put("block_id", ideaBean.circle_id);
        map.put("block_pos", "0");
        BEvent.clickEvent(map, true, null);
    }

    /**
     * Resolves the raw position string to a chapter name through readerHost; an empty result
     * clears the view, but with no readerHost the view keeps the text from an earlier bind.
     */
    private void setTextOrEmpty(TextView tv, String text) {
        if (readerHost != null) {
            String s = readerHost.getChapterName(text);
            if (!TextUtils.isEmpty(s))
                tv.setText(s);
            else
                tv.setText("");
        }
    }

    /**
     * Reapplies theme colours with fixed alphas: dates, chapter name and quotation at 0.35, note
     * and divider icons at 0.25, the private icon at 0.65.
     */
    @Override
    public void onRecycle() {
        ThemeColors.setTextColor(chapterHeaderText);
        ThemeColors.setTextColor(noteText);
        ThemeColors.setTextColorWithAlpha(publishDateText, 0.35f);
        ThemeColors.setTextColorWithAlpha(chapterNameText, 0.35f);
        ThemeColors.setTextColorWithAlpha(quotationText, 0.35f);
        ThemeColors.tintImageWithAlpha(noteIcon, 0.25f);
        ThemeColors.tintImageWithAlpha(selfVisibleIcon, 0.65f);
        ThemeColors.tintImageWithAlpha(dividerIcon, 0.25f);
    }

    /**
     * Only the root and groupCheckLayout get listeners, so onClick tells a group-header tap from a
     * row tap by comparing against groupCheckLayout.
     */
    @Override
    public void initView(View item) {
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
        chapterHeaderText = (TextView) item.findViewById(R.id.chapter_name_txt);
        groupCheckLayout = (LinearLayout) item.findViewById(R.id.ll_checkbox_chap_group);
        groupCheckbox = (ImageView) item.findViewById(R.id.checkbox_chap_group);
        itemCheckbox = (ImageView) item.findViewById(R.id.checkbox_chap);
        chapterNameText = (TextView) item.findViewById(R.id.chapter_name);
        publishDateText = (TextView) item.findViewById(R.id.publish_date);
        selfVisibleIcon = item.findViewById(R.id.iv_note_self_visible);
        quotationText = (TextView) item.findViewById(R.id.quotation_text);
        noteIcon = (ImageView) item.findViewById(R.id.note_icon);
        noteText = (TextView) item.findViewById(R.id.note_text);
        dividerIcon = item.findViewById(com.huawei.updatesdk.R.id.divider);


        groupCheckLayout.setOnClickListener(this);
    }

    @Override
    public void bind(IdeaListRow item, int position) {
        super.bind(item, position);
        // Rows that are not LocalIdeaBean return after super.bind, leaving every child view as the
        // previous bind set it.
        if (item == null || !(item instanceof LocalIdeaBean))
            return;

        // Stored for the click callbacks and for the analytics position.
        this.position = position;
        ideaBean = ((LocalIdeaBean) item);
        ideaBean.isPercent();

        // Unsorted lists show each row's own chapter name. Chapter-sorted lists show only the
        // header on rows flagged showHeader, and hide it again when the name resolves to empty.
        if (!ideaBean.sortByChap) {
            chapterNameText.setVisibility(View.VISIBLE);
            setTextOrEmpty(chapterNameText, ideaBean.positionS);
            groupCheckLayout.setVisibility(View.GONE);
        } else {
            if (ideaBean.showHeader) {
                groupCheckLayout.setVisibility(View.VISIBLE);
                setTextOrEmpty(chapterHeaderText, ideaBean.positionS);
                if (TextUtils.isEmpty(chapterHeaderText.getText())) {
                    groupCheckLayout.setVisibility(View.GONE);
                }
            } else {
                groupCheckLayout.setVisibility(View.GONE);
            }
            chapterNameText.setVisibility(View.GONE);
        }

        boolean nightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        // Selection mode removes the item selector background and shows the checkboxes instead of
        // the note icon.
        if (ideaBean.showCheckBox) {
            rootView.setBackground(null);
            // Same condition that kept the header visible above, so the group checkbox only
            // appears beside a shown header.
            if (ideaBean.showHeader && !TextUtils.isEmpty(chapterHeaderText.getText())) {
                groupCheckbox.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) chapterHeaderText.getLayoutParams();
                headerLayoutParams.leftMargin = 0;
                if (ideaBean.isGroupChecked) {
                    groupCheckbox.setImageResource(R.drawable.icon_checked);
                    // A checked icon is dimmed to 0.65 at night. The unchecked branch resets alpha
                    // to 1 before tinting, since a recycled view may still hold 0.65.
                    groupCheckbox.setAlpha(nightMode ? 0.65f : 1f);

                } else {
                    groupCheckbox.setImageResource(R.drawable.icon_uncheck);
                    groupCheckbox.setAlpha(1f);
                    ThemeColors.tintImageWithAlpha(groupCheckbox, 0.35f);
                }
                // The tag mirrors the bean's checked state as a Boolean.
                groupCheckbox.setTag(ideaBean.isGroupChecked);
                RelativeLayout.LayoutParams groupLayoutParams = (RelativeLayout.LayoutParams) groupCheckLayout.getLayoutParams();
                groupLayoutParams.topMargin = Util.dipToPixel2(12);
            } else {
                groupCheckbox.setVisibility(View.GONE);
            }
            itemCheckbox.setVisibility(View.VISIBLE);
            if (ideaBean.isItemChecked) {
                itemCheckbox.setImageResource(R.drawable.icon_checked);
                itemCheckbox.setAlpha(nightMode ? 0.65f : 1f);

            } else {
                itemCheckbox.setImageResource(R.drawable.icon_uncheck);
                itemCheckbox.setAlpha(1f);
                ThemeColors.tintImageWithAlpha(itemCheckbox, 0.35f);
            }
            itemCheckbox.setTag(ideaBean.isItemChecked);
            noteIcon.setVisibility(View.GONE);
        } else {
            // Normal mode: the header is indented 20dp because no checkbox sits before it, and the
            // top gap of 12dp is kept only on header rows.
            rootView.setBackground(APP.getAppContext().getDrawable(R.drawable.chap_list_item_selector));
            groupCheckbox.setVisibility(View.GONE);
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) chapterHeaderText.getLayoutParams();
            headerLayoutParams.leftMargin = Util.dipToPixel2(20);
            RelativeLayout.LayoutParams groupLayoutParams = (RelativeLayout.LayoutParams) groupCheckLayout.getLayoutParams();
            groupLayoutParams.topMargin = ideaBean.showHeader ? Util.dipToPixel2(12) : 0;
            itemCheckbox.setVisibility(View.GONE);
            noteIcon.setVisibility(View.VISIBLE);
        }


        // Private notes show the lock icon with the time right after it, prefixed by " · " and
        // with zero left margin. Public notes hide the icon and move the time 40dp in.
        if (ideaBean.isPrivate()) {
            String time = Util.getTimeString(Util.getTimePassed(ideaBean.style), ideaBean.style);
            time = " \u00b7 " + time;
            publishDateText.setText(time);
            selfVisibleIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams publishDateParams = (RelativeLayout.LayoutParams) publishDateText.getLayoutParams();
            publishDateParams.leftMargin = 0;
            publishDateText.setLayoutParams(publishDateParams);
        } else {
            publishDateText.setText(Util.getTimeString(Util.getTimePassed(ideaBean.style), ideaBean.style));
            RelativeLayout.LayoutParams publishDateParams = (RelativeLayout.LayoutParams) publishDateText.getLayoutParams();
            publishDateParams.leftMargin = Util.dipToPixel2(40);
            publishDateText.setLayoutParams(publishDateParams);
            selfVisibleIcon.setVisibility(View.GONE);
        }
        // The summary is the quoted book text; when the read config's mLanguage flag is set it
        // first goes through core.convertStrFanJian.
        String remark = ideaBean.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            remark = core.convertStrFanJian(remark, 1);
        }
        // Without a remark the row is a highlight, with the underline icon and the summary as a
        // two-line note. With a remark it shows the idea icon, remarkSimpleFormat in up to four
        // lines and the summary as a two-line quotation.
        if (TextUtils.isEmpty(ideaBean.remark)) {
            noteIcon.setImageResource(R.mipmap.icon_underline);
            noteText.setText(remark);
            noteText.setMaxLines(2);
            quotationText.setVisibility(View.GONE);
        } else {
            noteIcon.setImageResource(R.mipmap.icon_idea);
            noteText.setMaxLines(4);
            noteText.setText(ideaBean.remarkSimpleFormat);
            quotationText.setVisibility(View.VISIBLE);
            quotationText.setMaxLines(2);
            quotationText.setText(remark);
        }

        // Runs last so the theme colours override anything set above.
        onRecycle();
    }

    /**
     * In selection mode the flag on the bean flips before the listener is called, so the listener
     * sees the new state. In normal mode the analytics event is sent only when a listener exists.
     */
    @Override
    public void onClick(View v) {
        if (ideaBean.showCheckBox) {
            if (v == groupCheckLayout) {
                ideaBean.isGroupChecked = !ideaBean.isGroupChecked;
                if (itemClickListener != null)
                    itemClickListener.onGroupCheckChanged(ideaBean);
            } else {
                ideaBean.isItemChecked = !ideaBean.isItemChecked;
                if (itemClickListener != null)
                    itemClickListener.onItemCheckChanged(ideaBean);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onClick(position);
                reportIdeaClick();
            }
        }
    }

    /**
     * Returns false, leaving the event unconsumed, in selection mode or when no listener is set;
     * returns true after forwarding the position.
     */
    @Override
    public boolean onLongClick(View v) {
        if (ideaBean.showCheckBox)
            return false;
        if (itemClickListener == null)
            return false;
        itemClickListener.onLongClick(position);
        return true;
    }

    /**
     * Takes an already inflated view; the context constructor inflates local_note_item_layout and
     * passes it here.
     */
    public HighlightViewHolder(Context context, View view) {
        super(context, view);
    }

}
