package unnamed;

final class AnimationState {
    /** The object being animated. */
    Refreshable target;
    long startTime;
    long elapsed;
    long delay;
    long period;

    AnimationState(Refreshable target, long startTime) {
        this.target = target;
        this.startTime = startTime;
    }
}
