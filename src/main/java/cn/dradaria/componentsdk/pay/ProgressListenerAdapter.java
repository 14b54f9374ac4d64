package cn.dradaria.componentsdk.pay;

class ProgressListenerAdapter implements OnPageSelectedListener {
    final PayStatusHolder host;

    ProgressListenerAdapter(PayStatusHolder host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int progress, int total) {
        // Delivers code 120 only for the host's own request id and a non-zero total. Other
        // requests are ignored.
        if (total != 0 && progress == host.requestId) {
            host.deliverResult(host.resultTarget, 120, null);
        }
    }
}
