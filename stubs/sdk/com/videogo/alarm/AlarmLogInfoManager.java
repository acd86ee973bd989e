package com.videogo.alarm;

/**
 * Stand-in for the Ezviz camera cloud SDK's alarm log cache; the app only obtains it.
 */
public class AlarmLogInfoManager {

    private static final AlarmLogInfoManager instance = new AlarmLogInfoManager();

    public static AlarmLogInfoManager getInstance() {
        return instance;
    }
}
