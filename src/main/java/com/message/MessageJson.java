/*
 * Builds and sends device requests for wake-up, sleep delay, WiFi/MCU parameters and PIR
 * parameters. reqWakenDev fills a StructTask with labels and a value map and hands it to
 * TaskDispatcher. Every other method builds a JSONObject with "Cmd", "Id", "User" 0 and a "Def"
 * name, then passes its bytes to NetManage.reqDeviceJsonNew. These JSON methods catch every
 * exception and only print it, so a failed build or send leaves the caller with no error and no
 * return value.
 */
package com.message;

import com.bean.WiFiParamet;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.R;
import com.tech.struct.StructTask;
import com.tech.struct.StructUserId;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageJson {

    /**
     * Unlike the JSON requests below, the wake request goes through the task dispatcher as
     * labelled key-value pairs, with the device id and a zero user value set through
     * XmlDevice.setStrValue.
     */
    public static void reqWakenDev(String strDevId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserData", XmlDevice.setStrValue(0.0f));
        map.put("DevId", XmlDevice.setStrValue(strDevId));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(map);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        // addTask only hands the task over; nothing is sent straight from this method.
        TaskDispatcher.getInstance().addTask(task);
    }
    /**
     * Requests a sleep delay of the fixed value 30 under command 7131; callers cannot choose
     * another delay.
     */
    public static void reqDelaySleepTime(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7131);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_REQ_DELAY_SLEEP");
            object.put("Delay", 30);
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            NetManage.getSingleton().reqDeviceJsonNew(object.toString().getBytes());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only asks for the values; the reply is not handled in this method.
     */
    public static void reqGetWifiParametData(String strDId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7801);
            object.put("Id", strDId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_WIFI_MCU_PARA");

            NetManage.getSingleton().reqDeviceJsonNew(object.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * strLabel must hold at least seven keys, matched by position to the seven getters below; a
     * shorter array throws and nothing is sent.
     */
    public static void saveSetWifiParametData(String strDid, String[] strLabel, WiFiParamet wifiParamet) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7802);
            object.put("Id", strDid);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_WIFI_MCU_PARA");
            // With strLabel[0] set to "HeartBeat", the heartbeat value is sent under that key, so
            // the caller's label order decides the field names.
            object.put(strLabel[0], wifiParamet.getHeartBeat());
            object.put(strLabel[1], wifiParamet.getMaxBleWaitWifiCfgTime());
            object.put(strLabel[2], wifiParamet.getMaxWorkTime());
            object.put(strLabel[3], wifiParamet.getWorkMode());
            object.put(strLabel[4], wifiParamet.getDtimInterval());
            object.put(strLabel[5], wifiParamet.getDeepSleepWakeupInterval());
            // Duplicate labels make JSONObject.put overwrite, so only the later value of a
            // repeated key is sent.
            object.put(strLabel[6], wifiParamet.getMaxWaitNetworkReadyTime());

            NetManage.getSingleton().reqDeviceJsonNew(object.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request for command 7803 carries only the id and header fields; no parameters are sent.
     */
    public static void reqGetPirParametData(String strDId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7803);
            object.put("Id", strDId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DEV_PIR_PARA");

            NetManage.getSingleton().reqDeviceJsonNew(object.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 7804 to set PIR parameters. Each StructUserId becomes
     * one {Start, End, Work} entry in the "L" array; an empty list sends an empty array, and a
     * null list throws and nothing is sent.
     */
    public static void reqSetPirParametData(String strDid, boolean bIsEn, int s32Time, int s32Num,
                                            List<StructUserId> listTime) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7804);
            object.put("Id", strDid);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_DEV_PIR_PARA");
            // The values of s32Time and s32Num are sent unchecked as "AlarmInterval" and
            // "AlarmCntPerDay".
            object.put("Enable", bIsEn);
            object.put("AlarmInterval", s32Time);
            object.put("AlarmCntPerDay", s32Num);
            JSONArray array = new JSONArray();
            for (int i = 0; i < listTime.size(); i++) {
                JSONObject jsonTime = new JSONObject();
                jsonTime.put("Start", listTime.get(i).getStTime());
                jsonTime.put("End", listTime.get(i).getEdTime());
                // "Work" takes the entry's isEnable flag, so a period can stay in the list while
                // marked off.
                jsonTime.put("Work", listTime.get(i).isEnable());
                array.put(jsonTime);
            }
            object.put("L", array);
            NetManage.getSingleton().reqDeviceJsonNew(object.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
