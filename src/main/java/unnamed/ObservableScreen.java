/*
 * Turns show, hide and application lifecycle events into pause and resume calls on registered
 * Lifecycle listeners. Each event only records state 1 (hidden) or 2 (shown) under stateLock.
 * dispatchVisibility compares that state with the paused flag and notifies listeners only when the
 * two disagree. Resume and start dispatch at once. Pause and destroy only record the hidden state
 * until dispatchVisibility is next called.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ObservableScreen
        extends VirtualKeyCanvas implements AppListener
{
    private Vector listeners;
    private int state;
    private Object stateLock = new Object();
    private boolean paused;

    public ObservableScreen()
    {
        this.listeners = new Vector();
        // The screen starts hidden and paused, so the first dispatch while shown triggers a
        // resume.
        this.state = 1;
        this.paused = true;
        // Registering here routes the application's start, pause, resume and destroy events into
        // the methods below.
        BaseMIDlet.getInstance().addListener(this);
    }

    public final void addListener(Lifecycle l)
    {
        this.listeners.addElement(l);
    }

    protected void hideNotify()
    {
        synchronized (this.stateLock)
        {
            this.state = 1;
        }
    }

    protected void showNotify()
    {
        synchronized (this.stateLock)
        {
            this.state = 2;
        }
    }

    public final void onResumed()
    {
        showNotify();
        dispatchVisibility();
    }

    public final void onPaused()
    {
        hideNotify();
    }

    public final void onStarted()
    {
        showNotify();
        dispatchVisibility();
    }

    public final void onDestroyed()
    {
        hideNotify();
    }

    public final void dispatchVisibility()
    {
        synchronized (this.stateLock)
        {
            switch (this.state)
            {
                case 1:
                    // A repeated dispatch in the same state does nothing, so listeners always see
                    // pause and resume alternate.
                    if (!this.paused)
                    {
                        // releaseAll runs before any listener is notified, on both transitions.
                        // Listeners are called while stateLock is held.
                        releaseAll();
                        this.paused = true;
                        for (Enumeration enumeration = this.listeners.elements();
                                enumeration.hasMoreElements();
                                )
                        {
                            Lifecycle l = (Lifecycle) enumeration.nextElement();
                            l.pause();
                        }
                    }
                    break;
                case 2:
                    if (this.paused)
                    {
                        releaseAll();
                        this.paused = false;
                        for (Enumeration enumeration = this.listeners.elements();
                                enumeration.hasMoreElements();
                                )
                        {
                            Lifecycle l = (Lifecycle) enumeration.nextElement();
                            l.resume();
                        }
                    }
                    break;
            }
        }
    }
}
