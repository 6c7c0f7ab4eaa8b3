package unnamed;

/** A unit of work run by the TaskWorker thread. */
public abstract class Task {
    public abstract void run();

    public final void execute() {
        run();
    }
}
