package unnamed;

/** Told when a ToggleChoice changes its selection. */
public interface ChoiceListener {
    void onChoiceChanged(ToggleChoice choice, int index);
}
