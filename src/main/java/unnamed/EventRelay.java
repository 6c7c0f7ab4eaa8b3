/*
 * Bridges one HTTP transfer to a RequestManager queue. The constructor registers it with the
 * worker, and start and finish events addressed to it become Commands; after finish it
 * unregisters. Response data is read as length-prefixed blocks, and each block is queued as its
 * own Command.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class EventRelay implements TransferCallback, Deserializable {

	private final HttpWorker		worker;
	private final TransferCallback target;
	private final RequestManager	manager;

	private final byte     alertMode;
	private final boolean  showProgress;
	private final boolean  typedBlocks;
	private final String   label;

	EventRelay(HttpWorker worker, TransferCallback target, RequestManager manager, boolean typedBlocks, boolean showProgress, byte alertMode, String label) {
		worker.addListener(this);
		this.worker       = worker;
		this.target       = target;
		this.manager      = manager;
		this.typedBlocks  = typedBlocks;
		this.showProgress = showProgress;
		this.alertMode    = alertMode;
		this.label        = label;
	}

	public final void onStart(Object source) {
		if (source == this) {
			submit(new Command(this, target, showProgress, label), false);
		}
	}

	public final void onFinish(Object source, StatusInfo i) {
		if (source == this) {
			submit(new Command(this, target, i, showProgress, alertMode), false);
			worker.removeListener(this);
		}
	}

	public final void readFrom(DataInput is) throws IOException {
		if (typedBlocks) {
			// In typed mode the leading int is a byte budget, and each entry costs 8 header bytes
			// (type id and length) plus its payload. For example, n=20 admits one 12-byte block:
			// 20 - (8 + 12) = 0, so the loop ends.
			int n = is.readInt();
			while (0 < n) {
				int j = is.readInt();
				byte[] b = readBlock(is);
				submit(new Command(j, b), true);
				n -= 8 + b.length;
			}
		}
		else {
			// Untyped data is read as a single block tagged with type 100.
			submit(new Command(100, readBlock(is)), true);
		}
	}

	private void submit(Command message, boolean retained) {
		manager.enqueue(message);
	}

	private static byte[] readBlock(DataInput in) throws IOException {
		if (in instanceof DataInputStream) {
			DataInputStream stream = (DataInputStream)in;
			int n = stream.readInt();
			if (n < 0) {
				throw new IOException("invalid block length");
			}
			// Reads in chunks of at most 4096 bytes, so a large declared length is not allocated
			// up front and the buffer grows only as data arrives.
			byte[] b = new byte[Math.min(n, 4096)];
			ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
			int i = 0, j;
			while (i < n) {
				if (0 <= (j = stream.read(b, 0, Math.min(b.length, n - i)))) {
					out.write(b, 0, j);
					i += j;
				}
				else {
					throw new IOException("end of stream reached");
				}
			}
			return out.toByteArray();
		}
		throw new IOException("data input stream instance error");
	}
}
