package unnamed;

/**
 * An interface for processing all items contained within a container.
 *
 */
public interface ItemVisitor {
	/**
	 * Called for every item in a container.
	 *
	 * @param item current item
	 */
	void visit(MultiTapTextField item);

}
