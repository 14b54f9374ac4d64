/*
 * Keeps the download queue for one cartoon in a TreeMap from task id to CartoonTask, and starts a
 * task only while no other task has running status. Callers build a TaskCommand and pass it to
 * handleCommand, which locks the map and dispatches to the private add, pause, resume, update,
 * remove and clear routines. Those routines read each task's DOWNLOAD_INFO.downloadStatus (1
 * running, 2 paused, 3 waiting, 4 finished, per the inline comments) and compare it with the free
 * slot count 1 - getRunningTask(). They then call start, pause, markWaiting or cancel on the task.
 * Removal also drops the matching CartoonTaskManager entry, and adding registers the task with
 * BookCacheManager.
 */
package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CartoonDownloadManager {

    /**
     * Keyed by CartoonTask.id, so every iteration runs in ascending id order, and that order
     * decides which waiting task startWaiting picks first. The map is also the monitor that every
     * mutating method synchronizes on.
     */
    public final TreeMap<Integer, CartoonTask> tasks = new TreeMap<Integer, CartoonTask>();

    public String cartoonId;
    /**
     * Only set by cancel(); nothing in this class reads it.
     */
    public boolean cancelled;

    /**
     * type selects the handleCommand branch. data carries an ArrayList<CartoonTask> for TYPE_ADD
     * and TYPE_ADD_LIST, taskId is used by DELETE, REMOVE and UPDATE, and arg is the flag passed
     * to addTasks for TYPE_ADD.
     */
    public static class TaskCommand {
        public final static int TYPE_ADD = 1;  //添加下载列表
        public final static int TYPE_PAUSE = 2; //恢复下载
        public final static int TYPE_STOP = 3; //停止下载任务
        public final static int TYPE_DELETE = 4; //删除任务
        public final static int TYPE_CLEAR = 5; //清空任务列表
        public final static int TYPE_UPDATE = 7; //更新任务状态
        public final static int TYPE_REMOVE = 9;
        public final static int TYPE_START_WAITING = 17; //开启任务
        public final static int TYPE_ADD_LIST = 8;

        public int type;

        public Object data; // task list

        public int taskId;

        public int arg;
    }

    public CartoonDownloadManager(String cartoonId) {
        this.cartoonId = cartoonId;
    }

    /**
     * Empties the queue, dropping each task's CartoonTaskManager entry and cancelling only tasks
     * that are not finished.
     */
    private void clearTasks() {
        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = it.next();
                CartoonTask task = entry.getValue();
                // Removing through the iterator lets entries be deleted while the loop is still
                // walking the entry set, without a ConcurrentModificationException.
                it.remove();
                CartoonTaskManager.getInstance().removeByPath(PATH.getCartoonPaintHeadPath(cartoonId, String.valueOf(task.id)));
                // status 4: finished
                if(task.getDownload().downloadStatus != 4)
                    task.cancel();

            }
        }
    }

    /**
     * Unlike discardTask, this cancels the task as well as unmapping it.
     */
    private void removeTask(int remove) {
        synchronized (tasks) {
            // Runs before the containsKey check, so the CartoonTaskManager entry for that id is
            // dropped even when this queue has no such task.
            CartoonTaskManager.getInstance().removeByPath(PATH.getCartoonPaintHeadPath(cartoonId, String.valueOf(remove)));
            if (tasks.containsKey(remove)) {
                CartoonTask task = tasks.remove(remove);
                if (task != null)
                    task.cancel();
            }
        }
    }

    /**
     * Toggles one task: a running task is paused and its slot handed on, while a paused or waiting
     * task starts if no task is running.
     */
    private void updateTask(int taskId) {
        synchronized (tasks) {
            // The value is 1 when nothing is running and 0 or less otherwise, so every "remain >
            // 0" test below means "no running task".
            int remain = 1 - getRunningTask();

            if (tasks.containsKey(taskId)) {
                CartoonTask task = tasks.get(taskId);
                if (task == null) return;
                // status 1: running, 2: paused, 3: waiting, 4: finished
                switch (task.getDownload().downloadStatus) {
                    case 4:
                        break;
                    // After the running task is paused, startWaiting gives the now-free slot to
                    // the lowest-id waiting task.
                    case 1:
                        task.pause();
                        startWaiting();
                        break;
                    // With the slot taken, a paused task is queued as waiting rather than left
                    // paused.
                    case 2:
                        if (remain > 0) {
                            task.start();
                        } else {
                            task.markWaiting();
                        }
                        break;
                    case 3:
                        if (remain > 0) {
                            task.start();
                        } else {
                            task.pause();
                        }
                        break;
                    default:
                        if (remain > 0) {
                            task.start();
                        } else {
                            task.pause();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reached through TYPE_STOP; finished tasks and tasks with null download info are left
     * untouched.
     */
    private void pauseAll() {
        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask task = entry.getValue();
                DOWNLOAD_INFO download = task.getDownload();
                if (download != null && download.downloadStatus != 4)
                    task.pause();

            }
        }
    }

    /**
     * Only unmaps the task: no cancel and no CartoonTaskManager cleanup. handleCommand calls
     * startWaiting right after.
     */
    private void discardTask(int taskid) {
        synchronized (tasks) {
            if (tasks.containsKey(taskid))
                tasks.remove(taskid);

        }
    }

    /**
     * Reached through TYPE_PAUSE. Running and finished tasks are skipped; every other task is
     * started or marked waiting.
     */
    private void resumeAll() {
        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask task = entry.getValue();
                DOWNLOAD_INFO download = task.getDownload();
                if (download.downloadStatus == 4)
                    continue;

                if (download.downloadStatus == 1)
                    continue;

                // Recomputed for each task, so the count reflects any status change made by
                // start() calls in earlier iterations.
                int remain = 1 - getRunningTask();
                if (remain <= 0) {
                    task.markWaiting();
                } else {
                    task.start();
                }
            }
        }
    }

    /**
     * flag TYPE_PAUSE pauses each new task and TYPE_STOP marks it waiting. Any other flag leaves
     * the task's state as it came in.
     */
    private void addTasks(ArrayList<CartoonTask> taskList, int flag) {
        synchronized (tasks) {
            int size = taskList == null ? 0 : taskList.size();
            for (int i = 0; i < size; i++) {
                CartoonTask t = taskList.get(i);
                // A task is skipped when its paint file already exists on disk, or when its id is
                // already queued, so duplicate ids keep the first task added.
                if (FILE.isExist(PATH.getPaintPath(cartoonId, t.id + "")))
                    continue;
                if (tasks.containsKey(t.id))
                    continue;

                switch (flag) {
                    case TaskCommand.TYPE_PAUSE:
                        t.pause();
                        break;
                    case TaskCommand.TYPE_STOP:
                        t.markWaiting();
                        break;
                }

                // Registration with BookCacheManager happens only for tasks that pass both skip
                // checks above.
                BookCacheManager.getInstance().addTask(t.cartoonId, t.id,t.extraInfo);
                tasks.put(t.id, t);
            }
        }
    }

    /**
     * Starts waiting tasks in id order until the free slots are used. Example: with 0 running,
     * remain is 1, the first status-3 task is started, started becomes 1, and the next loop pass
     * returns.
     */
    private void startWaiting() {
        LOG.I("Tasker", "---startWaiting----");

        synchronized (tasks) {
            int remain = 1 - getRunningTask();
            // Returns at once when a task has running status.
            if (remain <= 0)
                return;//正在运行数目
            int started = 0;
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                if (started >= remain) {
                    return;
                }
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask bd = entry.getValue();
                // Read again for each entry. When it is -1, each unfinished task visited is paused
                // instead of started.
                int netType = DeviceInfor.getNetType(APP.getAppContext());
                DOWNLOAD_INFO downloadInfo = bd.getDownload();
                if (downloadInfo == null) {
                    continue;
                }
                if (netType == -1 && downloadInfo.downloadStatus != 4) {
                    bd.pause();
                    continue;
                }
                if (downloadInfo.downloadStatus == 3) {
                    started++;
                    bd.start();
                }
            }
        }
    }

    /**
     * Only sets the flag; it neither pauses nor cancels any task.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Reads the map without taking the lock, and returns null for an unknown id.
     */
    public DOWNLOAD_INFO getDownloadInfo(int taskId) {
        CartoonTask kt = tasks.get(taskId);
        if (kt == null) {
            return null;
        }
        return kt.getDownload();
    }

    public String getCartoonId() {
        return cartoonId;
    }

    public int getNoFinishTaskSize() {
        int sum = 0;

        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask task = entry.getValue();
                if (task.getDownload().downloadStatus != 4) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * Takes no lock of its own; every caller in this class already holds the tasks monitor. It
     * assumes every task's getDownload() is non-null.
     */
    public int getRunningTask() {
        int result = 0;

        Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CartoonTask> entry = iter.next();
            CartoonTask task = entry.getValue();
            if (task.getDownload().downloadStatus == 1) {
                result++;
            }
        }
        return result;
    }

    /**
     * Copies the unfinished tasks under the lock, then sorts the copy with BookUtils.sort outside
     * the lock when there are two or more.
     */
    public ArrayList<CartoonTask> getStatusNoFinishTasks() {
        ArrayList<CartoonTask> array = new ArrayList<CartoonTask>();
        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask task = entry.getValue();
                if (task.getDownload().downloadStatus != 4) {
                    array.add(task);
                }
            }
        }
        if (array.size() < 2) {
            return array;
        }
        BookUtils.sort(array);
        return array;
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while the map changes.
     */
    public ArrayList<CartoonTask> getTasks() {
        ArrayList<CartoonTask> array;
        synchronized (tasks) {
            array = new ArrayList<CartoonTask>(tasks.values());
        }
        if (array.size() < 2) {
            return array;
        }
        // Orders ascending by id. The comparator never returns 0.
        Collections.sort(array, new Comparator<CartoonTask>() {
            @Override
            public int compare(CartoonTask lhs, CartoonTask rhs) {
                if (lhs.id > rhs.id) {
                    return 1;
                }
                return -1;
            }
        });
        return array;
    }

    /**
     * Counts status-3 tasks without taking the lock.
     */
    public int getWaitingTask() {
        int result = 0;

        Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CartoonTask> entry = iter.next();
            CartoonTask task = entry.getValue();
            if (task.getDownload().downloadStatus == 3) {
                result++;
            }
        }

        return result;
    }

    public boolean hasTask(int taskid) {
        return tasks.containsKey(taskid);
    }

    /**
     * Looks only at the first waiting task in id order. If a task is running, it returns without
     * trying later tasks.
     */
    public void startNextWaiting() {
        synchronized (tasks) {
            Iterator<Map.Entry<Integer, CartoonTask>> iter = tasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CartoonTask> entry = iter.next();
                CartoonTask bd = entry.getValue();
                if (bd.getDownload().downloadStatus == 3) {
                    int remain = 1 - getRunningTask();
                    if (remain > 0)
                        bd.start();
                    break;
                }
            }
        }
    }

    /**
     * Holds the lock for the whole dispatch; the private methods synchronize on the same map
     * again, which Java's reentrant monitors allow. Unknown types do nothing.
     */
    public void handleCommand(TaskCommand cmd) {
        synchronized (tasks) {
            switch (cmd.type) {
                case TaskCommand.TYPE_ADD:
                    ArrayList<CartoonTask> list = (ArrayList<CartoonTask>) cmd.data;
                    addTasks(list, cmd.arg);
                    break;
                // Every added task is marked waiting, and startWaiting then starts one of them if
                // nothing is running.
                case TaskCommand.TYPE_ADD_LIST:
                    list = (ArrayList<CartoonTask>) cmd.data;
                    if (list != null && list.size() > 0)
                        addTasks(list, TaskCommand.TYPE_STOP);
                    startWaiting();
                    break;
                case TaskCommand.TYPE_START_WAITING:
                    startWaiting();
                    break;
                case TaskCommand.TYPE_CLEAR:
                    clearTasks();
                    break;
                case TaskCommand.TYPE_DELETE:
                    removeTask(cmd.taskId);
                    break;
                // Frees the slot of a task dropped without cancelling, then lets the next waiting
                // task start.
                case TaskCommand.TYPE_REMOVE:
                    discardTask(cmd.taskId);
                    startWaiting();
                    break;
                // Despite its name, TYPE_PAUSE resumes all tasks here, and TYPE_STOP below pauses
                // them.
                case TaskCommand.TYPE_PAUSE:
                    resumeAll();
                    break;
                case TaskCommand.TYPE_STOP:
                    pauseAll();
                    break;
                case TaskCommand.TYPE_UPDATE:
                    updateTask(cmd.taskId);
                    break;
            }
        }
    }

}
