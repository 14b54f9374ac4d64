package cn.dradaria.componentsdk.pay;

/**
 * State of one pending request: its id, the callback waiting for it and the selected item.
 */
public class PayStatusHolder {
    public int requestId;
    public int currentItemId;
    public ResultCallback resultTarget;

    public PayStatusHolder(int requestId, ResultCallback resultTarget) {
        this.requestId = requestId;
        this.resultTarget = resultTarget;
    }

    @SuppressWarnings("unchecked")
    public void deliverResult(ResultCallback target, int code, Object data) {
        if (target != null && !target.isFinished()) {
            target.finish();
            target.onResult(code, data);
        }
    }

    public void selectItem(int itemId) {
        currentItemId = itemId;
    }
}
