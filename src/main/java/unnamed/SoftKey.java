package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Virtual key that draws its label and, when handled after being latched, passes its key code
 * to the keyboard's input state as a key press and release.
 * @see KeyboardPanel
 */
class SoftKey extends Component
{
	private final KeyboardPanel owner;
	private String label = "";
	private int keyCode = -1;
	private boolean pressed = false;
	private boolean latched = false;
	
	/**
	 * Create a new key with the given metrics and result.
	 * @param label Text shown on key, e.g. "2"
	 * @param keyCode Key value inserted on key release
	 * @param width Width of the key, this is also the height of a regular key
	 * @param isWide Whether key is a regular small square or one and a half times higher
	 */
	public SoftKey(KeyboardPanel owner, String label, int keyCode, int width, boolean isWide)
	{
		this.owner = owner;
		this.label = label;
		this.keyCode = keyCode;
		bounds.width = width;
		// A wide key is one and a half times the width in height; for example, width 20 gives
		// height 30.
		bounds.height = width + (isWide ? (width >> 1) : 0);
	}
	
	/**
	 * On key release if key is pressed, generates correct event depending on modifier keys and full or minimal layout.
	 */
	public final boolean handleInput(VirtualKeyCanvas keys, final int elapsed)
	{
		// A press seen since the last call latches the key, and the latched key is handled in the
		// same call.
		if (pressed)
		{
			latched = true;
			invalidate();
		}
		pressed = false;
		if (latched)
		{
			final int keyCode = this.keyCode;
			// shift key toggles the layout
			if (keyCode == -101)
			{
				KeyboardPanel.setFullLayout(owner, !KeyboardPanel.isFullLayout(owner));
				owner.refresh();
			}
			else
			{
				// simulate key press and release towards a text field
				KeyboardPanel.getInputState(owner).keyPressed(keys.getKeyCode(keyCode));
				KeyboardPanel.getInputState(owner).keyReleased(keys.getKeyCode(keyCode));
				KeyboardPanel.getInputState(owner).snapshot(elapsed);
				KeyboardPanel.getCallback(owner).dispatch(KeyboardPanel.getInputState(owner), elapsed);
				latched = false;
				BaseMIDlet.setEnabled(true);
			}
			return true;
		}
		return false;
	}
	
	public final boolean handleTouch(TouchTracker tracker)
	{
		return false;
	}
	
	public final void setPosition(int origX, int origY)
	{
		bounds.x = origX;
		bounds.y = origY;
	}
	
	public final void paint(Graphics g)
	{
		if (pressed)
		{
			// Pressed keys are drawn darker than idle ones.
			g.setColor(0x666666);
		}
		else
		{
			g.setColor(0x999999);
		}
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		
		g.setColor(0);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// The label must not be empty, since charAt(0) throws. In the full layout, and for labels
		// starting with 'A', the whole label is drawn centred.
		if (KeyboardPanel.isFullLayout(owner) || 'A' == label.charAt(0))
		{
			// draw normal keys
			g.drawString(label, bounds.x + bounds.width / 2,
				bounds.y + bounds.height / 2 - g.getFont().getHeight() / 2,
				Graphics.TOP | Graphics.HCENTER);
		}
		else if (label.length() > 1)
		{
			// "12" -> "1", "2"
			g.drawString(label.substring(0, 1), bounds.x + bounds.width / 2,
				bounds.y + bounds.height / 2 - g.getFont().getHeight(),
				Graphics.TOP | Graphics.HCENTER);
			g.drawString(label.substring(1, label.length()), bounds.x + bounds.width / 2,
				bounds.y + bounds.height / 2,
				Graphics.TOP | Graphics.HCENTER);
		}
		else if (label.equals("\u2190"))
		{
			// The arrow label is drawn as lines. The shaft spans the middle third of the key, for
			// example 10 to 20 for width 30, with 5-pixel head strokes.
			final int widthThird = bounds.width / 3; 
			final int lineX = bounds.x + widthThird;
			// arrow
			g.drawLine(lineX, bounds.y + bounds.height / 2, bounds.x + bounds.width - widthThird, bounds.y + bounds.height / 2);
			g.drawLine(lineX, bounds.y + bounds.height / 2, lineX + 5, bounds.y + bounds.height / 2 - 5);
			g.drawLine(lineX, bounds.y + bounds.height / 2, lineX + 5, bounds.y + bounds.height / 2 + 5);
		}
		else
		{
			// draw key labels
			g.drawString(label.substring(0, 1), bounds.x + bounds.width / 2,
				bounds.y + bounds.height / 2 - g.getFont().getHeight() / 2,
				Graphics.TOP | Graphics.HCENTER);
		}
	}
}
