package dialogqueue;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that waits its turn: dialogs shown through showFallback appear one at a time, the
 * highest priority first, and the next one appears when the showing one is dismissed through
 * dismissFallback. An exclusive dialog drops the others still waiting. T is the page (fragment)
 * the dialog belongs to.
 */
public abstract class FragmentDialogHelper<T> {
    private static final List<FragmentDialogHelper<?>> sWaiting = new ArrayList<FragmentDialogHelper<?>>();
    private static FragmentDialogHelper<?> sShowing;

    protected final T mHost;

    public FragmentDialogHelper(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public boolean isExclusive() {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    public void showFallback() {
        synchronized (sWaiting) {
            if (this.equals(sShowing) || sWaiting.contains(this)) {
                return;
            }
            if (sShowing != null && sShowing.isShowing()) {
                int i = 0;
                while (i < sWaiting.size() && sWaiting.get(i).getPriority() >= getPriority()) {
                    i++;
                }
                sWaiting.add(i, this);
                return;
            }
            if (isExclusive()) {
                sWaiting.clear();
            }
            sShowing = this;
        }
        show();
    }

    public void dismissFallback() {
        dismiss();
        FragmentDialogHelper<?> next = null;
        synchronized (sWaiting) {
            if (sShowing == this) {
                sShowing = null;
            }
            sWaiting.remove(this);
            if (sShowing == null && !sWaiting.isEmpty()) {
                next = sWaiting.remove(0);
            }
        }
        if (next != null) {
            next.showFallback();
        }
    }
}
