package com.activity.defense;

/**
 * 鱼眼报警: shows the pushed alarm as MaAlarmVideoActivity does.
 */
public class MaAlarmFishEyeActivity extends MaAlarmVideoActivity {
}
