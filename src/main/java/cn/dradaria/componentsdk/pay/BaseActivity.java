/*
 * Activity base that shows a progress screen by starting ShowActivity with the text under the
 * "msg" extra, and hides it by finishing ShowActivity.sInstance. Its inner Timer counts down and
 * calls the overridable timerFinish when done; ticks do nothing.
 */
package cn.dradaria.componentsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

public class BaseActivity extends Activity {
    
    public class Timer extends CountDownTimer{
        
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            
            
        }
    
        @Override
        public void onFinish() {
            timerFinish();
        }
    
        @Override
        public void onTick(long millisUntilFinished) {
    
        }

    }
    public void timerFinish(){
        
    }

    /**
     * Empty hook for subclasses, called when a PayCountDownTimer ends.
     */
    public void onCountDownFinish() {
    }
    public Timer mTimer;

    public void showProgress(String msg) {
        Intent intent=new Intent(BaseActivity.this,ShowActivity.class);
        intent.putExtra("msg", msg);
        startActivity(intent);
        
        
    }

    public void cancelProgress() {
        ShowActivity showActivity = ShowActivity.sInstance;
        // When sInstance is null, this does nothing.
        if (showActivity != null) {
            showActivity.finish();
        }
    }


}
