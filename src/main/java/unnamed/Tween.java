/*
 * Animates an int vector from a start to a target over a duration, driven by TimerRegistry calling
 * refresh. start computes per-element deltas, reports the start values and registers for a
 * callback every eachMs. Each refresh recomputes current from the elapsed time and reports it.
 * After the duration, the exact target is reported, completion is signalled, and the tween
 * unregisters. stop ends the tween without a completion callback.
 */
package unnamed;

public final class Tween implements Refreshable, Tagged
{
    private ResultListener listener;
    private int[] from;
    private int[] delta;
    private long startTime;
    private byte easing;
    public boolean running;
    private long duration;
    private int[] current;
    private int[] to;

    public final void stop()
    {
        TimerRegistry.unregister(this);
        this.from = null;
        this.to = null;
        this.current = null;
        this.running = false;
    }

    public final void start(int[] fromVec, int[] toVec, long durationMs,
            long eachMs, byte easingType, ResultListener l)
    {
        this.from = fromVec;
        this.to = toVec;
        this.listener = l;
        this.duration = durationMs;
        this.easing = easingType;
        // current and delta are sized from fromVec, so toVec must be at least as long.
        this.current = new int[from.length];
        this.delta = new int[from.length];
        for (int i = 0; i < fromVec.length; i++)
        {
            this.delta[i] = toVec[i] - fromVec[i];
        }
        this.startTime = System.currentTimeMillis();
        this.running = true;
        System.arraycopy(fromVec, 0, this.current, 0, fromVec.length);
        if (null != l)
        {
            l.onResultIds(this, this.current);
        }
        TimerRegistry.registerWithInterval(this, eachMs);
    }

    public final void refresh()
    {
        if (this.running)
        {
            long now = System.currentTimeMillis();
            long elapsed = now - this.startTime;
            if (elapsed < this.duration)
            {
                if (0 == this.easing)
                {
                    for (int i = 0; i < this.from.length; i++)
                    {
                        // Linear case: with from 0, delta 100, duration 1000 and 250 ms elapsed,
                        // the value is 25.
                        this.current[i] = (int) (this.from[i] +
                            this.delta[i] * elapsed / this.duration);
                    }
                }
                else
                {
                    // t measures progress in 1/1024ths of half the duration, so it runs from 0 to
                    // about 2048. The first half follows t² scaled by half the delta. For example,
                    // with duration 1000, 250 ms elapsed and delta 100, t = 512 and the value is
                    // (262144·50)>>20 = 12.
                    long t = (elapsed * 1024) / ((this.duration + 1) >> 1);
                    if (t < 1024)
                    {
                        long w = t * t;
                        for (int i = 0; i < this.from.length; i++)
                        {
                            this.current[i] = (int) (this.from[i] +
                                ((w * ((this.delta[i] + 1) >> 1)) >> 20)
                            );
                        }
                    }
                    else
                    {
                        // The second half eases out. With w = t−1024, the expression rises from
                        // half the delta at w = 0 to the full delta at w = 1024. For example, 750
                        // ms of 1000 gives w = 512 and a value of 88 for delta 100.
                        long w = t - 1024;
                        for (int i = 0; i < this.from.length; i++)
                        {
                            this.current[i] = (int) (this.from[i] -
                                ((w * (w - (2 * 1024)) - (1024 * 1024)) *
                                        ((this.delta[i] + 1) >> 1) >> 20)
                            );
                        }
                    }
                }
                if (null != this.listener)
                {
                    this.listener.onResultIds(this, this.current);
                }
            }
            else
            {
                // Copying the exact target removes any rounding left by the halved delta and the
                // shifts.
                System.arraycopy(this.to, 0, this.current, 0, this.to.length);
                if (null != this.listener)
                {
                    this.listener.onResultIds(this, this.current);
                    // Completion is reported only after the final values have been delivered.
                    this.listener.onResult(this);
                }
                TimerRegistry.unregister(this);
                this.from = null;
                this.to = null;
                this.current = null;
                // With running false, any later refresh does nothing.
                this.running = false;
            }
        }
    }
}
