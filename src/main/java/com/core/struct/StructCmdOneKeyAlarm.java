package com.core.struct;

/**
 * Holds three pairs of settings, each a telephone string and an integer Uion value, for the fire,
 * emergency and assistance entries. Plain getters and setters expose them on top of StructCmdRes.
 */
public class StructCmdOneKeyAlarm extends StructCmdRes{
    /**
     * The string fields stay null and the int fields 0 until set. No setter checks the format of a
     * number or the range of a value.
     */
    private String FireTel;
    private String EmergencyTel;
    private String AssistanceTel;
    private int FireUion;
    private int EmergencyUion;
    private int AssistanceUion;

    public String getFireTel() {
        return FireTel;
    }

    public void setFireTel(String fireTel) {
        FireTel = fireTel;
    }

    public String getEmergencyTel() {
        return EmergencyTel;
    }

    public void setEmergencyTel(String emergencyTel) {
        EmergencyTel = emergencyTel;
    }

    public String getAssistanceTel() {
        return AssistanceTel;
    }

    public void setAssistanceTel(String assistanceTel) {
        AssistanceTel = assistanceTel;
    }

    public int getFireUion() {
        return FireUion;
    }

    public void setFireUion(int fireUion) {
        FireUion = fireUion;
    }

    public int getEmergencyUion() {
        return EmergencyUion;
    }

    public void setEmergencyUion(int emergencyUion) {
        EmergencyUion = emergencyUion;
    }

    public int getAssistanceUion() {
        return AssistanceUion;
    }

    public void setAssistanceUion(int assistanceUion) {
        AssistanceUion = assistanceUion;
    }
}
