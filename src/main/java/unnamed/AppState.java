/*
 * Holds text and numeric values in public fields, which the protected constructor fills so no
 * string starts null and no number starts at zero.
 */
package unnamed;

public final class AppState {

    public int lastCheck;
    public int productId;
    public String createdAt;
    public String title;
    public String serviceUrl;
    public String licenseKey;
    public String locationSource;
    public int lastStatus;

    protected AppState() {
        AppState instance = this;
        this.title = "";

        instance.serviceUrl = "";
        instance.licenseKey = "";
        instance.locationSource = "";

        instance.lastStatus = -1;
        instance.lastCheck = -1;
        instance.productId = -1;
        // Records the construction time as epoch milliseconds, stored as a decimal string.
        instance.createdAt = String.valueOf(System.currentTimeMillis());
    }
}
