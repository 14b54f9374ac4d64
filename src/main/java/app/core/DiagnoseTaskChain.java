package app.core;

import java.util.ArrayList;
import java.util.List;

/** Runs the network check's probes one after another on a worker thread. */
public class DiagnoseTaskChain {

    public interface ChainFinishListener {
        void onFinished();
    }

    private final List<DiagnoseTaskBase<?>> tasks = new ArrayList<DiagnoseTaskBase<?>>();
    private ChainFinishListener finishListener;

    public DiagnoseTaskChain setFinishListener(ChainFinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    public synchronized DiagnoseTaskChain addTask(DiagnoseTaskBase<?> task) {
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    /** A removed task that has not run yet is skipped. */
    public synchronized void removeTask(DiagnoseTaskBase<?> task) {
        tasks.remove(task);
    }

    private synchronized DiagnoseTaskBase<?> next() {
        return tasks.isEmpty() ? null : tasks.remove(0);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiagnoseTaskBase<?> task;
                while ((task = next()) != null) {
                    task.run();
                }
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        }, "network-diagnose").start();
    }
}
