/*
 * Holds the state of one channel as four bean properties, each read and written only through its
 * getter and setter. A new instance starts at channel 0, not enabled, not inserted and with power
 * 0.
 */
package com.bean;

public class PoeInfo {
    private int Ch = 0;
    private boolean Enable = false;
    private boolean Insert = false;
    private float Power = 0.f;

    public int getCh() {
        return Ch;
    }

    public void setCh(int ch) {
        Ch = ch;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public boolean isInsert() {
        return Insert;
    }

    public void setInsert(boolean insert) {
        Insert = insert;
    }

    public float getPower() {
        return Power;
    }

    public void setPower(float power) {
        Power = power;
    }
}
