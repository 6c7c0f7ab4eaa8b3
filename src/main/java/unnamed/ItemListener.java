package unnamed;

/** Told the colour scheme picked in the scheme drop-down. */
public interface ItemListener {
    void onChoiceSelected(Choice choice);
}
