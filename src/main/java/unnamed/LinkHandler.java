package unnamed;

/**
 * OptionItem returns this answer as whether its fire key was used.
 */
public interface LinkHandler
{
	/**
	 * Handles a link that was followed.
	 * @param text the link
	 * @return <code>true</code> if the link was taken up.
	 */
	public boolean accepts(String text);
}
