package com.enzhi;

import com.activity.defense.MaAlarmVideoActivity;

/**
 * EnZhi报警: shows the pushed alarm as MaAlarmVideoActivity does.
 */
public class MaAlarmIpcVideoEnZhiActivity extends MaAlarmVideoActivity {
}
