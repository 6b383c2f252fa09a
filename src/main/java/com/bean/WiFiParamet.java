/*
 * Carries seven integer settings as plain getter and setter pairs with no checks or conversions,
 * so whatever a caller sets is returned unchanged.
 */
package com.bean;

public class WiFiParamet {
    /**
     * All fields are primitive ints left at their default of 0 until a setter runs, so an unset
     * value cannot be told apart from a real 0.
     */
    private int HeartBeat;


    private int MaxBleWaitWifiCfgTime;
    private int MaxWorkTime;
    /**
     * The trailing note gives 0~2 as the range, but setWorkMode stores any int without checking
     * it, so callers must keep the value in range themselves.
     */
    private int WorkMode; //0~2
    private int DeepSleepWakeupInterval;
    private int DtimInterval;
    private int MaxWaitNetworkReadyTime;

    public int getHeartBeat() {
        return HeartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        HeartBeat = heartBeat;
    }


    public int getMaxBleWaitWifiCfgTime() {
        return MaxBleWaitWifiCfgTime;
    }

    public void setMaxBleWaitWifiCfgTime(int maxBleWaitWifiCfgTime) {
        MaxBleWaitWifiCfgTime = maxBleWaitWifiCfgTime;
    }

    public int getMaxWorkTime() {
        return MaxWorkTime;
    }

    public void setMaxWorkTime(int maxWorkTime) {
        MaxWorkTime = maxWorkTime;
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(int workMode) {
        WorkMode = workMode;
    }

    public int getDtimInterval() {
        return DtimInterval;
    }

    public void setDtimInterval(int dtimInterval) {
        DtimInterval = dtimInterval;
    }

    public int getDeepSleepWakeupInterval() {
        return DeepSleepWakeupInterval;
    }

    public void setDeepSleepWakeupInterval(int deepSleepWakeupInterval) {
        DeepSleepWakeupInterval = deepSleepWakeupInterval;
    }

    public int getMaxWaitNetworkReadyTime() {
        return MaxWaitNetworkReadyTime;
    }

    public void setMaxWaitNetworkReadyTime(int maxWaitNetworkReadyTime) {
        MaxWaitNetworkReadyTime = maxWaitNetworkReadyTime;
    }
}
