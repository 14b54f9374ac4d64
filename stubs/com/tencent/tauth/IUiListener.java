// Stand-in for the QQ open SDK's result listener (closed SDK, not served).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
