/*
 * Passes a selection on to its PayStatusHolder only when the selected item id equals the holder's
 * currentItemId; the position argument is ignored.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 选中处理类
 * 
 *
 */
class ItemSelectionForwarder implements OnItemSelectedListener {
	/** 内部类 实例*/
	final PayStatusHolder host;

	ItemSelectionForwarder(PayStatusHolder host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(int field, int id) {
		if (field == this.host.currentItemId)
			this.host.selectItem(field);
	}
}
