package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Fills the host with the incident list from message 18. Shows the details from message 20 in a
 * TransitionPanel.
 */
public final class IncidentScreen implements MessageHandler,TransferCallback,ItemHandler {
	/** The application instance */
	final TrafficTVApp app;
	/** Network communications */
	final RequestManager network;
	/** The host component */
	private final Component host;
	/** Persistent data store */
	private final IncidentStore store;
	/** The associated map view */
	MapController mapView;

	/* Icons */
	private Image redIcon;
	private Image orangeIcon;
	private Image yellowIcon;

	/** The icon of the currently selected incident */
	private Image pendingImage;

	/** Incident list data */
	private byte[] incidentData;

	/** The incident list request */
	EventRelay listRequest;

	/** The incident details request */
	private EventRelay detailRequest;

	/**
	 * Create a new incident screen object.
	 *
	 * @param app the application object
	 * @param target the component that receives the incident list
	 * @param mapView the map view
	 */
	public IncidentScreen(TrafficTVApp app, Component target, MapController mapView) {
		this.app = app;
		host = target;
		this.mapView = mapView;
		network = RequestManager.getInstance();
		store = IncidentStore.getInstance();

		// Load icons
		final short scale = Colors.styleSelected.getHeight();
		try {
			// Style heights below 15 use the 11x11 icons, otherwise the 15x15 ones. A failed load
			// leaves the remaining icons null.
			if (scale < 15) {
				redIcon = Image.createImage("/incidentred11x11.png");
				orangeIcon = Image.createImage("/incidentorange11x11.png");
				yellowIcon = Image.createImage("/incidentyellow11x11.png");
			}
			else {
				redIcon = Image.createImage("/incidentred15x15.png");
				orangeIcon = Image.createImage("/incidentorange15x15.png");
				yellowIcon = Image.createImage("/incidentyellow15x15.png");
			}
		}
		catch (IOException e) {}
	}

	/**
	 * @see ItemSelectionListener#onEvent(SelectableItem)
	 */
	public void onEvent(SelectableItem eventSource) {
		// Find the incident record
		final int id = eventSource.getIndex();
		// List items carry incidentId.hashCode() as their index, so the record is found by
		// rescanning incidentData. If two ids share a hash, the first one wins.
		IncidentRecord found = null;
		final IncidentListReader reader = IncidentStore
				.fromBytes(incidentData);
		IncidentRecord record;

		while (null != (record = reader.readNext())) {
			if (id == record.incidentId.hashCode()) {
				found = record;
				break;
			}
		}

		// Found something?
		if (null != found) {
			pendingImage = getIconFor(found);

			// Send a request for incident details
			try {
				// Registered before the request is sent. onFinish or the IOException path removes
				// it again.
				network.addListener(20, this);
				final LengthPrefixedOutputStream request = RequestManager
						.openSession(true, true, false);
				final DataOutput output = request.data;
				// Record 19 carries only the incident id, as UTF.
				request.beginRecord(19);
				output.writeUTF(found.incidentId);
				request.endRecord();
				detailRequest = network.getIncident(request.toByteArray(), this);
			}
			catch (IOException e) {
				// Canceled
				network.removeListener(20, this);
			}
		}
	}

	/**
	 * @see TransferCallback#onStart(java.lang.Object)
	 */
	public void onStart(Object source) {
	}

	/**
	 * @see TransferCallback#onFinish(java.lang.Object, Notification)
	 *      A request has finished; stop listening for its message
	 */
	public void onFinish(Object source, StatusInfo notification) {
		// Sources are compared by identity, so each finished request removes only its own
		// listener.
		if (source == listRequest) {
			network.removeListener(18, this);
			listRequest = null;
		}

		if (source == detailRequest) {
			network.removeListener(20, this);
			detailRequest = null;
		}
	}

	/**
	 * @see MessageHandler#handleMessage(java.io.DataInputStream, int, int)
	 */
	public boolean handleMessage(DataInputStream input, int command, int size) {
		try {
			switch (command) {
				case 18: {
					/* The incident list */

					// Read the entire response into a byte array
					incidentData = new byte[size];
					// The buffer is exactly the message size. It replaces the data that onEvent
					// searches.
					ResourceIo.readFully(input, incidentData);

					// Construct a list
					{
						final IncidentListReader reader = IncidentStore
								.fromBytes(incidentData);
						IncidentRecord rec;

						while (null != (rec = reader.readNext())) {
							final String label = rec.label;
							final Image icon = getIconFor(rec);
							final BorderedItem item = new BorderedItem(rec.incidentId.hashCode(),
									this);
							item.addChild(new ImageItem(icon));
							item.addChild(new TextLabel(Colors.styleSelected, label));
							// The icon column is the icon width plus 8 (23 for a 15 px icon). The
							// label gets weight 0.
							item.setWeights(new short[] { (short) (icon.getWidth() + 8), 0 });
							host.addChild(item);
						}
					}

					host.invalidate();
					break;
				}

				case 20: {
					/* Selection details */
					String text = "Incident information not available!";
					int textFlags = 65;

					// Image?
					Image image = null;
					// An empty reply keeps the fallback text with flags 65. A non-empty one uses
					// flags 68.
					if (0 < size) {
						// Render the map around the incident
						final short x = input.readShort();
						final short y = input.readShort();
						final Rect screen = RectPainter.createDefaultRect();
						image = mapView.drawImage(x, y, screen.width,
								screen.height / 2, pendingImage, x, y);
						pendingImage = null;

						// Strip markup tags, turning <br> into line breaks
						text = input.readUTF();
						final char[] raw = text.toCharArray();

						int len = raw.length;
						// For example, "a<br>b<i>c</i>" becomes "a\nbc". Only lowercase <br>
						// becomes a newline, so "<br/>" is dropped entirely. A '<' with no closing
						// '>' is kept.
						for (int i = 0; i < len; ++i) {
							if ('<' == raw[i]) {
								int tag = 0;
								int end = i;

								while ((end < len) && ('>' != raw[end])) {
									++end;
								}

								if (end < len) {
									if ((2) == (end - i - 1) && ('b' == raw[i + 1])
											&& ('r' == raw[i + 2])) {
										tag = 1;
										raw[i] = '\n';
									}

									System
											.arraycopy(raw, end + 1, raw, i + tag,
													len - end - 1);
									// A <br> shrinks by 3 and stays as '\n'. Other tags shrink by
									// their full length, and i steps back to recheck the character
									// shifted into place.
									len -= (end - i) + (1 - tag);
									if (0 == tag) {
										--i;
									}
								}
							}
						}

						text = new String(raw, 0, len);
						textFlags = 68;
					}

					// Show the details in a panel
					final MarkerItem title = new MarkerItem(UiPainter.getCloseImage());
					final ItemBatch contents = new ItemBatch();

					if (null != image) {
						contents.addItem(new ImageItem(image));
					}

					if (null != text) {
						contents.addItem(new TextLabel(Colors.styleSelected, text, textFlags));
					}
					final TransitionPanel panel = new TransitionPanel(UiPainter.getLockedRect(),
							4, true, false, true, title, contents,
							300);
					panel.show();
					break;
				}

				default:
					break;
			}

			// Every command, handled or not, returns false.
			return false;
		}
		catch (Throwable thrown) {
			// Pass any exception on unchanged, checked ones included
			throw rethrow(thrown);
		}
	}

	/**
	 * Return an icon for the given incident.
	 *
	 * @param incident the incident
	 * @return an icon image
	 */
	private Image getIconFor(IncidentRecord incident) {
		// Severity 1 is red and 2 is orange. Any other value, including 0 and negatives, is
		// yellow.
		switch (incident.severity) {
			case 1:
				return redIcon;

			case 2:
				return orangeIcon;

			default:
				return yellowIcon;
		}
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, leaves as is. The return type
	 * only allows "throw rethrow(...)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
