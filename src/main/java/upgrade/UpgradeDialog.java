/*
 * Shows the software update dialog, with the release notes and the new version next to the
 * installed one, and routes its two buttons to UpgradeManager. A caller first passes the Activity,
 * text and version through showDialog, which displays directly via show, or through
 * showDialogFromFragment, which goes through the base class's showFallback. fromFragment remembers
 * which path was used, so the buttons dismiss the same way. The dialog is built with cancelable
 * and cancel-on-outside-touch both off, and closing it during a forced update exits the app.
 * DescriptionAdapter turns a JSON array of lines into list rows.
 */
package upgrade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.AppVersionUtil;
import app.core.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import dialogqueue.FragmentDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 升级相关弹窗
 */
public class UpgradeDialog extends FragmentDialogHelper<BaseFragment> {

    /**
     * Held weakly so the dialog does not keep a finished Activity alive; show() returns quietly
     * once the reference is cleared.
     */
    private WeakReference<Activity> activityRef;
    private String upgradeContent;
    private String version;
    /**
     * Set only by showDialogFromFragment and never reset, so from then on every button dismissal
     * of this instance goes through dismissFallback.
     */
    private boolean fromFragment;
    /**
     * Non-null only while a dialog built by show() exists; dismiss() clears it.
     */
    private ZYDialog dialog;

    public UpgradeDialog(BaseFragment context) {
        super(context);
    }

    public void showDialog(Activity activity, String des, String version) {
        if(activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.upgradeContent = des;
        this.version = version;

        show();
    }

    public void showDialogFromFragment(Activity activity, String des, String version) {
        if(activity == null) {
            return;
        }

        activityRef = new WeakReference<>(activity);
        this.upgradeContent = des;
        this.version = version;
        this.fromFragment = true;

        showFallback();
    }

    /**
     * 点击开始升级
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The download is requested before the dialog closes; with no version data,
            // UpgradeManager shows the up-to-date message instead.
            UpgradeManager.getInstance().startDownload();

            if (fromFragment) {
                dismissFallback();
            } else {
                dismiss();
            }
        }
    };

    /**
     * 点击关闭弹窗
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the update is forced, closing exits the app before the dialog is dismissed.
            if (UpgradeManager.getInstance().isForceUpdate()) {
                APP.onAppExit();
            }
            if (fromFragment) {
                dismissFallback();
            } else {
                dismiss();
            }
        }
    };


    private void bindDialogView(View v, String des, String version) {
        ImageView closeButton = (ImageView) v.findViewById(R.id.dialog_public_top_bar_title_close);
        TextView titleView = (TextView) v.findViewById(R.id.soft_update_title_version);
        Button submitButton = (Button) v.findViewById(R.id.soft_update_submit);
        ListView lv = (ListView) v.findViewById(R.id.soft_update_listViewId);
        TextView tv = (TextView) v.findViewById(R.id.soft_update_textViewId);
        // The plain text view carries the description, and the list view stays hidden in this
        // layout.
        tv.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

        tv.setText(des);
        // The title format receives the installed version name first, then the new version.
        titleView.setText(String.format(APP.getString(R.string.soft_update_des_title),
                AppVersionUtil.getVersionName(APP.getAppContext()), version));

        submitButton.setOnClickListener(submitClickListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    @Override
    public void show() {
        // activityRef is set only by the two show methods, so this must not run before one of
        // them.
        Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // Prevents a second dialog from being built while one is on screen.
        if (isShowing()) {
            return;
        }

        View v = View.inflate(activity, R.layout.soft_update_des, null);
        bindDialogView(v, upgradeContent, version);

        // Height is two thirds of the display; for example, a height of 1920 pixels gives 1280.
        dialog = ZYDialog.newDialog(activity)
                .setTheme(R.style.DialogYesDimEnabled)
                .setContent(v)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setContentHeight(DeviceInfor.DisplayHeight() * 2 / 3)
                .create();

        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Reset so that isShowing reports false and the next show builds a fresh dialog.
        dialog = null;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showFallback() {
        super.showFallback();
    }

    @Override
    public void dismissFallback() {
        super.dismissFallback();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UpgradeDialog) {
            UpgradeDialog other = (UpgradeDialog) o;
            // Two instances match on description, version and fromFragment, with null equal only
            // to null; activity and dialog state are ignored.
            return (upgradeContent != null ? upgradeContent.equals(other.upgradeContent) : other.upgradeContent == null)
                    && (version != null ? version.equals(other.version) : other.version == null)
                    && fromFragment == other.fromFragment;
        }
        // Anything that is not an UpgradeDialog falls back to the base class's equals.
        return super.equals(o);
    }

    /**
     * isExclusive and getPriority return fixed values whose effect is decided by
     * FragmentDialogHelper.
     */
    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    private static class DescriptionAdapter extends BaseAdapter {

        private ArrayList<String> items = null;

        private DescriptionAdapter(JSONArray arr)
        {
            // A null array yields an empty list, and entries that are empty or fail to read are
            // skipped, so row positions need not match array indexes.
            int len = arr == null ? 0 : arr.length();
            items = new ArrayList<>();
            for(int i = 0; i < len; i++)
            {
                try{
                    String item = arr.getString(i);
                    if (StringUtil.isEmpty(item) == true)
                        continue;
                    items.add(item);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            // The constructor always creates the list, so the null checks here and in getItem
            // never take their fallback.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? "" : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String item = (String)getItem(position);

            TextView tv = null;
            // A new row stores its TextView as the tag, and a recycled row reads it back instead
            // of looking it up again.
            if(convertView == null)
            {
                convertView = View.inflate(parent.getContext(), R.layout.soft_update_des_item, null);
                tv = (TextView) convertView.findViewById(R.id.soft_update_des);
            }else{
                tv = (TextView)convertView.getTag();
            }

            tv.setText(item);
            convertView.setTag(tv);

            return convertView;
        }
    }
}
