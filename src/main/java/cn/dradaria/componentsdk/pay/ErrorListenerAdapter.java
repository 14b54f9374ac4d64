package cn.dradaria.componentsdk.pay;

class ErrorListenerAdapter implements OnErrorListener {
    final PayStatusHolder host;

    ErrorListenerAdapter(PayStatusHolder host) {
        this.host = host;
    }

    @Override
    public void onError(int errorType, int errorCode, Exception e) {
        // Forwards the error code itself, only for the host's request and only when the code is
        // non-zero.
        if (errorType == host.requestId && errorCode != 0) {
            host.deliverResult(host.resultTarget, errorCode, null);
        }
    }
}
