/*
 * Fills a "Go To Location" panel with a name search and, when location is available, a "Find Me"
 * button, then moves the map. A query passed to visit wakes a background thread that walks the
 * tracker's place names one record per lock hold, collecting labelled names that start with the
 * query in sorted order. A TimerRegistry refresh adds the results to the panel once the walk ends.
 * Picking a result, or a GPS fix from the Find Me progress panel, ends in finish, which stops the
 * worker and location updates and moves the map. state, iterator, query, index, names and results
 * are shared with the worker under this object's lock, and a null worker tells the thread to exit.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class LocationPicker implements GpsListener, ItemVisitor, DialogListener, ActionListener, Refreshable, ItemHandler,
Runnable, PanelListener
{
	private final Vector results;
	private Vector names;

	private final ScrollPanel screen;
	private TransitionPanel dialog;
	private AlertDialog gpsDialog;
	private final OptionCarousel menu;
	private final MapController tracker;
	private Thread worker;
	private int index;
	private NameIterator iterator;
	private String query;
	private Point point;
	private SelectableWidget findItem;
	private AppSaveData settings;
	private StringBuffer buffer;
	private boolean permissionAsked;
	
	public LocationPicker(TrafficTVApp app, ScrollPanel panel, MapController tracker,
		OptionCarousel menu)
	{
		settings = app.getModel();
		this.menu = menu;
		screen = panel;
		this.tracker = tracker;
		results = new Vector();
		
		panel.addChild(new TextLabel(Colors.styleNormal,
			"Go To Location", 65));

		if (LocationService.isAvailable())
		{
			findItem = new MultiLineLabel(Colors.styleWhite,
				"Find Me", 65, this);
			panel.addChild(findItem);
		}
		
		panel.addChild(new MultiTapTextField(Colors.styleSelected,
			4, this));	
	}
	
	public final synchronized void onEvent(SelectableItem item)
	{
		// state 0 parks the worker so it stops using iterator, which is replaced here.
		state = 0;
		iterator = tracker.getPlaceNames();
		index = 0;
		final int query = item.getIndex();
		NameRecord record;
		// index counts every record, labelled or not, just as the search numbered its result
		// items, so the chosen item's index finds the same record again.
		while (null != (record = iterator.next()))
		{
			if (record.isLabelled())
			{
				if (index == query)
				{
					finish(null, record);
					return;
				}
			}
			index++;
		}
	}
	
	public final synchronized void visit(MultiTapTextField w)
	{
		// Removes the previous results from both the panel and the list before a new search.
		while (results.isEmpty() == false)
		{
			final Component c = (Component) results.firstElement();
			screen.removeItem(c);
			results.removeElement(c);
		}
		screen.onEnter();
		
		// Matching is case-insensitive against the trimmed, lowercased query; an empty query just
		// idles the worker.
		final String q = w.getText().trim().toLowerCase();
		if (0 < q.length())
		{
			state = 1;
			query = q;
			iterator = tracker.getPlaceNames();
			index = 0;
			if (null == names)
			{
				names = new Vector();
			}
			if (null == buffer)
			{
				buffer = new StringBuffer();
			}
			names.removeAllElements();
			buffer.setLength(0);
			// The worker thread and the refresh timer are created on the first non-empty query and
			// kept until cancelSearch.
			if (null == worker)
			{
				TimerRegistry.register(this);
				worker = new Thread(this);
				worker.start();
			}
			synchronized (this)
			{
				notify();
			}
		}
		else
		{	
			state = 0;
		}
	}

	/**
	 * Search state: 0 idle, 1 searching, 2 results ready to be shown.
	 */
	private byte state;
	
	public final void run()
	{
		do
		{
			synchronized (this)
			{
				// Sleeps while idle (0) or while results wait to be shown (2); leaves the loop on
				// 1, or when worker is cleared.
				while (null != worker)
				{
					if (0 == state || 2 == state)
					{
						if (null != worker)
						{
							try
							{
								// wait here for next query
								wait();
							}
							catch (InterruptedException ex)
							{
							}
						}
					}
					else
					{
						break;
					}
				}
			}
			if (null == worker)
			{
				// looks like we're finishing
				return;
			}
			// the search's state is changed only under the lock, by this step or by a new query
			synchronized (this)
			{
			// Only one record is handled per lock hold, so visit, refresh and onEvent can take the
			// lock between records.
			if (1 == state)
			{
				final NameRecord record = iterator.next();
				if (null != record)
				{
					
					if (record.isLabelled())
					{
						record.readName(buffer);
						
						final String name = buffer.toString();
						if (name.toLowerCase().startsWith(query))
						{
							final BorderedItem overlay = new BorderedItem(index, this);
							overlay.addChild(new TextLabel(Colors.styleSelected, name));
							
							// binary search for the sorted insertion position
							int insertAt = 0;
							// Finds the sorted spot in names, and results is kept at the same
							// positions. E.g. names [bar, foo] and name baz: mid 0 gives cmp > 0
							// so low = 1; mid 1 gives cmp < 0 so high = 0 < low and insertAt = 1.
							// Names compare with case.
							if (!names.isEmpty())
							{
								int low = 0;
								int high = names.size() - 1;
								while (low <= high)
								{
									final int mid = low + ((high - low) >> 1);
									final int cmp = name.compareTo((String) names.elementAt(mid));
									if (0 < cmp)
									{
										low = mid + 1;
										if (high < low)
										{
											insertAt = mid + 1;
											break;
										}
									}
									else
									{
										if (cmp >= 0)
										{
											insertAt = mid;
											break;
										}
										high = mid - 1;
										if (high < low)
										{
											insertAt = mid;
											break;
										}
									}
								}
							}
									
							names.insertElementAt(name, insertAt);
							results.insertElementAt(overlay, insertAt);
						}
					}
				}
				else
				{
					// search done, results are shown on next refresh
					state = 2;
				}
				index++;
			}
			}
		}
		while (null != worker);
	}

	public final synchronized void refresh()
	{
		// Runs on the timer; only a finished search (state 2) is shown, then state returns to
		// idle. results stays filled so the next visit can remove these items from the panel.
		if (null != worker && 2 == state)
		{
			state = 0;
			Enumeration overlays = results.elements();
			while (overlays.hasMoreElements())
			{
				final Component c = (Component) overlays.nextElement();
				screen.addChild(c);
			}
			screen.onEnter();
			names.removeAllElements();
			buffer.setLength(0);
		}
	}
	
	public final void cancelSearch()
	{
		// Clearing worker and notifying lets a waiting thread see null and return; a thread
		// mid-step stops at its loop test.
		if (null != worker)
		{
			TimerRegistry.unregister(this);
			worker = null;
			synchronized (this)
			{
				notify();
			}
		}
	}
		
	private void finish(Point result, NameRecord place)
	{
		cancelSearch();
		if (LocationService.isAvailable())
		{
			try
			{
				LocationService.removeListener(this);
				// the next Find Me registers and starts again
				permissionAsked = false;
			}
			catch (ConfigException ex)
			{
			}
			try
			{
				LocationService.stop();
			}
			catch (ConfigException ex)
			{				
			}
			// If continuous tracking was on, its listener is removed, the setting is saved as off
			// and an alert tells the user.
			if (settings.options.gpsTracking)
			{
				try
				{
					LocationService.removeListener(tracker);
				}
				catch (Exception ex)
				{					
				}
				try
				{
					settings.options.gpsTracking = false;
					settings.save();
				}
				catch (Exception ex)
				{				
				}

				new AlertDialog("GPS Tracking OFF",
					(byte) 1,
					Colors.styleSelected,
					Colors.styleWhite,
					null,
					300).show();
			}
		}

		// A GPS result recentres on its point; a picked place moves the map to that place.
		if (null != result)
		{
			tracker.setCenter(result.x, result.y);
		}

		if (null != place)
		{
			tracker.goToPlace(place);
		}
		menu.handleCancel();
	}
	
	public final boolean onAction(SelectableWidget selected)
	{
		if (selected == findItem)
		{
			// Cleared so that a lookup ending without a fix does not recentre on an earlier one.
			point = null;
			
			final MultiLineLabel button = new MultiLineLabel(Colors.styleWhite,
				"Cancel", 3, this);
			
			dialog = new TransitionPanel(UiPainter.getLockedRect(),
				0,
				false,  true, true, button, this, 300);
			dialog.show();
			
			return true;
		}
		return false;
	}
	
	public final void onTemporarilyUnavailable()
	{
	}

	public final void onStarted()
	{
	}

	public final void onStopped()
	{
	}

	public final void onAvailable()
	{
	}

	public final void onError(int errorCode)
	{
		// Error code 2 is shown as a refused permission; closing this alert also hides the
		// progress panel through onDialogResult.
		gpsDialog = new AlertDialog(
			errorCode == 2 ?
				"GPS permission refused" :
				"GPS unavailable",
			(byte) 1,
			Colors.styleSelected,
			Colors.styleWhite,
			this,
			300);
		gpsDialog.show();
	}
	
	public final void onLocation(GpsFix fix)
	{
		// Fixes with accuracy of 50 or more are ignored; a good one is projected to map
		// coordinates, stored, and the panel hidden, which leads to finish.
		if (fix.accuracy < 50)
		{
			final MapPoint globalFarPoint = tracker.projectLatLon(fix.coordinate);
			final MapPoint mapPoint = tracker.adjustPoint(globalFarPoint);
			point = new Point(mapPoint.x, mapPoint.y);
			dialog.hide();
		}
	}

	public final void onDialogShown(AlertDialog alert)
	{
	}

	public final void onDialogResult(AlertDialog source, byte result)
	{
		if (source == gpsDialog)
		{
			dialog.hide();
		}
	}
	
	public final void onPanelShown(TransitionPanel p, boolean firstTime)
	{
		try
		{
			final TileSheet dashes = new TileSheet(Image.createImage("/small-activity-indicator.png"), 16, 16, 8);
			final Animation progressDialog = new Animation(100L, Animation.DISABLED,
				dashes, null);
			
			final TextLabel t = new TextLabel(Colors.styleSelected,
				"Getting GPS location",
				17);

			p.addChild(progressDialog);
			p.addChild(t);
			
			// The spinner and text are added on every showing, but the listener is added only once
			// until finish resets permissionAsked.
			if (permissionAsked)
			{
				return;
			}
			try
			{
				LocationService.addListener(this);
				if (false == settings.options.gpsTracking)
				{
					LocationService.start();
				}
				permissionAsked = true;
			}
			catch (ConfigException ex)
			{
			}
		}
		catch (Exception ex)
		{				
		}
	}
	
	public final void onPanelHidden(TransitionPanel p, boolean firstTime)
	{
		// point stays null unless onLocation stored a fix, and then finish does not recentre the
		// map.
		finish(point, null);
		gpsDialog = null;
	}
}
