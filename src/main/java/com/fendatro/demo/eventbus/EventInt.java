package com.fendatro.demo.eventbus;

/**
 * The row picked in a list popup.
 */
public class EventInt {
    private int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
