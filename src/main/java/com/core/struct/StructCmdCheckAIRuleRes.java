package com.core.struct;

/**
 * Holds an AI detection rule response: enable and checkbox flags, a sensitivity, a DstRadio
 * integer and a DstType string. Each is set and read through plain accessors with no range checks,
 * on top of what StructCmdRes provides.
 */
public class StructCmdCheckAIRuleRes extends StructCmdRes{
    private boolean Enable;
    private boolean ShowCheckBox;
    private int Sensitivity;
    private int DstRadio;
    /**
     * Left null until setDstType is called, unlike the primitive fields, which default to false or
     * 0.
     */
    private String DstType;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public boolean isShowCheckBox() {
        return ShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        ShowCheckBox = showCheckBox;
    }

    public int getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        Sensitivity = sensitivity;
    }

    public int getDstRadio() {
        return DstRadio;
    }

    public void setDstRadio(int dstRadio) {
        DstRadio = dstRadio;
    }

    public String getDstType() {
        return DstType;
    }

    public void setDstType(String dstType) {
        DstType = dstType;
    }
}
