/*
 * Drives one-tap phone-number login through the UMVerify SDK, on a custom login page that also
 * offers several third-party platform buttons. init must run first: it stores the context, sets up
 * verifyHelper with a token listener, a UI click listener and the page layout, requests a login
 * token, and then creates the LoginManager that performs phone and platform logins and reports
 * back through this class's listener interfaces. Token results are parsed on the application
 * handler and handed to the QuickLoginCallback. A successful login clears the callback and privacy
 * flag, closes the page and sends a delayed ordered broadcast announcing the finish. All of this
 * state lives on one shared singleton, so resetLoginState is what ends a session.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.QuickLoginBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 **/
public class QuickLoginHelper implements AuthListener, LoginManager.BindingCallback, LoginManager.LoginStateListener {

	public static final String EMPTY = "";

	/**
	 * 授权接口回调
	 */
	public QuickLoginCallback callback;

	/**
	 * Built in init right after the verify helper and null until then; startPhoneLogin and
	 * resetLoginState check for null before using it.
	 */
	public LoginManager loginManager;

	/**
	 * Set by initQuickLogin. resetLoginState, startPhoneLogin and the LoginManager callbacks
	 * dereference it without a null check, so init must have run before any of them. hideLoading
	 * is the only method here that guards it.
	 */
	public UMVerifyHelper verifyHelper;

	public UMTokenResultListener tokenListener;

	/**
	 * 上下文
	 */
	public Context context;

	/**
	 * Mirrors the agreement checkbox on the login page and is updated by the UI click listener.
	 * Platform buttons are refused while it is false, and resetLoginState sets it back to false,
	 * so every new page starts unchecked.
	 */
	public boolean privacyChecked;

	/**
	 * 一键登录
	 */
	public static QuickLoginHelper sInstance = new QuickLoginHelper();

	/**
	 * Every caller gets the instance created when the class loads, so the callback, helper and
	 * flag fields are shared across all users.
	 */
	public static QuickLoginHelper getInstance() {
		return sInstance;
	}

	/**
	 * Bound to the looper of the thread that loads this class, because the field is initialised
	 * together with the static singleton. Both finish broadcasts are posted and delayed through
	 * it.
	 */
	public Handler handler = new Handler(Looper.myLooper()) ;

	/**
	 * Receives the parsed token result. The bean is null when the SDK response cannot be parsed,
	 * and also for error type 30233 in onLoginError.
	 */
	public interface QuickLoginCallback {
		/**
		 * 一键登录返回
		 */
		void onLoginResult(QuickLoginBean bean);
	}

	/**
	 * Stores ctx in the shared context field, configures the SDK helper and page layout, and then
	 * starts the token request. The outcome arrives later through tokenListener.
	 */
	private void initQuickLogin(final Context ctx) {
		context = ctx;
		// Success and failure both go through handleLoginResult; the parsed code, not the listener
		// method, decides how the result is treated.
		tokenListener = new UMTokenResultListener() {
			@Override
			public void onTokenSuccess(String ret) {
				handleLoginResult(ret);
			}

			@Override
			public void onTokenFailed(String ret) {
				handleLoginResult(ret);

			}
		};
		verifyHelper = UMVerifyHelper.getInstance(ctx, tokenListener);
		verifyHelper.setAuthSDKInfo(EMPTY);
		verifyHelper.setAuthListener(tokenListener);
		// Keeps privacyChecked in sync with the page checkbox, using the isChecked field of the
		// event JSON. If parsing fails, the error is logged and the previous flag value stays.
		verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
			@Override
			public void onClick(String code, Context context, String jsonObj) {
				try {
					if (EMPTY.equals(code)) {
						JSONObject jobj = new JSONObject(jsonObj);

						boolean isChecked = jobj.getBoolean("isChecked");

						privacyChecked = isChecked;
					}
				} catch (JSONException e) {
					LOG.E("log", e.getMessage());
				}
			}
		});
		verifyHelper.setLoggerEnable(false);


		// configAuthUi and the views it builds read the context field, which is why context is
		// assigned at the top of this method.
		configAuthUi();
		verifyHelper.getLoginToken(ctx, 3000);
	}

	/**
	 * Replaces any earlier callback. resetLoginState sets it back to null after a successful
	 * login.
	 */
	public void setOnQuickLoginCallBack(QuickLoginCallback callBack) {
		callback = callBack;
	}

	/**
	 * 初始化一键登录
	 */
	public void init(Context ctx) {
		// loginManager is constructed from the context field that initQuickLogin has just set, so
		// these two steps must run in this order. This object is then registered for binding,
		// login-state and loading events.
		initQuickLogin(ctx);
		loginManager = new LoginManager(context);
		loginManager.setBundingCallback(this);
		loginManager.setOnLoginListener(this);
		loginManager.setOnLoadingListener(this);
	}

	/**
	 * Posts to the application's handler so that parsing and the callback run on that handler's
	 * thread, not inside the SDK listener.
	 */
	private void handleLoginResult(final String ret) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Any parse exception is swallowed and leaves bean null. The callback is still
				// called with that null.
				QuickLoginBean bean = null;
				try {
					bean = JSON.parseObject(ret, QuickLoginBean.class);
				} catch (Exception e) {
				}

				// Nothing is delivered once resetLoginState has cleared the callback, so late SDK
				// results after a finished login are dropped.
				if (callback != null) {
					callback.onLoginResult(bean);

					if (bean != null) {
						if ("".equals(bean.getCode())) {
							LoginManager.setQuickLoginSource("other");
						} else if ("".equals(bean.getCode())) {
							LoginManager.setQuickLoginSource("onekey");
						} else if ("".equals(bean.getCode())) {
							LoginManager.setQuickLoginStatus(2);
						}
					}
				}
			}
		});

	}

	/**
	 * Ends a login session: it drops the callback, clears the privacy flag, closes the SDK page
	 * and releases the LoginManager. Callers must not use loginManager afterwards without calling
	 * init again.
	 */
	public void resetLoginState() {
		callback = null;
		privacyChecked = false;
		verifyHelper.quitLoginPage();
		if (loginManager != null) {
			loginManager.release();
		}
	}

	/**
	 * 手机号登录
	 */
	public void startPhoneLogin(String phoneNumber) {
		// Does nothing before init. The SDK verify id is attached first so that LoginManager sends
		// it with the phone login.
		if (loginManager != null) {
			loginManager.setUmVerifyId(verifyHelper.getVerifyId(context));
			loginManager.login(LoginType.Phone, phoneNumber, APP.getPackageName(), "fastLogin");
		}
	}

	/**
	 * Posts once, then posts again after a delay chosen by LoginGuard, so the broadcast always
	 * goes out later on the handler's thread, never synchronously.
	 */
	public void broadcastLoginFinish(final boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// For example, if getFinishDelay returns 0 for this outcome, the broadcast is sent
				// on the next pass of the handler and needFinishAnimation is true. Any positive
				// delay makes it false.
				final int delay = LoginGuard.getFinishDelay(success);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
						intent.putExtra("loginSuccess", success);
						intent.putExtra("needFinishAnimation", delay == 0);
						ActionManager.sendOrderedBroadcast(intent);
					}
				}, delay);
			}
		});
	}

	/**
	 * Refuses with a toast while the agreement box is unchecked; otherwise it hands the platform
	 * key to LoginManager.
	 */
	private void onLoginTypeSelected(String selected) {
		if (!privacyChecked ) {
			PluginRely.showToast(R.string.need_agree_privacy_agreement);
			return;
		}

		// Every accepted key reaches handlePlatformLogin. Only the four keys in the switch are
		// also reported as a click event; other keys are logged nowhere.
		loginManager.handlePlatformLogin(selected);
		switch (selected) {
			case "weixin":
				reportLoginClick("");
				break;
			case "qq":
				reportLoginClick("QQ");
				break;
			case "weibo":
				reportLoginClick("");
				break;
			case "douyin":
				reportLoginClick("");
				break;
		}
	}

	/**
	 * Wraps the button value in a JSON object and sends it as a click event, tagged with the event
	 * source currently held by LoginManager. A JSON failure is only logged.
	 */
	private void reportLoginClick(String loginType) {
		JSONObject pObj = new JSONObject();
		try {
			pObj.put("button", loginType);
			AnalyticsResponder.onEvent("click_Sms_Login_Button", pObj, "596", LoginManager.eventSource);
		} catch (JSONException e) {
			LOG.e(e);
		}
	}

	/**
	 * 授权登录回调
	 */
	@Override
	public void onLoginResult(boolean success, int resultType, @Nullable String extra) {
		// On success, state is reset before the broadcast so the finished session's callback
		// cannot fire again. On failure, only a toast is shown and the page stays open.
		if (success) {
			resetLoginState();
			broadcastLoginFinish(success);
		} else {
			APP.showToast(R.string.authorize_failure);
		}
	}

	@Override
	public void onAuthStart() {

	}

	@Override
	public void onCodeSent(String text) {

	}

	/**
	 * 登录回调
	 */
	@Override
	public void onLoginSucceeded(final boolean success) {
		// Works like onLoginResult's success path, but it first hides the SDK loading indicator
		// and it broadcasts whatever success value it receives, including false.
		verifyHelper.hideLoginLoading();
		resetLoginState();
		handler.post(new Runnable() {
			@Override
			public void run() {
				final int delay = LoginGuard.getFinishDelay(success);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
						intent.putExtra("loginSuccess", success);
						intent.putExtra("needFinishAnimation", delay == 0);
						ActionManager.sendOrderedBroadcast(intent);
					}
				}, delay);

			}
		});
	}

	@Override
	public void onLoginCancelled() {

	}

	@Override
	public void onLoadingStart() {

	}

	@Override
	public void onLoadingStopped(boolean success, boolean cancelable) {
		// Hides the SDK loading indicator whether loading succeeded or not.
		verifyHelper.hideLoginLoading();
	}

	@Override
	public void onLoginError(int errorType, String errorMsg, String extra) {
		verifyHelper.hideLoginLoading();

		// Empty or null messages are skipped, so some errors produce no toast.
		if (!TextUtils.isEmpty(errorMsg)) {
			APP.showToast(errorMsg) ;
		}
		// Only this error type reports back to the caller, with a null bean; other errors end with
		// just the toast.
		if (errorType == 30233 && callback != null) {
			callback.onLoginResult(null);
		}
	}

	/**
	 * Builds the whole SDK login page: two custom views plus colours, sizes, offsets, agreement
	 * text and page animations. It is run from initQuickLogin before the token request.
	 */
	private void configAuthUi() {
		// Earlier registrations are cleared first, so calling init more than once does not stack
		// duplicate custom views on the page.
		verifyHelper.removeAuthRegisterXmlConfig();
		verifyHelper.removeAuthRegisterViewConfig();
		verifyHelper.addAuthRegistViewConfig("content_view", new UMAuthRegisterViewConfig.Builder()
				.setView(createContentView())
				.setRootViewId(0)
				.build());
		verifyHelper.addAuthRegistViewConfig("share_layout", new UMAuthRegisterViewConfig.Builder()
				.setView(createShareLayout())
				.setRootViewId(0)
				.build());
		verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
				.setNavColor(context.getResources().getColor(R.color.transparent))
				.setNavReturnImgDrawable(context.getResources().getDrawable(R.drawable.ic_nac_close))
				.setNavReturnImgWidth(24)
				.setNavReturnImgHeight(24)
				.setStatusBarHidden(false)
				.setLightColor(true)//黑色字体
				.setStatusBarUIFlag(0)
				.setStatusBarColor(context.getResources().getColor(R.color.transparent))
				.setLogoHidden(true)
				.setSloganHidden(true)
				.setNumberColor(context.getResources().getColor(R.color.black))
				.setNumberSize(18)
				.setNumberLayoutGravity( Gravity.LEFT)
				.setNumFieldOffsetY(146)
				.setNumberFieldOffsetX(20)//设置左边距
				.setLogBtnText("")
				.setLogBtnTextColor(context.getResources().getColor(R.color.white))
				.setLogBtnTextSize(16)
				.setLogBtnMarginLeftAndRight(20)
				.setLogBtnBackgroundDrawable(context.getResources().getDrawable(R.drawable.fast_login_submit_selector))
				.setLogBtnOffsetY(205)
				.setSwitchAccText("其他账号登录")
				.setSwitchAccTextColor(context.getResources().getColor(R.color.cartoon_bottom_info_bg))
				.setSwitchAccTextSize(13)
				.setSwitchOffsetY(272)
				.setCheckboxHidden(false)
				.setPrivacyBefore("我已阅读并同意云书")
				.setAppPrivacyOne("", URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html")
				.setAppPrivacyTwo("", URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement_nby.html")
				.setAppPrivacyColor(context.getResources().getColor(R.color.color_59222222), context.getResources().getColor(R.color.color_wifi_blue))
				.setPrivacyOffsetY_B(19)
				.setPrivacyTextSize(12)
				.setProtocolGravity(Gravity.LEFT)
				.setProtocolLayoutGravity(Gravity.LEFT)
				.setPrivacyMargin(20)
				.setAuthPageActOut("push_bottom_in","push_bottom_out")
				.setAuthPageActIn("push_bottom_in","push_bottom_out")
				.create());
	}

	/**
	 * Lays out the page header as a relative layout. The title always appears; in free mode a
	 * description line with an icon is added under it, and an empty text line always sits 48dp
	 * below the title.
	 */
	public View createContentView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Util.dipToPixel2(20), Util.dipToPixel2(40), Util.dipToPixel2(20), Util.dipToPixel2(6));
		layout.setLayoutParams(params);

		TextView title = new TextView(context);
		if (FreeControl.getInstance().isCurrentFreeMode()) {
			title.setText("");
		} else {
			title.setText("登录云书，体验更多功能");
		}
		title.setTextColor(context.getResources().getColor(R.color.black));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(24);
		// The id lets the other views anchor under the title with the BELOW rule.
		title.setId(R.id.content_view);

		layout.addView(title);

		if (FreeControl.getInstance().isCurrentFreeMode()) {
			TextView desc = new TextView(context);
			RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			descParams.setMargins(0, Util.dipToPixel2(3), 0, 0);
			descParams.addRule(RelativeLayout.BELOW, R.id.content_view);
			desc.setText("新用户可领金币红包提现");
			desc.setTextColor(context.getResources().getColor(R.color.color_59222222));
			desc.setTextSize(12f);
			desc.setLayoutParams(descParams);
			desc.setCompoundDrawablePadding(Util.dipToPixel(desc.getResources(), 3));
			Drawable drawable = desc.getResources().getDrawable(R.drawable.icon_fast_login_welfare);
			// setCompoundDrawables draws using the drawable's current bounds, so they are set to
			// the intrinsic size here; without this the icon would have empty bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			desc.setCompoundDrawables(drawable, null, null, null);

			layout.addView(desc);
		}

		TextView fusionTextView = new TextView(context);
		RelativeLayout.LayoutParams fusionDescParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This top margin keeps the view clear of the 3dp-offset description line when free mode
		// adds it.
		fusionDescParams.setMargins(0, Util.dipToPixel2(48), 0, 0);
		fusionDescParams.addRule(RelativeLayout.BELOW, R.id.content_view);
		fusionTextView.setText("");
		fusionTextView.setTextColor(context.getResources().getColor(R.color.color_59222222));
		fusionTextView.setTextSize(12f);
		fusionTextView.setLayoutParams(fusionDescParams);

		layout.addView(fusionTextView);

		return layout;
	}

	/**
	 * Builds a bottom row of four 32dp platform buttons with weighted spacers between them. Every
	 * button routes through onLoginTypeSelected, so the privacy check applies to each one.
	 */
	private View createShareLayout() {
		LinearLayout.LayoutParams layoutParams;

		LinearLayout shareLayout = new LinearLayout(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,//设置布局宽度
				RelativeLayout.LayoutParams.WRAP_CONTENT);//设置布局高度
		// MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns the
		// align-bottom rule on.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,LinearLayout.LayoutParams.MATCH_PARENT);
		params.bottomMargin = Util.dipToPixel2(80);
		shareLayout.setLayoutParams(params);
		// The 50dp side padding limits the width the spacers share out.
		shareLayout.setPadding(Util.dipToPixel2(50), 0, Util.dipToPixel2(50), 0);

		ImageView wechatBtn = new ImageView(context);
		layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(32), Util.dipToPixel2(32));
		wechatBtn.setLayoutParams(layoutParams);
		wechatBtn.setBackgroundResource(R.drawable.img_login_weixin_selector);
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 微信
				onLoginTypeSelected("weixin");
			}
		});
		shareLayout.addView(wechatBtn);

		addSpacer(shareLayout);

		ImageView qqBtn = new ImageView(context);
		layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(32), Util.dipToPixel2(32));
		qqBtn.setLayoutParams(layoutParams);
		qqBtn.setBackgroundResource(R.drawable.img_login_qq_selector);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// QQ
				onLoginTypeSelected("qq");
			}
		});
		shareLayout.addView(qqBtn);

		addSpacer(shareLayout);

		ImageView weiboBtn = new ImageView(context);
		layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(32), Util.dipToPixel2(32));
		weiboBtn.setLayoutParams(layoutParams);
		weiboBtn.setBackgroundResource(R.drawable.img_login_sina_selector);
		weiboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 微博
				StartupGroupTracker.getInstance().initGroup("group_id_weibo_sdk_init");
				// The SDK init group is started on every click, but the login only proceeds once
				// HttpHeaderHelper reports ready; otherwise the click does nothing.
				if (HttpHeaderHelper.isReady()) {
					onLoginTypeSelected("weibo");
				}
			}
		});
		shareLayout.addView(weiboBtn);

		addSpacer(shareLayout);

		ImageView douyinBtn = new ImageView(context);
		layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(32), Util.dipToPixel2(32));
		douyinBtn.setLayoutParams(layoutParams);
		douyinBtn.setBackgroundResource(R.drawable.img_login_douyin_normal);
		douyinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 抖音
				onLoginTypeSelected("douyin");
			}
		});
		shareLayout.addView(douyinBtn);

		return shareLayout;
	}

	/**
	 * A zero-width, weight-1 view takes an equal share of the leftover width. Example: on a
	 * 360dp-wide row with 100dp of padding and 128dp of buttons, each of the three spacers gets
	 * 44dp.
	 */
	private void addSpacer(LinearLayout parent) {
		View spacer = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1);
		params.weight = 1;
		spacer.setLayoutParams(params);
		parent.addView(spacer);
	}

	/**
	 * Unlike the other methods, this one checks for null, so it does nothing if init has never
	 * run.
	 */
	public void hideLoading() {
		if (verifyHelper != null) {
			verifyHelper.hideLoginLoading();
		}
	}
}
