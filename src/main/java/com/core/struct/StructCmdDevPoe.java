package com.core.struct;

import java.util.List;

/**
 * Wraps a list of per-channel entries in a StructCmdRes response. Each StructCmdDevPoeSub holds
 * the same channel, enable, insert and power fields as PoeInfo, with the same defaults.
 */
public class StructCmdDevPoe extends StructCmdRes{
    private List<StructCmdDevPoeSub> L;

    public List<StructCmdDevPoeSub> getL() {
        return L;
    }

    public void setL(List<StructCmdDevPoeSub> l) {
        L = l;
    }

    /**
     * Declared as an inner, non-static class, so creating an entry with new needs an enclosing
     * StructCmdDevPoe instance.
     */
    public class StructCmdDevPoeSub{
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
}
