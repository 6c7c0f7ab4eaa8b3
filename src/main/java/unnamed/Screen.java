/*
 * Screens are link handlers that declare no further members.
 */
package unnamed;

public interface Screen extends LinkHandler {
}
