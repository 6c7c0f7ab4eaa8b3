/*
 * Shows a notice screen. When it closes, asks the map view for a refresh if the app is ready and
 * the refresh interval option is 1.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class NetworkNotice
{
    private AlertScreen notice;
    private TrafficTVApp app;

    public NetworkNotice(TrafficTVApp app)
    {
        this.app = app;
        this.notice = new AlertScreen();
        this.notice.setListener(this);
    }

    public final void showNotice(String message)
    {
        this.notice.setMessage(message);
        this.notice.show();
    }

    public final void onNoticeClosed()
    {
        if (this.app.ready &&
                this.app.getOptions().refreshInterval == 1)
        {
            this.app.screen.getMapView().requestRefresh();
        }
    }
}
