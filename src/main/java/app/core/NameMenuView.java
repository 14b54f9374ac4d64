/*
 * Builds the content view of a two-entry local-book menu and routes taps to an ItemClickListener.
 * setItemText and setItemClickListener belong before use: labels are applied only while
 * getContentView inflates, and clicks call the listener without a null check. Each getContentView
 * call inflates a fresh layout chosen by night mode and replaces the button fields.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class NameMenuView {
    public Context context;
    public int mode;
    public ViewGroup contentView;

    public TextView importButton;
    public TextView phoneButton;

    public String[] itemNames;
    public ItemClickListener itemClickListener;

    public NameMenuView(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public ViewGroup getContentView() {
        boolean nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                nightMode ? R.layout.localbook_name_menu_night : R.layout.localbook_name_menu, null);
        importButton = contentView.findViewById(R.id.localbook_menu_name_import);
        phoneButton = contentView.findViewById(R.id.localbook_menu_name_phone);
        // clickListener is a field initialiser, set during construction, so it is already non-null
        // here even though it is declared further down.
        importButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);

        // Labels change only when at least two names are given; extra names are ignored, and
        // otherwise the layout's own texts stay.
        if (itemNames != null && itemNames.length >= 2) {
            importButton.setText(itemNames[0]);
            phoneButton.setText(itemNames[1]);
        }

        // 模式1时高亮第二项，否则高亮第一项
        TextView colorTip = mode != 1 ? importButton : phoneButton;
        // Only the highlighted entry's colour is set; the other entry keeps the layout's colour.
        colorTip.setTextColor(ThemeManager.getInstance().getColor(nightMode ? R.color.theme_red_font_night_color : R.color.theme_red_font_color));
        return contentView;
    }



    /**
     * 菜单按钮点击监听
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Dispatches by view id, so only the two menu buttons reach the listener and any other
            // view is ignored.
            switch (v.getId()) {
                case R.id.localbook_menu_name_import://导入本地书籍
                    itemClickListener.onImport();
                    break;

                case R.id.localbook_menu_name_phone://手机中的书籍
                    itemClickListener.onPhone();
                    break;

                default:
                    break;
            }
        }
    };

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemText(String[] names) {
        itemNames = names;
    }

    public interface ItemClickListener {
        void onImport();

        void onPhone();
    }

}
