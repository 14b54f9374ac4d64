// Stand-in for the system pay component app (package cn.dradaria.paycomponent, action
// cn.dradaria.paycomponent.action.PAY), which is not on this machine. It takes the pay request
// and answers the paying app, as the component does, with a "nubia.pay.broadcast.action"
// broadcast: always unpaid (response code 104, the user did not pay). Nothing is ever charged.
package cn.dradaria.paycomponent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayComponentActivity extends Activity {
    public static final String ACTION_PAY = "cn.dradaria.paycomponent.action.PAY";
    public static final int UNPAID = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String caller = getIntent().getStringExtra("package_name");
        Intent result = new Intent("nubia.pay.broadcast.action");
        result.putExtra("response_code", UNPAID);
        result.putExtra("result", "未支付");
        if (caller != null) {
            result.setPackage(caller);
        }
        sendBroadcast(result);
        finish();
    }
}
