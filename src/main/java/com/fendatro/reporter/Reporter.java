package com.fendatro.reporter;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Where the reporter tasks hand their answers (e.g. CustomerAndMsgTask, type "custom_msg").
 * Until an observer is set the answers are dropped.
 */
public class Reporter {

    private static final BusObserver NONE = new BusObserver() {
        @Override
        public void onDataArrived(HeartCallbackWraper wraper) {
        }
    };

    private static volatile BusObserver busObserver = NONE;

    /**
     * Called on the task's thread, not the main thread.
     */
    public interface BusObserver {
        void onDataArrived(HeartCallbackWraper wraper);
    }

    /**
     * null goes back to dropping the answers.
     */
    public static void setBusObserver(BusObserver observer) {
        busObserver = observer == null ? NONE : observer;
    }

    public static BusObserver getBusObserver() {
        return busObserver;
    }
}
