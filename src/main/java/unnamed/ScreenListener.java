package unnamed;

public interface ScreenListener {

    void show();

    void hide();

    void refresh2();

    void close();

    void handleKey(int key);

    void handleCommand(TrafficRecord command);

}
