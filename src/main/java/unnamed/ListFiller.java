/*
 * Fills a list with its items on demand and clears them on reset.
 */
package unnamed;

public interface ListFiller {
    void fillItems();

    void reset();
}
