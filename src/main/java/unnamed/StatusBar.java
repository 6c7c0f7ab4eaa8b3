/*
 * Shows a line of text as a white bar that is as wide as the screen; setting text places it under
 * the root the first time.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import javax.microedition.lcdui.Graphics;

/** A line of status text across the top of the screen. */
public final class StatusBar extends Component {
    private String text = "";

    public StatusBar(TrafficTVApp app) {
        bounds.width = app.screen.width;
        // The 4 extra pixels give a 2-pixel margin around the text, which is drawn at x+2 and y+2.
        bounds.height = Colors.styleSelected.getHeight() + 4;
    }

    public final void setText(String text) {
        this.text = text;
        // Only the first call while detached adds the bar to the root; after that, calls only
        // replace the text.
        if (null == parent) {
            Component.getRoot().addChild(this);
        }
    }

    /**
     * Empty, so the width given by insertChild is ignored and the bar keeps the size set in its
     * constructor.
     */
    protected final void layout(int width) {
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        Colors.styleSelected.drawString(g, text, bounds.x + 2, bounds.y + 2, Graphics.TOP | Graphics.LEFT);
    }
}
