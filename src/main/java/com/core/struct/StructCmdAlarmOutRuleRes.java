package com.core.struct;

/**
 * Holds an alarm-output rule as a response object: three boolean switches, three integer settings,
 * an output string and a string array. Each is exposed through a plain getter and setter with no
 * validation, and whatever StructCmdRes declares is inherited unchanged.
 */
public class StructCmdAlarmOutRuleRes extends StructCmdRes{
    private boolean SendPic;
    private boolean AlarmLight;
    private boolean SoundEnable;
    private int LightContinue;
    private int AlarmCount;
    private int VoiceSelect;
    private String OutIo;//对外输出
    private String[] L;

    public boolean isSendPic() {
        return SendPic;
    }

    public void setSendPic(boolean sendPic) {
        SendPic = sendPic;
    }

    public boolean isAlarmLight() {
        return AlarmLight;
    }

    public void setAlarmLight(boolean alarmLight) {
        AlarmLight = alarmLight;
    }

    public boolean isSoundEnable() {
        return SoundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        SoundEnable = soundEnable;
    }

    public int getLightContinue() {
        return LightContinue;
    }

    public void setLightContinue(int lightContinue) {
        LightContinue = lightContinue;
    }

    public int getAlarmCount() {
        return AlarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        AlarmCount = alarmCount;
    }

    public int getVoiceSelect() {
        return VoiceSelect;
    }

    public void setVoiceSelect(int voiceSelect) {
        VoiceSelect = voiceSelect;
    }

    public String getOutIo() {
        return OutIo;
    }

    public void setOutIo(String outIo) {
        OutIo = outIo;
    }

    /**
     * getL returns the stored array itself and setL keeps the caller's array, so changing elements
     * through either reference changes this object's contents.
     */
    public String[] getL() {
        return L;
    }

    public void setL(String[] l) {
        this.L = l;
    }
}
