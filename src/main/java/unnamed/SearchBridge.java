package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class SearchBridge
{
    private AlertScreen search;
    private TrafficTVApp app;

    public SearchBridge(TrafficTVApp app)
    {
        this.app = app;
        this.search = new AlertScreen();
        this.search.setListener(this);
    }

    public final void submitSearch(String searchTerm)
    {
        this.search.setMessage(searchTerm);
        this.search.show();
    }

    public final void refreshState()
    {
        if (this.app.ready &&
                this.app.getOptions().refreshInterval == 1)
        {
            this.app.screen.getMapView().requestRefresh();
        }
    }
}
