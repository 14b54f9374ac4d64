package cn.dradaria.componentsdk.pay;

import android.view.View;
import android.widget.AdapterView;

/**
 * 支付项目选中监听器类
 * 
 *
 */
class PayItemClickListener implements AdapterView.OnItemClickListener {
	/** 支付Activity实例 */
	final PayActivity activity;

	/**
	 * 构造
	 *  @param activity 支付Activity实例
	 */
	PayItemClickListener(PayActivity activity) {
		this.activity = activity;
	}

	
	/**
	 * 选中处理
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the position on the activity and in the adapter, then redraws the list to show
		// it.
		this.activity.selectedPosition = position;

		this.activity.channelAdapter.setSelectedPosition(position);
		this.activity.channelAdapter.notifyDataSetChanged();
	}
}
