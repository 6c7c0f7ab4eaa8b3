/*
 * Non-selectable component whose height is fixed at construction while its width follows each
 * layout call.
 */
package unnamed;

public final class GaugeItem extends Component {

	private int width;

	public GaugeItem(int width) {
		this.width = width;
	}

	protected final void layout(int width) {
		bounds.width  = width;
		bounds.height = this.width;
	}

	protected final boolean isSelectable() {
		return false;
	}

	public final void resize(int w, int h) {
		// The height argument is ignored.
		layout(w);
	}
}
