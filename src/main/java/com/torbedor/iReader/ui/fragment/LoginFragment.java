/*
 * Drives the account screen through a LoginPresenter: onAttach creates the presenter, onCreateView
 * inflates an empty shell, and then one of showLoginView, showChangePwdView, showBindPhonePage or
 * showSecurityCheck fills the shared ViewStub with the matching layout. In login mode a
 * non-swipeable pager holds the SMS-code page at index 0 and the password page at index 1. The
 * anonymous listener fields turn user actions into presenter calls and LoginTracker events.
 * currentPage is shared state: the switch listeners set it, and privacy tracking and the
 * third-party buttons read it.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.LoginViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsParams;
import app.core.ChangePwdCallback;
import app.core.DeviceInfoUtil;
import app.core.ForgetPasswordListener;
import app.core.LoginCallback;
import app.core.LoginPresenter;
import app.core.LoginTracker;
import app.core.NetworkUtil;
import app.core.PcodeListener;
import app.core.PrivacyListener;
import app.core.Resettable;

/**
 * mPresenter and mToolbar come from BaseFragment. mPresenter is set in onAttach, so every listener
 * that calls it without a null check expects the fragment to be attached.
 */
public class LoginFragment extends BaseFragment<LoginPresenter> {
	public View			 rootView;										// 根视图
	public LoginViewPassword			  passwordView;									// 账号密码页面
	public LoginViewPcode				  pcodeView;									// 手机验证页面
	public LoginViewChangePwdByPwd		  changePwdView;								// 修改密码页面
	public LoginViewPager				  viewPager;									// 切换显示账号密码和验证码页面
	public TextView					  switchTypeView;								// 用于切换手机登录或账号登录
	public TextView					  newDeviceTip;									// 新设备提示文字显示
	public TextView					  phoneLostLink;								// 手机号找回链接
	public TextView					  titleView;									// 标题文字
	public ImageView					  weixinButton, weiboButton, qqButton, douyinButton;	// 三方登录按钮
	/**
	 * Pager index of the visible page, PAGE_PCODE or PAGE_PASSWORD. Only the switch click
	 * listeners update it, not onPageSelected, and it is used both for tracking and as the index
	 * into the adapter's view list.
	 */
	public int							  currentPage;									// 当前显示页面
	public static final int			  PAGE_PCODE	 = 0;							// 手机验证登录页面
	public static final int			  PAGE_PASSWORD	 = 1;							// 账号密码页面
	public LinearLayout threePlatformLayout;
	/**
	 * Returned by enableGesture; it starts false and is set true by showBindPhonePage and
	 * showSecurityCheck.
	 */
	public boolean		   gestureEnabled	 = false;								// 是否支持页面手势

	public final View.OnClickListener switchPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Toggles between the two pages: item 0 (code page) gives PAGE_PASSWORD (1), and any
			// other item gives PAGE_PCODE (0). The height is reset to the target page before the
			// animated move.
			currentPage = viewPager.getCurrentItem() == 0 ? PAGE_PASSWORD : PAGE_PCODE;
			viewPager.resetHeight(currentPage);
			viewPager.setCurrentItem(currentPage, true);
			// The phone typed on the code page is copied to the password page in both switch
			// directions, so the password page shows the same number.
			if (pcodeView != null) {
				String phone = pcodeView.getPhoneNum();
				syncPhoneNum(phone);
			}

			// Each branch records the click, publishes the page info and fires the page-show event
			// for the page now shown.
			LoginTracker.updateLoginMode(currentPage);
			if (currentPage == PAGE_PCODE) {
				LoginTracker.trackClick("短信验证码登录");
				PluginRely.setPageInfo(LoginTracker.pageInfo);
				LoginTracker.setPage(0);
				LoginTracker.trackPcodePageShow();
			} else if (currentPage == PAGE_PASSWORD) {
				LoginTracker.trackClick("账号密码登录");
				PluginRely.setPageInfo(LoginTracker.pageInfo);
				LoginTracker.setPage(1);
				LoginTracker.trackPasswordPageShow();
			}
		}
	};
	// 隐私协议状态回调
	public final PrivacyListener privacyListener = new PrivacyListener()
	{
		@Override
		public void onPrivacyChecked() {
			// Privacy callbacks are ignored until the presenter exists; check and uncheck events
			// are tagged with the page the user is on.
			if (mPresenter != null) {
				LoginTracker.trackPrivacyChecked(currentPage);
				mPresenter.onPrivacyChecked();
			}
		}

		@Override
		public void onPrivacyUnchecked() {
			if (mPresenter != null) {
				LoginTracker.trackPrivacyUnchecked(currentPage);
				mPresenter.onPrivacyUnchecked();
			}
		}

		@Override
		public void onPrivacyClicked() {
			if (mPresenter != null) {
				mPresenter.onPrivacyClicked();
			}
		}

	};
	public LoginCallback            loginListener     = new LoginCallback() {
		@Override
		public void onLogin(LoginType fastLoginFlag, String phone, String codeOrPassword) {
			LoginTracker.trackClick("登录");
			// The keyboard is hidden before the privacy check, so it is hidden even when the login
			// is then refused.
			if (pcodeView != null) {
				pcodeView.hideSoftInput();
			}
			// 隐私协议校验
			if (!mPresenter.isNubiaLogin() && mPresenter.needAgreePrivacy()) {
				PluginRely.showToast(R.string.need_agree_privacy_agreement);
				return;
			}
			mPresenter.login(fastLoginFlag, phone, codeOrPassword, "");
		}
	};
	// 忘记密码监听器
	public ForgetPasswordListener               forgetPasswordListener = new ForgetPasswordListener() {
		@Override
		public void onForgetPassword() {
			mPresenter.forgetPassword();
			LoginTracker.trackClick("忘记密码");
		}
	};
	public PcodeListener             pcodeListener     = new PcodeListener() {

		@Override
		public void onGetPcode(String phone, int countryId) {
			LoginTracker.trackClick("获取验证码");
			// The network is checked first, so an offline user gets the network toast even with
			// privacy unaccepted. Only then does the same privacy rule as onLogin apply, and the
			// request goes out with false as its third argument.
			if (NetworkUtil.isNetworkUnavailable()) {
				APP.showToast("请检查网络连接");
			} else {
				if (!mPresenter.isNubiaLogin() && mPresenter.needAgreePrivacy()) {
					PluginRely.showToast(R.string.need_agree_privacy_agreement_get_code);
					return;
				}
				mPresenter.requestPcode(phone, countryId, false);
			}
		}
	};
	public View.OnClickListener platformClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Before a third-party login, the shown page is reset if it implements Resettable. The
			// size check keeps currentPage from indexing past the adapter's list.
			if (viewPager.getAdapter() != null && ((ViewListAdapter) viewPager.getAdapter()).getViewList() != null
					&& ((ViewListAdapter) viewPager.getAdapter()).getViewList().size() > currentPage) {
				View currentView = ((ViewListAdapter) viewPager.getAdapter()).getViewList().get(currentPage);
				if (currentView instanceof Resettable) {
					((Resettable) currentView).reset();
				}
			}
			// Buttons are told apart by identity; a click from any other view does nothing beyond
			// the reset above.
			if (view == weixinButton) {
				mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.weixin);
				LoginTracker.trackClick("微信");
			} else if (view == qqButton) {
				mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.qq);
				LoginTracker.trackClick("QQ");
			} else if (view == weiboButton) {
				mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.sina);
				LoginTracker.trackClick("微博");
			} else if (view == douyinButton) {
				mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.douyin);
				LoginTracker.trackClick("抖音");
			}
		}
	};
	/**
	 * Submits the new password straight to the presenter, with no privacy check.
	 */
	public ChangePwdCallback             changePwdListener = new ChangePwdCallback() {
		@Override
		public void onChangePwd(String phone, String newPassword) {
			mPresenter.changePassword(phone, newPassword);
		}
	};

	@Override
	public boolean onBackPress() {
		return mPresenter.handleBackPress();
	}

	@Override
	public void onNavigationClick(View view) {
		// The keyboard is hidden before the presenter handles the navigation button.
		if (pcodeView != null) {
			pcodeView.hideSoftInput();
		}
		mPresenter.handleNavigationClick();
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		// A returned result fills the password page from its "phone" extra. Results without data,
		// or results that arrive before the password page exists, are ignored.
		if (data != null && passwordView != null) {
			passwordView.setPhoneNum(data.getStringExtra("phone"));
		}
	}

	public static LoginFragment newInstance(Bundle input) {
		// The arguments are copied into a new Bundle, so later edits to input do not reach the
		// fragment. Null input leaves the fragment without arguments.
		LoginFragment fragment = new LoginFragment();
		if (input != null) {
			Bundle bundle = new Bundle();
			bundle.putAll(input);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The presenter is created here, before onCreateView runs, which reads mPresenter at once.
		LoginPresenter presenter = new LoginPresenter(this);
		setPresenter(presenter);
	}

	@Override
	public boolean enableGesture() {
		return gestureEnabled;
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the stub inside is filled later by one of the show methods.
		rootView = inflater.inflate(R.layout.account_main, null);
		// With isNubiaLogin true, platform login starts right away unless the launcher type is
		// BIND_PHONE. Missing arguments give null, which also starts it.
		if (mPresenter.isNubiaLogin()){
			Bundle bundle = getArguments();
			LauncherForType start = (LauncherForType) (bundle != null ? bundle.getSerializable("LauncherFor") : null);
			if (start != LauncherForType.BIND_PHONE) {
				LoginTracker.setPage(1);
				mPresenter.loginByPlatform(OnUiPlatformClickListener.Platform.nubia);
				LoginTracker.trackClick("努比亚");
			}
		}
		return rootView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores what onSaveInstanceState wrote under index, name and password. It only takes
		// effect when the pager and password page were already rebuilt; otherwise the saved values
		// are dropped.
		if (savedInstanceState != null) {
			if (viewPager != null) {
				viewPager.setCurrentItem(savedInstanceState.getInt("index"), false);
				viewPager.resetHeight(savedInstanceState.getInt("index"));
				if (passwordView != null) {
					passwordView.setPhoneNum(savedInstanceState.getString("name"));
					passwordView.setPassword(savedInstanceState.getString("password"));
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (viewPager != null) {
			// These keys must match those read in onViewStateRestored.
			outState.putInt("index", viewPager.getCurrentItem());
			if (passwordView != null) {
				outState.putString("name", passwordView.getPhoneNumber());
				outState.putString("password", passwordView.getPassword());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page-show tracking on resume follows the page recorded in LoginTracker.pageInfo. It uses
		// the password page when that value equals PASSWORD_PAGE, otherwise the code page.
		boolean bool = AnalyticsParams.getString(LoginTracker.pageInfo, "page").equals(LoginTracker.PASSWORD_PAGE);
		if (!bool) {
			LoginTracker.setPage(0);
			PluginRely.setPageInfo(LoginTracker.pageInfo);
			LoginTracker.trackPcodePageShow();
		} else {
			LoginTracker.setPage(1);
			PluginRely.setPageInfo(LoginTracker.pageInfo);
			LoginTracker.trackPasswordPageShow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 展示登录页面UI元素
	 */
	public void showLoginView() {
		mToolbar.setNavigationIcon(R.drawable.ic_nac_close);
		// 绑定登录页面布局，并加载
		ViewStub viewStub = rootView.findViewById(R.id.account_stub);
		// A ViewStub can be inflated only once and leaves the hierarchy when it is, so only one
		// show method can build into a given rootView.
		viewStub.setLayoutResource(R.layout.account_main_login);
		viewStub.inflate();
		viewStub.requestFocus();

		// The code page is built in code, with a flag read from shared preferences that defaults
		// to false.
		pcodeView = new LoginViewPcode(getActivity(),SPHelper.getInstance().getBoolean("is_fast_login_success",false));
		pcodeView.setPresenter(mPresenter);

		pcodeView.reset();
		passwordView = new LoginViewPassword(getActivity());
		viewPager = rootView.findViewById(R.id.login_content);
		// Swiping is off, so pages change only through the switch links wired below.
		viewPager.setCanScroll(false);// 禁止左右滑动切换Tab
		ArrayList<View> views = new ArrayList<>();
		// Insertion order must match PAGE_PCODE (0) and PAGE_PASSWORD (1), because the listeners
		// index this list with currentPage.
		views.add(pcodeView);
		views.add(passwordView);
		ViewListAdapter adatper = new ViewListAdapter(views);
		viewPager.setAdapter(adatper);

		weixinButton = rootView.findViewById(R.id.account_block_threeplatform_weixin);
		weiboButton = rootView.findViewById(R.id.account_block_threeplatform_sina_weibo);
		qqButton = rootView.findViewById(R.id.account_block_threeplatform_tencent_qq);
		douyinButton = rootView.findViewById(R.id.account_block_threeplatform_douyin);
		// All four buttons share one listener, which tells them apart by identity.
		weixinButton.setOnClickListener(platformClickListener);
		weiboButton.setOnClickListener(platformClickListener);
		qqButton.setOnClickListener(platformClickListener);
		douyinButton.setOnClickListener(platformClickListener);

		switchTypeView = rootView.findViewById(R.id.account_main_switchlogintype);

		pcodeView.setLoginListener(loginListener);
		pcodeView.setPcodeListener(pcodeListener);// 验证码监听器
		pcodeView.setNotShowKeyboard(false);
		pcodeView.setPrivacyListener(privacyListener);
		pcodeView.initPrivacyCheck();
		// Each page's switch link uses the same toggle listener.
		pcodeView.findViewById(R.id.change_to_pwd).setOnClickListener(switchPageClickListener);

		passwordView.setLoginListener(loginListener);
		passwordView.setForgetPasswordListener(forgetPasswordListener);
		passwordView.setPrivacyListener(privacyListener);
		passwordView.findViewById(R.id.change_to_pcode).setOnClickListener(switchPageClickListener);
		passwordView.initPrivacyCheck();

		// true selects the login-mode labels in PageChangeListener.
		viewPager.setOnPageChangeListener(new PageChangeListener(true));

		// The label is set and the mode is reported as the code page, though the view itself stays
		// hidden in this mode.
		switchTypeView.setText("账号密码登录");
		LoginTracker.updateLoginMode(0);
		switchTypeView.setVisibility(View.GONE);

		threePlatformLayout = rootView.findViewById(R.id.threeplatform_layout);
	}

	/**
	 * 展示修改密码页面
	 *
	 * @param phone
	 * 		手机号码
	 */
	public void showChangePwdView(String phone) {
		mToolbar.setTitle("修改密码");
		mToolbar.setNavigationIcon(R.drawable.ic_nac_close);

		ViewStub viewStub = rootView.findViewById(R.id.account_stub);
		viewStub.setLayoutResource(R.layout.account_main_changepwd);
		viewStub.inflate();
		viewStub.requestFocus();

		// Here the code page is built with true instead of the stored preference, and no privacy
		// listener is attached.
		pcodeView = new LoginViewPcode(getActivity(),true);
		changePwdView = new LoginViewChangePwdByPwd(getActivity());
		viewPager = rootView.findViewById(R.id.login_content);
		viewPager.setCanScroll(false);// 禁止左右滑动切换Tab
		ArrayList<View> views = new ArrayList<>();
		views.add(pcodeView);
		views.add(changePwdView);
		ViewListAdapter adatper = new ViewListAdapter(views);
		viewPager.setAdapter(adatper);
		switchTypeView = rootView.findViewById(R.id.account_main_switchlogintype);
		switchTypeView.setVisibility(View.VISIBLE);

		pcodeView.setPhoneNum(phone);
		pcodeView.initChangePwdMode();
		pcodeView.setLoginListener(loginListener);
		pcodeView.setPcodeListener(pcodeListener);// 验证码监听器

		pcodeView.requestFocus();
		pcodeView.setNotShowKeyboard(false);

		changePwdView.setSubmitListener(changePwdListener);
		// Unlike login mode, the visible switchTypeView toggles the pages, moves before resetting
		// the height, and sends no tracking.
		switchTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				currentPage = viewPager.getCurrentItem() == 0 ? PAGE_PASSWORD : PAGE_PCODE;
				viewPager.setCurrentItem(currentPage, true);
				viewPager.resetHeight(currentPage);

			}
		});

		// false selects the change-password labels.
		viewPager.setOnPageChangeListener(new PageChangeListener(false));
		switchTypeView.setText("通过验证原密码修改");
	}

	/**
	 * Updates the switch label when a page is selected. Its position parameter shadows the
	 * fragment's currentPage field, which it neither reads nor writes.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		public boolean loginMode;

		public PageChangeListener(boolean loginMode) {
			this.loginMode = loginMode;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int currentPage) {
			if (loginMode) {
				// In login mode the label names the other page; the show and hide hooks run only
				// when the code page (0) is selected.
				switchTypeView.setText(currentPage == PAGE_PCODE ? "账号密码登录" : getResources().getString(R.string.login_with_pcode));

				if (currentPage == 0) {
					pcodeView.onPageShow();
					passwordView.onPageHide();
				}
			}else{
				// In change-password mode the label names the other way to change the password,
				// and selecting page 1 is tracked as page 2.
				switchTypeView.setText(currentPage == 0 ? "通过验证原密码修改" : "手机号找回密码");
				if (currentPage == 1) {
					LoginTracker.trackPageShow(2);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * 展示手机号校验页面
	 */
	public void showBindPhonePage() {

		// Builds the bind layout with keyboard handling enabled, then shows the new-device tip
		// that showBindPhoneView has already looked up.
		showBindPhoneView(false);
		pcodeView.setNotShowKeyboard(false);
		newDeviceTip.setVisibility(View.VISIBLE);
		// Lets enableGesture report true for this page.
		gestureEnabled = true;

		// Reports a show event for the phone check page.
		EventMapData data = new EventMapData();
		data.page_type = "account_phone";
		data.page_name = "手机号校验账号";
		data.cli_res_type = "show";
		Util.showEvent(data);
	}

	/**
	 * 展示手机号校验UI
	 */
	public void showBindPhoneView(boolean showBindInfo) {

		mToolbar.setTitle(getResources().getString(R.string.account_phone_bind));

		//加载布局
		ViewStub viewStub = rootView.findViewById(R.id.account_stub);
		viewStub.setLayoutResource(R.layout.account_main_bindphone);
		viewStub.inflate();
		// Unlike the login screens, the code page here comes from the inflated layout, so it
		// already has a parent.
		pcodeView = rootView.findViewById(R.id.login_pcode);
		pcodeView.setLoginListener(loginListener);
		pcodeView.setPcodeListener(pcodeListener);

		pcodeView.setSubmitName(getResources().getString(R.string.btn_ok));
		// The keyboard setting is skipped when showBindInfo is true; showSecurityCheck then sets
		// it itself.
		if (!showBindInfo) {
			pcodeView.setNotShowKeyboard(false);
		}
		mToolbar.setNavigationIcon(R.drawable.ic_nav_back);
		// showBindPhonePage and showSecurityCheck rely on these three lookups right after this
		// call.
		newDeviceTip = rootView.findViewById(R.id.login_new_divice_tip);
		phoneLostLink = rootView.findViewById(R.id.login_phone_lost);
		titleView = rootView.findViewById(R.id.tv_title);
	}

	/**
	 * 展示安全验证UI
	 *
	 * @param phone
	 * 		手机号
	 */
	public void showSecurityCheck(String phone) {
		showBindPhoneView(true);
		// A null or empty phone becomes an empty field, and the number cannot be edited.
		pcodeView.setPhoneNum(TextUtils.isEmpty(phone) ? "" : phone);

		pcodeView.setNameEditable(false);
		pcodeView.setNotShowKeyboard(true);

		gestureEnabled = true;

		newDeviceTip.setVisibility(View.VISIBLE);
		newDeviceTip.setText("您的账号存在风险，为了账号安全请进行安全认证");
		titleView.setText("登录安全验证");
		phoneLostLink.setVisibility(View.VISIBLE);
		// The lost-phone link is shown only in this mode and hands off to the presenter.
		phoneLostLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.onPhoneLost();
			}
		});

		EventMapData data = new EventMapData();
		data.page_type = "account_code";
		data.page_name = "验证码校验账号";
		data.cli_res_type = "show";
		Util.showEvent(data);
	}

	/**
	 * 自动填充当前手机号
	 * 读取本机手机号，输入框为空时填入
	 */
	public void autoFillPhone() {
		String phone = DeviceInfoUtil.getPhoneNumber(getActivity());
		// Fills only a usable number (non-empty, and not "Unknown" in any letter case) into an
		// existing, still empty field, so a typed number is never overwritten.
		if (!TextUtils.isEmpty(phone) && !phone.equalsIgnoreCase("Unknown") && pcodeView != null && TextUtils.isEmpty(pcodeView.getPhoneNum())) {
			pcodeView.setPhoneNum(phone);
		}
	}

	/**
	 * 填充验证码校验页面
	 *
	 * @param code
	 * 		验证码
	 */
	public void fillSmsCode(String code) {
		// Needs pcodeView set by a show method. The code is filled in, the get-code state is
		// updated, and the form is submitted at once.
		pcodeView.setSMSCode(code);
		pcodeView.setGetCode(false, true, "");
		pcodeView.submit();
	}

	/**
	 * 同步手机号到另一个登录类型界面
	 *
	 * @param phoneNum
	 * 		手机号码
	 */
	public void syncPhoneNum(String phoneNum) {
		// No-op outside login mode, where the password page is not built.
		if (passwordView != null) {
			passwordView.setPhoneNum(phoneNum);
		}
	}

	/**
	 * 设置手机登录页面协议复选框选中状态
	 *
	 * @param result
	 * 		是否选中
	 */
	public void setCheckState(boolean result) {

		// Both pages must exist, which holds after showLoginView.
		pcodeView.setCheck(result);
		passwordView.setCheck(result);
	}

	/**
	 * 请求验证码结果回调
	 *
	 * @param show
	 * 		是否显示消息
	 * @param message
	 * 		验证码结果消息
	 */
	public void setGetCodeState(boolean show, boolean clickable, String message) {
		// Passes through to the code page; show, clickable and message are applied as given.
		pcodeView.setGetCode(show, clickable, message);
	}

	/**
	 * 显示验证码获取失败消息文本
	 */
	public void showCodeFailure() {
		pcodeView.setCodeFailVisible(true);
	}

	/**
	 * Serves a fixed list of prebuilt views. Each page object is the view itself, hence the
	 * identity test in isViewFromObject.
	 */
	public class ViewListAdapter extends PagerAdapter {

		public ArrayList<View> views;

		public ViewListAdapter(ArrayList<View> views) {
			this.views = views;
		}

		public List<View> getViewList() {
			return views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The view is attached to the pager here; a view can have only one parent, so it must
			// not already be attached when the pager asks for it.
			View view = views.get(position);
			container.addView(view);
			return view;
		}
	}

}
