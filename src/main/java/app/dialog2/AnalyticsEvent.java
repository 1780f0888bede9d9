/*
 * Event carrying a numeric code and a URL; BaseActivity posts one with code 33221 on EventBus.
 */
package app.dialog2;

public final class AnalyticsEvent {
    public int code;
    public String url;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
