/*
 * Runnable that detaches the fragment's floating view, reached as
 * owner.this$2.this$1.val$fragment.mFloatView, from its parent ViewGroup when it is attached, then
 * always sets that field to null so showFloatView treats it as absent.
 */
package com.torbedor.iReader.globalDialog;

import android.view.ViewGroup;

public class FloatViewClearTask implements Runnable {
    public final FloatViewCloseListener owner;

    public FloatViewClearTask(FloatViewCloseListener owner) {this.owner = owner;}

    @Override
    public void run() {
        if (owner.this$2.this$1.val$fragment.mFloatView !=null && owner.this$2.this$1.val$fragment.mFloatView.getParent() !=null){
            ((ViewGroup) owner.this$2.this$1.val$fragment.mFloatView.getParent()).removeView(owner.this$2.this$1.val$fragment.mFloatView);
        }
        owner.this$2.this$1.val$fragment.mFloatView = null;
    }
}
