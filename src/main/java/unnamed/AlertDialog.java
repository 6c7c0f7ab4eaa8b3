/*
 * Shows a modal panel with an optional title and up to four buttons chosen by bit flags, and
 * reports the chosen button to a DialogListener. The dialog is its own PanelListener. The first
 * time it is shown it builds the title and button widgets and tells the listener. A button press
 * in onAction stores that button's flag in result and hides the panel, and the hide callback hands
 * result to the listener.
 */
package unnamed;

public final class AlertDialog extends TransitionPanel implements ActionListener, PanelListener
{
	private String title;
	private int titleStyle;
	private DialogListener dialogListener;
	
	private byte buttons;

	private TextLabel titleItem;

	private MultiLineLabel okButton;
	private MultiLineLabel yesButton;
	private MultiLineLabel noButton;
	private MultiLineLabel cancelButton;
	
	private byte result;
	private TextRenderer titleFont;
	private TextRenderer buttonFont;
	
	/**
	 * doublesize puts the panel in the bottom rectangle; otherwise it uses the locked rectangle.
	 */
	public AlertDialog(String title, int titleStyle, byte buttons, boolean doublesize,
		TextRenderer titleFont, TextRenderer buttonFont, DialogListener listener, int showTimeMillis)
	{
		super(doublesize ? UiPainter.getBottomRect() : UiPainter.getLockedRect(),
			4,
			true,  false, true, null, null, showTimeMillis);
		this.title = title;
		this.buttons = buttons;
		dialogListener = listener;
		this.titleStyle = titleStyle;
		result = 0;
		this.buttonFont = buttonFont;
		this.titleFont = titleFont;
		setListener((PanelListener) this);
	}	
	
	public AlertDialog(String title, byte buttons, TextRenderer titleFont,
		TextRenderer buttonFont, DialogListener listener, int timeMillis)
	{
		// Uses title style 3 and the locked rectangle.
		this(title, 3, buttons, false,
			titleFont, buttonFont, listener, timeMillis);
	}
	
	public final String getTitle()
	{
		return title;
	}

	public final void onPanelShown(TransitionPanel p, boolean firstTime)
	{
		// Widgets are built only on the first showing, so showing the dialog again adds no
		// duplicates.
		if (!firstTime)
		{
			return;
		}

		// A null or empty title adds no title label at all.
		if (null != title && title.length() > 0)
		{
			titleItem = new TextLabel(titleFont, title, titleStyle);
			addChild(titleItem);
		}
		
		// Buttons are added in Ok, Yes, No, Cancel order, and only for set flags; for example
		// buttons = 6 (2 | 4) creates just Yes and No.
		final ItemGroup buttonGroup;
		buttonGroup = new ItemGroup();
		
		// button flags: 1 Ok, 2 Yes, 4 No, 8 Cancel
		if (0 != (buttons & 1))
		{
			okButton = new MultiLineLabel(buttonFont,
					"Ok", 3, this);
			buttonGroup.addChild(okButton);
		}
		if (0 != (buttons & 2))
		{
			yesButton = new MultiLineLabel(buttonFont,
					"Yes", 3, this);
			buttonGroup.addChild(yesButton);
		}
		if (0 != (buttons & 4))
		{
			noButton = new MultiLineLabel(buttonFont,
					"No", 3, this);
			buttonGroup.addChild(noButton);
		}
		if (0 != (buttons & 8))
		{
			cancelButton = new MultiLineLabel(buttonFont,
					"Cancel", 3, this);
			buttonGroup.addChild(cancelButton);
		}
		addChild(buttonGroup);
		if (null != dialogListener)
		{
			dialogListener.onDialogShown(this);
		}
	}
	
	public final void onPanelHidden(TransitionPanel p, boolean firstTime)
	{
		if (null != dialogListener)
		{
			// result is still 0 if the panel was hidden without a button press.
			dialogListener.onDialogResult(this, result);
		}
	}
	
	public final boolean onAction(SelectableWidget selected)
	{
		// The base panel gets the first chance to consume the action.
		if (super.onAction(selected))
		{
			return true;
		}
		
		// result takes the same flag value as the pressed button, so a listener can test it
		// against the flags it passed in.
		if (okButton == selected)
		{
			result = 1;
			hide();
			return true;
		}
		if (yesButton == selected)
		{
			result = 2;
			hide();
			return true;
		}
		if (noButton == selected)
		{
			result = 4;
			hide();
			return true;
		}
		if (cancelButton == selected)
		{
			result = 8;
			hide();
			return true;
		}
		return false;
	}
}
