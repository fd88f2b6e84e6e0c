package com.fendatro.demo.eventbus.event;

/**
 * Posted when a password reset or an account search has finished.
 */
public class SearchAccountEvent {
    private boolean close;

    public SearchAccountEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
