/* Stand-in for the JSR-179 Location API (a GPS device), which cannot be had here: a plain GPS whose fixes come from a setting. */
package javax.microedition.location;

/** The wishes an application states for its location provider; this stand-in keeps them only. */
public class Criteria {
    public static final int NO_REQUIREMENT = 0;
    private int horizontalAccuracy, verticalAccuracy, responseTime, powerConsumption;
    private boolean costAllowed, speedAndCourseRequired, altitudeRequired, addressInfoRequired;

    public void setHorizontalAccuracy(int accuracy) { horizontalAccuracy = accuracy; }
    public void setVerticalAccuracy(int accuracy) { verticalAccuracy = accuracy; }
    public void setPreferredResponseTime(int time) { responseTime = time; }
    public void setPreferredPowerConsumption(int level) { powerConsumption = level; }
    public void setCostAllowed(boolean allowed) { costAllowed = allowed; }
    public void setSpeedAndCourseRequired(boolean required) { speedAndCourseRequired = required; }
    public void setAltitudeRequired(boolean required) { altitudeRequired = required; }
    public void setAddressInfoRequired(boolean required) { addressInfoRequired = required; }
}
