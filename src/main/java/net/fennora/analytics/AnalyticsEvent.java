/*
 * One usage event of the mirror app: a name and a value.
 */
package net.fennora.analytics;

public class AnalyticsEvent {
    final String name;
    final String value;

    public AnalyticsEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
