package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests of the automatic recharge page: its settings (info), saving them (change), turning
 * it off (close) and signing it up (sign), whose answer is a command the page runs.
 */
public class AutoPayRequester {
    public static final String URL_AUTO_PAY = URL.URL_BASE_PHP + "/api/autopay/";

    private final AutoPaymentPresenter mPresenter;

    public AutoPayRequester(AutoPaymentPresenter presenter) {
        mPresenter = presenter;
    }

    public void request(final String type, boolean showProgress) {
        Map<String, String> params = CommonParams.getCommonParams();
        AutoPayBean bean = mPresenter.getAutoPayBean();
        if (bean != null && bean.amountInfo != null && bean.amountInfo.list != null && bean.amountInfo.focusIndex >= 0
                && bean.amountInfo.focusIndex < bean.amountInfo.list.size()) {
            params.put("amount", bean.amountInfo.list.get(bean.amountInfo.focusIndex).price);
        }
        if (bean != null && bean.underAmountLevel != null && bean.underAmountLevel.list != null
                && bean.underAmountLevel.focusIndex >= 0 && bean.underAmountLevel.focusIndex < bean.underAmountLevel.list.size()) {
            params.put("threshold", bean.underAmountLevel.list.get(bean.underAmountLevel.focusIndex).price);
        }
        if (showProgress) {
            APP.showProgressDialog("正在加载…");
        }
        AccountLogin.signWithHash(params);
        HttpPoster poster = new HttpPoster(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int eventType, Object data) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                APP.hideProgressDialog();
                JSONObject body = null;
                boolean success = false;
                String message = null;
                if (eventType == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        success = json.optInt("code", -1) == 0;
                        body = json.optJSONObject("body");
                        message = json.optString("msg", null);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                // The answer comes on the request's thread; the page is updated on the main one.
                final boolean ok = success;
                final JSONObject result = body;
                final String msg = message;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(type, ok, result, msg);
                    }
                });
            }
        });
        poster.post(URL.appendURLParamNoSign(URL_AUTO_PAY + type), params);
    }

    private void onResult(String type, boolean success, JSONObject body, String message) {
        if (AutoPaymentPresenter.TYPE_INFO.equals(type)) {
            // a refused or unanswered info leaves nothing to show but the empty view and its retry
            if (mPresenter.isViewAttached()) {
                mPresenter.getView().setContentVisible(success && body != null);
            }
            if (success && body != null) {
                mPresenter.applyAutoPayBean(JSON.parseObject(body.toString(), AutoPayBean.class));
            }
        } else if (AutoPaymentPresenter.TYPE_CHANGE.equals(type)) {
            mPresenter.onChangeResult(success);
        } else if (AutoPaymentPresenter.TYPE_CLOSE.equals(type)) {
            mPresenter.onCloseResult(success);
        } else if (AutoPaymentPresenter.TYPE_SIGN.equals(type)) {
            String command = body == null ? null : body.optString("command", null);
            if (success && command != null) {
                mPresenter.executeJsCommand(command);
            } else {
                APP.showToast(message != null ? message : APP.getString(R.string.auto_payment_open_fail));
            }
        }
    }
}
