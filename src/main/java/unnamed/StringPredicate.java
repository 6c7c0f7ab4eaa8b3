package unnamed;

public interface StringPredicate
{
	/**
	 * Get value of the filter predicate.
	 * @param text
	 * @return <code>true</code> if the text matches the predicate (filter mode).
	 */
	public boolean accepts(String text);
}
