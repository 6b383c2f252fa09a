/*
 * Requests the device list as a task queued on the TaskDispatcher. The parameters are the account,
 * a request mark stored in preferences, and the caller's offset.
 */
package com.zalredex;

import com.MaApplication;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.R;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

public class MessageXml {

    /**
     * 获取设备列表
     */
    public static void regGetDevList(int s32OffPos) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("ReqMark", XmlDevice.setS32Value(SharedPreferencesUtil.getMarkMain()));
        map.put("OffPos", XmlDevice.setS32Value(s32OffPos));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(map);
        task.setResId(R.array.GetDevList);
        // The tap definition follows the stored server version: 1011 or later gives 136, while
        // 1010 gives 8.
        if (SharedPreferencesUtil.getServerVersion() >= 1011) {
            task.setTapDef(136);
        } else
            task.setTapDef(8);

        TaskDispatcher.getInstance().addTask(task);
    }
}
