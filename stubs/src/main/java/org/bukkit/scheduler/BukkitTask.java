// Stand-in: a task on the game server's scheduler, run once or every period ticks until cancelled.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long next;
    private boolean cancelled;

    /** A period of 0 or less runs the task once. */
    public BukkitTask(Runnable task, long next, long period) {
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }

    public boolean isRepeating() { return period > 0; }

    /** Runs the task if its tick has come; true once it is done for good. */
    public boolean tick(long now) {
        if (!cancelled && now >= next) {
            task.run();
            if (period > 0) next = now + period;
            else cancelled = true;
        }
        return cancelled;
    }
}
