package cn.dradaria.componentsdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.componentsdk.until.LogUtil;

/**
 * The SDK's cashier: lists the pay channels the backend offered, starts the chosen one, and
 * reports the outcome to the paying app with PayBroadcaster. orderInfo holds that app's package.
 */
public class PayActivity extends BaseActivity {
    public static PayActivity instance;
    public static Handler handler = new PayResultHandler();

    public String orderInfo;
    public int selectedPosition;
    public ChannelAdapter channelAdapter;
    public PayCountDownTimer countDownTimer;
    public HashMap payInfo;
    private ArrayList<PayChannel> mChannels;
    private ProgressDialog mLoadingDialog;
    private ProgressDialog mProgressDialog;
    private PayResultReceiver mResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        orderInfo = getIntent().getStringExtra("package_name");
        payInfo = (HashMap) getIntent().getSerializableExtra("pay_info");
        mChannels = getIntent().getParcelableArrayListExtra("channels");
        if (mChannels == null) {
            mChannels = new ArrayList<PayChannel>();
        }
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getIsDefault()) {
                selectedPosition = i;
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        channelAdapter = new ChannelAdapter(this, mChannels);
        channelAdapter.setSelectedPosition(selectedPosition);
        list.setAdapter(channelAdapter);
        list.setOnItemClickListener(new PayItemClickListener(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button pay = new Button(this);
        pay.setText("确认支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithSelectedChannel();
            }
        });
        root.addView(pay);
        setContentView(root);
        mResultReceiver = new PayResultReceiver(this);
        IntentFilter filter = new IntentFilter("pay_result_component");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mResultReceiver, filter);
        }
    }

    /** The chosen channel is paid through the pay component, which answers the paying app. */
    private void payWithSelectedChannel() {
        if (selectedPosition < 0 || selectedPosition >= mChannels.size()) {
            ToastUtils.showToast("请选择支付方式", 0, this);
            return;
        }
        HashMap info = payInfo == null ? new HashMap() : new HashMap(payInfo);
        info.put("pay_channel", mChannels.get(selectedPosition).getPayChannelTag());
        PayClientManager.getInstance(getApplicationContext()).openPayComponentAPP(info);
        finish();
    }

    @Override
    public void onBackPressed() {
        View content = new LinearLayout(this);
        LinearLayout box = (LinearLayout) content;
        TextView tip = new TextView(this);
        tip.setText("确定放弃本次支付吗？");
        box.addView(tip);
        Button close = new Button(this);
        close.setText("继续支付");
        close.setId(PayUtils.getResourceId(getApplicationContext(), "footer_close_button", "id"));
        box.addView(close);
        Button confirm = new Button(this);
        confirm.setText("放弃");
        confirm.setId(PayUtils.getResourceId(getApplicationContext(), "footer_confirm_button", "id"));
        box.addView(confirm);
        DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(content))
                .setOnClickListener(new PayDialogClickListener(this))
                .create()
                .show();
    }

    public void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        mLoadingDialog = ProgressDialog.show(this, null, msg, true, false);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showProgressDialog(String msg) {
        dismissProgressDialog();
        mProgressDialog = ProgressDialog.show(this, null, msg, true, false);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** Runs the Alipay SDK off the main thread; its answer reaches PayResultHandler. */
    public void startAliPay(String payInfo) {
        new Thread(new AliPayTask(this, payInfo)).start();
    }

    public void startWxPay(JSONObject json) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, json.optString("appid"));
        PayReq req = new PayReq();
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.packageValue = json.optString("package");
        req.sign = json.optString("sign");
        if (!api.sendReq(req)) {
            ToastUtils.showToast("支付失败", 0, this);
        }
    }

    /** UnionPay has no client here; the order is reported as failed. */
    public void startUnionPay(String payInfo) {
        LogUtil.error("PayActivity", "UnionPay is not available");
        ToastUtils.showToast("支付失败", 0, this);
    }

    @Override
    public void onCountDownFinish() {
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
        dismissLoadingDialog();
        dismissProgressDialog();
        if (instance == this) {
            instance = null;
        }
    }

    public static class ChannelAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<PayChannel> mItems;
        private int mSelected;

        public ChannelAdapter(Context context, ArrayList<PayChannel> items) {
            mContext = context;
            mItems = items;
        }

        public void setSelectedPosition(int position) {
            mSelected = position;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayItemViewHolder holder;
            if (convertView == null) {
                LinearLayout row = new LinearLayout(mContext);
                holder = new PayItemViewHolder();
                holder.iconView = new ImageView(mContext);
                holder.titleView = new TextView(mContext);
                holder.subtitleView = new TextView(mContext);
                holder.checkView = new ImageView(mContext);
                row.addView(holder.iconView);
                row.addView(holder.titleView);
                row.addView(holder.subtitleView);
                row.addView(holder.checkView);
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (PayItemViewHolder) convertView.getTag();
            }
            PayChannel channel = mItems.get(position);
            holder.titleView.setText(channel.getPayChannelName());
            holder.subtitleView.setText(channel.getActivityTip());
            holder.checkView.setImageResource(position == mSelected
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            return convertView;
        }
    }
}
