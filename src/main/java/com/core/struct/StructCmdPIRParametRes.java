package com.core.struct;

import java.util.List;

/**
 * Holds PIR settings: an enable flag, an AlarmCntPerDay count, an alarm interval and a list of
 * SubItem periods, each with start and end strings and a work flag. All are read and written
 * through plain accessors on top of StructCmdRes.
 */
public class StructCmdPIRParametRes extends StructCmdRes{
    private boolean Enable;
    private int AlarmCntPerDay;
    private int AlarmInterval;
    private List<SubItem> L;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public int getAlarmInterval() {
        return AlarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        AlarmInterval = alarmInterval;
    }

    public int getAlarmCntPerDay() {
        return AlarmCntPerDay;
    }

    public void setAlarmCntPerDay(int alarmCntPerDay) {
        AlarmCntPerDay = alarmCntPerDay;
    }

    public List<SubItem> getL() {
        return L;
    }

    public void setL(List<SubItem> l) {
        L = l;
    }

    /**
     * Inner and non-static, so a SubItem can only be created with an enclosing
     * StructCmdPIRParametRes instance. Start and End are kept as raw strings with no parsing or
     * ordering check.
     */
    public class SubItem{
        private String Start;
        private String End;
        private boolean Work;

        public String getStart() {
            return Start;
        }

        public void setStart(String start) {
            Start = start;
        }

        public String getEnd() {
            return End;
        }

        public void setEnd(String end) {
            End = end;
        }

        public boolean isWork() {
            return Work;
        }

        public void setWork(boolean work) {
            Work = work;
        }
    }
}
