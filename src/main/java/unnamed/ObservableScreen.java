package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ObservableScreen
        extends VirtualKeyCanvas implements KeyHandler
{
    private Vector listeners;
    private int state;
    private Object stateLock = new Object();
    private boolean active;

    public ObservableScreen()
    {
        this.listeners = new Vector();
        this.state = 1;
        this.active = true;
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

    public final void onUp()
    {
        showNotify();
        dispatchVisibility();
    }

    public final void onDown()
    {
        hideNotify();
    }

    public final void onLeft()
    {
        showNotify();
        dispatchVisibility();
    }

    public final void onRight()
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
                    if (!this.active)
                    {
                        releaseAll();
                        this.active = true;
                        for (Enumeration enumeration = this.listeners.elements();
                                enumeration.hasMoreElements();
                                )
                        {
                            Lifecycle l = (Lifecycle) enumeration.nextElement();
                            l.start2();
                        }
                    }
                    break;
                case 2:
                    if (this.active)
                    {
                        releaseAll();
                        this.active = false;
                        for (Enumeration enumeration = this.listeners.elements();
                                enumeration.hasMoreElements();
                                )
                        {
                            Lifecycle l = (Lifecycle) enumeration.nextElement();
                            l.stop();
                        }
                    }
                    break;
            }
        }
    }
}
