package com.activity.defense;

/**
 * 处警报警: shows the pushed alarm as MaAlarmVideoActivity does.
 */
public class MaProcessAlarmDialogActivity extends MaAlarmVideoActivity {
}
