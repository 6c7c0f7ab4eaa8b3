/*
 * Maps device key codes to 77 virtual keys read from /keycodes.txt and keeps a bit state for each
 * key. The key callbacks write keyState under lock. Once per frame, snapshot copies it into
 * prevKeyState for the query methods, clears finished presses and marks the rest HELD. Lines
 * starting with sk_ in the same file set Graphics anchor flags for three soft keys in portrait and
 * landscape slots, which getSoftKeyFlag reads back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class VirtualKeyCanvas extends GameCanvas
{
	// Number of virtual keys
	private static final int KEY_COUNT = 77;
	// Soft keys: positive 1, negative, positive 2
	private static final int SOFT_KEY_COUNT = 3;
	// Set on a virtual key to query the live key state
	private static final int MXD_MASK_VIRTUAL = 0x08000000;
	// Key state bits
	private static final byte NOT_PRESSED = 0;
	private static final byte PRESSED = 1;
	private static final byte RELEASED = 2;
	private static final byte HELD = 4;
	private static final byte PRESSED_AND_RELEASED = PRESSED | RELEASED;
	private static final byte PRESSED_RELEASED_AND_HELD = PRESSED | RELEASED | HELD;
	
	/**
	 * Digits 0 to 9 fall through to one return of the number's first decimal character, so 7 gives
	 * '7'. Ids 24 to 49 are 'a' to 'z' and 50 to 74 are punctuation; ids 10 to 23, 75 and 76
	 * throw.
	 */
	public static final char toChar(int virtualKey)
	{
		switch(virtualKey)
		{
			case 50: return ' ';
			case 51: return '!';
			case 52: return '"';
			case 53: return '#';
			case 54: return '$';
			case 55: return '%';
			case 56: return '&';
			case 57: return '\'';
			case 58: return '(';
			case 59: return ')';
			case 60: return '*';
			case 61: return '+';
			case 62: return ',';
			case 63: return '-';
			case 64: return '.';
			case 65: return '/';
			case 0: ;
			case 1: ;
			case 2: ;
			case 3: ;
			case 4: ;
			case 5: ;
			case 6: ;
			case 7: ;
			case 8: ;
			case 9: return (Integer.toString(virtualKey).charAt(0));
			case 66: return ':';
			case 67: return ';';
			case 68: return '<';
			case 69: return '=';
			case 70: return '>';
			case 71: return '?';
			case 72: return '@';
			case 24: return 'a';
			case 25: return 'b';
			case 26: return 'c';
			case 27: return 'd';
			case 28: return 'e';
			case 29: return 'f';
			case 30: return 'g';
			case 31: return 'h';
			case 32: return 'i';
			case 33: return 'j';
			case 34: return 'k';
			case 35: return 'l';
			case 36: return 'm';
			case 37: return 'n';
			case 38: return 'o';
			case 39: return 'p';
			case 40: return 'q';
			case 41: return 'r';
			case 42: return 's';
			case 43: return 't';
			case 44: return 'u';
			case 45: return 'v';
			case 46: return 'w';
			case 47: return 'x';
			case 48: return 'y';
			case 49: return 'z';
			case 73: return '_';			
			case 74: return '|';
			default: throw new IllegalArgumentException("No such virtual key");
		}
	}

	private byte[] keyState;					
	/**
	 * Device key code for each virtual key; entries with no line in the file stay 0.
	 */
	private int[] keyCodes;						
	private byte[] prevKeyState;			
	private int lastX = 0;						
	private int lastY = 0;						
	private Object lock;
	private TouchTracker pending;			
	private TouchTracker pendingCopy;		
	private boolean dragging = false;	
	/**
	 * Indexed by soft-key slot × 2, plus 1 for landscape.
	 */
	private int[] softKeyFlags;				

	
	public VirtualKeyCanvas()
	{
		super(false);			
		this.keyState = new byte[VirtualKeyCanvas.KEY_COUNT];
		this.keyCodes = new int[VirtualKeyCanvas.KEY_COUNT];
		this.softKeyFlags = new int[VirtualKeyCanvas.SOFT_KEY_COUNT * 2];
		this.prevKeyState = new byte[VirtualKeyCanvas.KEY_COUNT];
		this.lock = new Object();
		String[] mapping = ResourceIo.readLines("/keycodes.txt");
		// A null result from readLines skips the loop and leaves every code 0.
		for (int column = 0; mapping != null && column < mapping.length; ++column)
		{
			mapping[column] = mapping[column].trim();
			if (mapping[column].startsWith("sk_") == true)
			{
				String value = ResourceIo.valueAfterColon(mapping[column]);
				String key = ResourceIo.keyBeforeColon(mapping[column]);
				boolean landscape = key.endsWith("_landscape");
				// Slots are positive1 = 0, negative = 1 and positive2 = 2, which match the offsets
				// used in getSoftKeyFlag.
				if (mapping[column].startsWith("sk_positive1") == true) this.parseSoftKey(0, value, landscape);
				else if (mapping[column].startsWith("sk_positive2") == true) this.parseSoftKey(2, value, landscape);
				else if (mapping[column].startsWith("sk_negative") == true) this.parseSoftKey(1, value, landscape);
				continue;
			}
			// Other lines are "virtualKey:keyCode"; a virtual key of 77 or more throws
			// ArrayIndexOutOfBoundsException.
			int localKeyCode = Integer.parseInt(ResourceIo.keyBeforeColon(mapping[column]));
			int scanCode = Integer.parseInt(ResourceIo.valueAfterColon(mapping[column]));
			this.keyCodes[localKeyCode] = scanCode;
		}
	}
	
	// Stores the anchor flags of a soft key; portrait and landscape have their own slot
	private void parseSoftKey(int keySymbol, String value, boolean landscape)
	{
		// Negative in landscape gives 1 × 2 + 1 = 3. Flags are ORed, so several lines for one key
		// combine.
		int tag = (keySymbol * 2) + (landscape ? 1 : 0);
		if (value.equals("bottom") == true) this.softKeyFlags[tag] |= Graphics.BOTTOM;
		else if (value.equals("top") == true) this.softKeyFlags[tag] |= Graphics.TOP;
		else if (value.equals("left") == true) this.softKeyFlags[tag] |= Graphics.LEFT;
		else if (value.equals("right") == true) this.softKeyFlags[tag] |= Graphics.RIGHT;
		else if (value.equals("hcenter") == true) this.softKeyFlags[tag] |= Graphics.HCENTER;
		else if (value.equals("vcenter") == true) this.softKeyFlags[tag] |= Graphics.VCENTER;
	}
	
	
	public final boolean isJustPressed(int virtualKey)
	{
		// Without the mask bit, the answer comes from the per-frame copy: PRESSED set and HELD
		// clear, which is true only in the first snapshot after a press. With the mask bit, the
		// recursive call checks that copy first; if it fails, the live state is checked.
		boolean useLiveState = (virtualKey & VirtualKeyCanvas.MXD_MASK_VIRTUAL) != 0;
		virtualKey &= ~VirtualKeyCanvas.MXD_MASK_VIRTUAL;
		
		byte[] targetState = (useLiveState ? this.keyState : this.prevKeyState);
		if (useLiveState == true && this.isJustPressed(virtualKey) == true) return true;
		
		boolean isJustPressed = (targetState[virtualKey] & VirtualKeyCanvas.PRESSED) != 0 &&
														(targetState[virtualKey] & VirtualKeyCanvas.HELD) == 0;
		if (useLiveState && isJustPressed)
		{
			// A press found in the live state is marked RELEASED, so the next snapshot clears it
			// and one press is reported once.
			this.keyState[virtualKey] |= VirtualKeyCanvas.RELEASED;
		}
		
		return isJustPressed;
	}
	
	
	public final boolean isHeld(int virtualKey)
	{
		// True for a key that is pressed or held, except in state 7, where it was let go after
		// being held. State 3, pressed and released within one frame, still counts.
		return this.prevKeyState[virtualKey] != VirtualKeyCanvas.PRESSED_RELEASED_AND_HELD &&
					((this.prevKeyState[virtualKey] & VirtualKeyCanvas.HELD) != 0 ||
					(this.prevKeyState[virtualKey] & VirtualKeyCanvas.PRESSED) != 0);
	}
	
	
	public final boolean isReleased(int virtualKey)
	{
		return (this.prevKeyState[virtualKey] & VirtualKeyCanvas.RELEASED) != 0;
	}
	
	public void keyPressed(int keyCode)
	{
		System.currentTimeMillis();
		BaseMIDlet.setEnabled(false);
		this.updateKey(keyCode, VirtualKeyCanvas.PRESSED);
	}
	
	public void keyReleased(int keyCode)
	{
		BaseMIDlet.setEnabled(false);
		this.updateKey(keyCode, VirtualKeyCanvas.RELEASED);
	}
	
	protected void pointerPressed(int x, int y)
	{
	}
	
	protected void pointerDragged(int x, int y)
	{
	}
	
	protected void pointerReleased(int x, int y)
	{
	}
	
	// Applies a key event to every virtual key mapped to the key code
	private void updateKey(int keyCode, int state)
	{
		// One device code can map to several virtual keys, so all of them are collected; an
		// unmapped code becomes -1, which changes nothing.
		Vector virtualKeys = new Vector();
		for (int column = 0; column < this.keyCodes.length; ++column)
			if (this.keyCodes[column] == keyCode) virtualKeys.addElement(new Integer(column));
		if (virtualKeys.size() == 0) virtualKeys.addElement(new Integer(-1));
		
		int index = 0;
		while (index < virtualKeys.size())
		{
			int virtualKey = ((Integer) virtualKeys.elementAt(index)).intValue();
			synchronized(this.lock)
			{
				if (virtualKey != -1)
				{
					// A press overwrites the state and drops HELD left from an earlier press; a
					// release only adds RELEASED to a key that is down, so a stray release is
					// ignored.
					if (state == VirtualKeyCanvas.PRESSED) this.keyState[virtualKey] = (byte) state;
					else if (this.keyState[virtualKey] != VirtualKeyCanvas.NOT_PRESSED) this.keyState[virtualKey] |= state;
				}
				++index;
			}
		}
	}
		
	/**
	 * Marks every key that is down as released, so the next snapshot clears it.
	 */
	public final void releaseAll()
	{
		for (int column = 0; column < VirtualKeyCanvas.KEY_COUNT; ++column)
			if (this.keyState[column] != VirtualKeyCanvas.NOT_PRESSED) this.keyState[column] |= VirtualKeyCanvas.RELEASED;
	}
	
	
	public final int getKeyCode(int virtualKey)
	{
		if (virtualKey < 0 || virtualKey > this.keyCodes.length - 1)
			throw new RuntimeException("Invalid virtual keycode in InputManager.getKeyCode()");
		
		return this.keyCodes[virtualKey];
	}
	
	public final void snapshot(int time)
	{
		synchronized(this.lock)
		{
			// The copy is taken before clearing, so queries see this frame's releases. Keys move
			// through states 0, 1, 3, 5 and 7: a press gives 1 and after the snapshot becomes 5,
			// and a release then gives 7, which is copied and then reset to 0.
			System.arraycopy(this.keyState, 0, this.prevKeyState, 0, VirtualKeyCanvas.KEY_COUNT);
			if (this.pending != null)
			{
				this.pendingCopy = new TouchTracker();
				// A drag keeps the tracker updated to the last pointer position. A tracker that
				// was moving gets one final update and stops. Otherwise both trackers are dropped.
				if (this.dragging == true)
				{
					this.pending.update(this.lastX, this.lastY, time);
					this.pending.copyTo(this.pendingCopy);
				}
				else if (this.pending.moving == true)
				{
					this.pending.update(this.lastX, this.lastY, time);
					this.pending.moving = false;
					this.pending.copyTo(this.pendingCopy);
				}
				else
				{
					this.pending = null;
					this.pendingCopy = null;
				}
			}
			
			for (int column = 0; column < VirtualKeyCanvas.KEY_COUNT; ++column)
			{
				if (this.keyState[column] == VirtualKeyCanvas.PRESSED_RELEASED_AND_HELD || this.keyState[column] == VirtualKeyCanvas.PRESSED_AND_RELEASED) this.keyState[column] = VirtualKeyCanvas.NOT_PRESSED;
				else if (this.keyState[column] != VirtualKeyCanvas.NOT_PRESSED) this.keyState[column] |= VirtualKeyCanvas.HELD;
			}
		}
	}
	
	// Anchor flags of the soft keys 21, 22 and 23
	public final int getSoftKeyFlag(int keySymbol, boolean landscape)
	{
		if (keySymbol == 23 || keySymbol == 21 || keySymbol == 22)
		{
			int keyOffset = (landscape ? 1 : 0);
			switch(keySymbol)
			{
				// Symbol 22 reads slot 2, so landscape gives index 3; 21 reads slot 0 and 23 reads
				// slot 4. Any other symbol returns 0.
				case 22: { int flags; flags = this.softKeyFlags[keyOffset + 2]; return flags; }
				case 21: return this.softKeyFlags[keyOffset + 0];
				case 23: return this.softKeyFlags[keyOffset + 4];
			}
		}
		
		return 0;
	}
}
