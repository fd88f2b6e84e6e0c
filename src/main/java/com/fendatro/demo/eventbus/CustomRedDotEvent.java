package com.fendatro.demo.eventbus;

/**
 * Shows (true) or clears (false) the customer-service red dot.
 */
public class CustomRedDotEvent {
    private boolean show;

    public CustomRedDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
