// Stand-in for Alibaba ANet's cancelable request handle (closed SDK, not served).
package anet.channel.request;

public interface Cancelable {
    void cancel();
}
