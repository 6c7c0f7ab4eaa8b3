/*
 * Follows a single pointer gesture. It keeps the start point, the current point, the last movement
 * delta, the total elapsed time and a drag flag. Each update call adds to these and stores the
 * delta in a three-slot ring buffer. The speed fields are taken from the buffer's sum, clamped to
 * 70. isTap reads the gathered state to classify the gesture. copyTo snapshots all of it into
 * another tracker.
 */
package unnamed;

public final class TouchTracker {
  public int startX = -1, startY = -1;
  public int x = -1, y = -1;
  public int deltaX = 0, deltaY = 0;
  public long elapsed = 0;
  public boolean moving = false, dragged = false;
  // speed
  public int velocityX = 0;
  private int velocityY = 0;
  private int[] recentDeltaX = new int[3], recentDeltaY = new int[3];
  private int sampleIndex = 0;
  
  public TouchTracker() {
    this(0, 0);
  }
  
  public TouchTracker(int x, int y) {
    this.startX = x;
    this.startY = y;
    this.x = x; this.y = y;
    // moving starts as true, so isTap returns false until a caller clears it.
    moving = true;
  }
  
  private static int sum(int[] data) {
    int sum = 0;
    for (int i = 0, len = data.length; i < len; ++i)
      sum += data[i];
    return sum;
  }
  
  private void setDragging(boolean isDragging) {
    dragged = isDragging;
    if (!dragged)
      deltaX = deltaY = 0;
  }
  
  public final void update(final int newX, final int newY, final long elapsedTime) {
    elapsed += elapsedTime;
    deltaX = newX - this.x; deltaY = newY - this.y;
    x = newX; y = newY;
    final int MAX_TOUCH_SPEED = 70;
    // speed from the last few deltas, clamped
    velocityX = Math.abs(sum(recentDeltaX)) > MAX_TOUCH_SPEED ? sum(recentDeltaX) > 0 ? MAX_TOUCH_SPEED : -MAX_TOUCH_SPEED : sum(recentDeltaX);
    velocityY = Math.abs(sum(recentDeltaY)) > MAX_TOUCH_SPEED ? sum(recentDeltaY) > 0 ? MAX_TOUCH_SPEED : -MAX_TOUCH_SPEED : sum(recentDeltaY);
    // Wraps the ring buffer so that the oldest of the three samples is overwritten.
    if (3 == sampleIndex) sampleIndex = 0;
    recentDeltaX[sampleIndex] = deltaX;
    recentDeltaY[sampleIndex] = deltaY;
    ++sampleIndex;
    // Moving more than 25 px from the start on either axis marks a drag; update never clears the
    // flag again.
    if (Math.abs(startX - x) > 25 || Math.abs(startY - y) > 25) {
      setDragging(true);
    }
  }
  
  public final boolean isTap() {
    return elapsed < 500 && !moving && Math.abs(startX - x) < 25 && Math.abs(startY - y) < 25;
  }
  
  public final void copyTo(TouchTracker copy) {
    // Called first because clearing the flag zeroes the deltas, which the following lines then
    // overwrite with this tracker's values.
    copy.setDragging(dragged);
    copy.x = this.x; copy.y = this.y;
    copy.deltaX = this.deltaX; copy.deltaY = this.deltaY;
    copy.elapsed = this.elapsed;
    copy.moving = this.moving;
    copy.startX = this.startX; copy.startY = this.startY;
    copy.velocityX = this.velocityX;
    copy.velocityY = this.velocityY;
    System.arraycopy(recentDeltaX, 0, copy.recentDeltaX, 0, recentDeltaX.length);
    System.arraycopy(recentDeltaY, 0, copy.recentDeltaY, 0, recentDeltaY.length);
  }
}
