package unnamed;

import java.util.Vector;

public final class TaskWorker
extends Thread {
    private Vector tasks;
    private volatile boolean stopped;

    /**
     * Returns the next task from the front of the queue, removing it first.
     *
     * @return task or null if there are no tasks waiting
     */
    private synchronized Task takeTask() {
        Task task = null;
        if (null != this.tasks) {
            if (0 != this.tasks.size()) {
                // Tasks run in the order they were queued.
                task = (Task)this.tasks.firstElement();
                this.tasks.removeElement(task);
            }
        }
        return task;
    }

    public final void run() {
        // The worker sleeps while the queue is empty; enqueue and shutdown both notify. After it
        // wakes, takeTask may still find nothing, and the loop then rechecks stopped.
        while (!this.stopped) {
            synchronized (this) {
                if (null == this.tasks || this.tasks.isEmpty()) {
                    try {
                        this.wait();
                    } catch (Exception ignored) {}
                }
            }

            // the task runs outside the lock, so enqueue and shutdown need not wait for it
            Task task = this.takeTask();
            if (null == task) {
                continue;
            }
            task.execute();
        }
    }

    public final synchronized void start() {
        // run() executes on this new thread.
        Thread thread = new Thread(this);
        thread.start();
    }

    public final synchronized void shutdown() {
        // Pending tasks are dropped. A task that is already running still finishes.
        this.stopped = true;
        if (null != this.tasks) {
            this.tasks.removeAllElements();
        }
        this.notify();
    }

    public final synchronized void enqueue(Task task) {
        if (null == this.tasks) {
            this.tasks = new Vector();
        }
        if (this.tasks.contains(task) == true) return;// already queued.
        this.tasks.addElement(task);
        this.notify();
    }
}
