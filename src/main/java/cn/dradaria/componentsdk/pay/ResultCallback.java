/*
 * An abstract, serializable result callback that carries a tag and a one-way finished flag
 * alongside the abstract onResult.
 */
package cn.dradaria.componentsdk.pay;

import java.io.Serializable;

public abstract class ResultCallback<T> implements Serializable {

    /**
     * The class is serializable, so subclass fields must also be serializable when the object is
     * serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 完成回调之后，是否完成用来判断之前是否回调成功
     */
    private boolean finished = false;

    /**
     * 回调Tag
     */
    private String tag;

    /**
     * 设置Tag回调标记
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取Tag回调标记
     */
    public String getTag() {
        return tag;
    }

    /**
     * 完成回调
     */
    public void finish() {
        // Nothing in this class resets the flag, so once set it stays set for this object.
        this.finished = true;
    }

    /**
     * 是否回调完成
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * 回调方法
     *
     * @param returnCode 返回结果码
     * @param response   返回的response
     */
    public abstract void onResult(int returnCode, T response);

}
