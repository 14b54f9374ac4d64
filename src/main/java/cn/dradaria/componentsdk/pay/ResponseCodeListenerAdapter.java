package cn.dradaria.componentsdk.pay;

class ResponseCodeListenerAdapter implements OnPageScrolledListener {
    final PayStatusHolder host;

    ResponseCodeListenerAdapter(PayStatusHolder host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int type, int responseCode) {
        // Codes 200 through 400 inclusive pass silently. Any code outside that range, for this
        // request, delivers 120.
        if (type == host.requestId && (responseCode < 200 || responseCode > 400)) {
            host.deliverResult(host.resultTarget, 120, null);
        }
    }
}
