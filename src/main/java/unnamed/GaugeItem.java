package unnamed;

public final class GaugeItem extends Component {

	private int width;

	public GaugeItem(int width) {
		this.width = width;
	}

	protected final void layoutAt(int width) {
		bounds.width  = width;
		bounds.height = this.width;
	}

	protected final boolean isInteractive() {
		return false;
	}

	public final void setSize(int w, int h) {
		layoutAt(w);
	}
}
