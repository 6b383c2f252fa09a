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
     * Queues a wake request through the task dispatcher rather than sending JSON directly; the
     * command, labels, resource array and tap value together select the "Pat"/"Waken" request.
     */
    public static void reqWakenDev(String s64DevId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserData", XmlDevice.setStrValue(0.0f));
        map.put("DevId", XmlDevice.setStrValue(s64DevId));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(map);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(task);
    }
    /**
     * Asks the device to postpone sleeping, always by a fixed delay of 30 units.
     */
    public static void reqDelaySleepTime(String s64DevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7131);
            object.put("Id", s64DevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_REQ_DELAY_SLEEP");
            object.put("Delay", 30);
            // getBytes uses the platform default charset, so non-ASCII ids are encoded
            // accordingly.
            byte[] bmit = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bmit);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void reqGetWifiParametData(String strDId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7801);
            object.put("Id", strDId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_WIFI_MCU_PARA");

            byte[] bmit = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * strLabel must hold at least seven keys in the order heartbeat, BLE wait, max work time, work
     * mode, DTIM interval, deep-sleep wakeup interval, network-ready wait; a shorter array throws
     * and the request is silently dropped.
     */
    public static void saveSetWifiParametData(String strDid, String[] strLabel, WiFiParamet strWifiParamet) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7802);
            object.put("Id", strDid);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_WIFI_MCU_PARA");
            object.put(strLabel[0], strWifiParamet.getHeartBeat());
            object.put(strLabel[1], strWifiParamet.getMaxBleWaitWifiCfgTime());
            object.put(strLabel[2], strWifiParamet.getMaxWorkTime());
            object.put(strLabel[3], strWifiParamet.getWorkMode());
            object.put(strLabel[4], strWifiParamet.getDtimInterval());
            object.put(strLabel[5], strWifiParamet.getDeepSleepWakeupInterval());
            object.put(strLabel[6], strWifiParamet.getMaxWaitNetworkReadyTime());

            byte[] bmit = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reqGetPirParametData(String strDId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7803);
            object.put("Id", strDId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DEV_PIR_PARA");

            byte[] bmit = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this sends command 7804 to set PIR parameters. Each StructUserId becomes
     * one {Start, End, Work} entry in the "L" array; an empty list sends an empty array, and a
     * null list throws and nothing is sent.
     */
    public static void reqSetWifiParametData(String StrDid, boolean IsEn, int s32Time, int s32Num,
                                             List<StructUserId> StrList) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7804);
            object.put("Id", StrDid);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_DEV_PIR_PARA");
            object.put("Enable", IsEn);
            object.put("AlarmInterval", s32Time);
            object.put("AlarmCntPerDay", s32Num);
            JSONArray array = new JSONArray();
            for (int i = 0; i < StrList.size(); i++) {
                JSONObject mL = new JSONObject();
                mL.put("Start", StrList.get(i).getStTime());
                mL.put("End", StrList.get(i).getEdTime());
                mL.put("Work", StrList.get(i).isEnable());
                array.put(mL);
            }
            object.put("L", array);
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
