// Stand-in for the Adjust attribution SDK's com.adjust.sdk.AdjustEvent (an event by its token).
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;

    /**
     * Unlike Adjust, no token check.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public String getEventToken() {
        return eventToken;
    }
}
