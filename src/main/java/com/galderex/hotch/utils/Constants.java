package com.galderex.hotch.utils;

public class Constants {

    // where a response came from
    public enum ReceivedFrom {SERVER, CACHE}

    public enum reactions {LIKE, LOVE, HAHA, WOW, SAD, ANGRY}

    /**
     * LOGIN_DATA is 30 days: 30 * 24 * 60 * 60 = 2,592,000 seconds.
     */
    public interface ServiceConfiguration {
        // seconds a login stays valid
        long LOGIN_DATA = 30L * 24 * 60 * 60;
    }
}
