/*
 * Click handler for a dialog footer. The close button only dismisses the dialog, while the confirm
 * button reports a cancelled payment for the current order and closes the pay screen.
 */
package cn.dradaria.componentsdk.pay;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

/**
 * 支付框点击监听类
 * 
 *
 */
class PayDialogClickListener implements OnClickListener
{
  /** 支付Activity */
  final PayActivity activity;

  /**
   * 构造
   * @param activity 支付Activity
   */
  PayDialogClickListener(PayActivity activity) {
	  
    this.activity = activity;
  }

 
  public void onClick(DialogPlus dialog, View view) {
	
    // Button ids are looked up by resource name on every click, so the layout must use these exact
    // id names; clicks on any other view are ignored.
    int closeBtnId = PayUtils.getResourceId(this.activity.getApplicationContext(), "footer_close_button", "id");

    int confirmBtnId = PayUtils.getResourceId(this.activity.getApplicationContext(), "footer_confirm_button", "id");

    if (view.getId() == closeBtnId) {
      dialog.dismiss();
    } else if (view.getId() == confirmBtnId) {
      // Code 104 with the text 取消 is the cancel result broadcast for this order before the dialog
      // and activity close.
      PayBroadcaster.sendPayBroadcast(this.activity.orderInfo, 104, "取消", this.activity.getApplicationContext());

      dialog.dismiss();
      this.activity.finish();
    }
  }
}
