package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

/**
 * 阅读进度样式: whether the reader's progress counts the whole book (mode 0) or the chapter (1),
 * and shows it as a percent (style 0) or as page numbers (1).
 */
public class ActivityReadProgressStyle extends ActivityBase {

	@Override
	public void assembleToolbar() {
		this.mToolbar.setTitle(R.string.setting_read_progress_style);
	}

	public void finish() {
		super.finish();
		Util.overridePendingTransition(ActivityReadProgressStyle.this, R.anim.activity_main_open_in, R.anim.activity_main_open_not_change);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = Util.dipToPixel2(16);
		root.setPadding(padding, padding, padding, padding);

		RadioGroup modeGroup = group(root, "全书", "本章", ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode);
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode = checkedId;
				APP.getAppContext().getSharedPreferences("config_read", APP.getPreferenceMode()).edit()
						.putInt("customReadProgressMode", checkedId).apply();
			}
		});
		RadioGroup styleGroup = group(root, "百分比", "页码", ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle);
		styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				new ConfigChanger().restReadProgStyleTo(checkedId);
			}
		});
		setContentView(root);
	}

	/**
	 * Two choices whose ids are their values, 0 and 1.
	 */
	private RadioGroup group(LinearLayout root, String first, String second, int checked) {
		RadioGroup group = new RadioGroup(this);
		RadioButton button0 = new RadioButton(this);
		button0.setId(0);
		button0.setText(first);
		group.addView(button0);
		RadioButton button1 = new RadioButton(this);
		button1.setId(1);
		button1.setText(second);
		group.addView(button1);
		group.check(checked == 0 ? 0 : 1);
		root.addView(group);
		return group;
	}
}
