package unnamed;

public interface Dismissible {
    void dismiss();

    void reset();
}
