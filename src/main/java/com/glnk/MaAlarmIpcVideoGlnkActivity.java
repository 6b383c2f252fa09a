package com.glnk;

import com.activity.defense.MaAlarmVideoActivity;

/**
 * Glnk报警: shows the pushed alarm as MaAlarmVideoActivity does.
 */
public class MaAlarmIpcVideoGlnkActivity extends MaAlarmVideoActivity {
}
