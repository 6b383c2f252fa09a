/*
 * Builds request messages about home spaces and about per-device settings, and hands them to the
 * network layer. Most methods fill a fresh org.json object with Cmd, Id, User and Def plus their
 * own fields, turn it into bytes and send it. Space requests go to the server through
 * reqServerJson. Device requests first store the device id on the shared NetManage singleton, then
 * call reqDeviceJson or reqDeviceJsonNew. reqWakenDev instead builds an XML-style task for the
 * TaskDispatcher. No method returns a result or reports failure: exceptions are printed and the
 * message is not sent.
 */
package com.zalredex;

import com.MaApplication;
import com.bean.PoeInfo;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.R;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJson {

    /**
     * 获取家庭的房间列表
     */
    public static void regGetSpaceList(int s32Offset) {
        LogUtil.d("regGetSpaceList()");

        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2103);
            // Unlike the other space requests, this one puts the account in Id as well as in
            // Account.
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_INFO");
            object.put("Account", MaApplication.getAccount());
            // Offset is the caller's starting position and Count is fixed at 5, so a caller
            // stepping through the list moves s32Offset itself, for example 0, then 5, then 10.
            object.put("Offset", s32Offset);
            object.put("Count", 5);

            // String.getBytes() serializes the JSON, and reqServerJson receives it with 0xEE1E,
            // the same second argument every space request in this class passes.
            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取家庭的房间数量
     */
    public static void regGetSpaceNum() {
        LogUtil.d("regGetSpaceNum()");

        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2102);
            // Id is left empty here, so the account travels only in the Account field.
            object.put("Id", "");
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_COUNT");
            object.put("Account", MaApplication.getAccount());

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置空间信息
     *
     * @param s32SpaceId 空间ID
     * @param strUserId  账号ID
     */
    public static void setSpaceInfo(int s32SpaceId, String strUserId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2107);
            object.put("Id", "");
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_INFO_SET");
            object.put("Account", MaApplication.getAccount());
            // The request names both the target UserId and the SpaceId, while the logged-in
            // account still goes in Account.
            object.put("UserId", strUserId);
            object.put("SpaceId", s32SpaceId);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加空间 (command number a guess: the next free one after 0x2103)
     *
     * @param strName 空间名称
     */
    public static void addSpace(String strName) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2104);
            object.put("Id", "");
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_ADD");
            object.put("Account", MaApplication.getAccount());
            // strName is put as given; no length or content check happens before sending.
            object.put("Name", strName);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改空间名称 (command number a guess)
     *
     * @param s32SpaceId 空间ID
     * @param strName    空间名称
     */
    public static void renameSpace(int s32SpaceId, String strName) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2105);
            object.put("Id", "");
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_RENAME");
            object.put("Account", MaApplication.getAccount());
            object.put("SpaceId", s32SpaceId);
            object.put("Name", strName);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除空间 (command number a guess)
     *
     * @param s32SpaceId 空间ID
     */
    public static void deleteSpace(int s32SpaceId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x2106);
            object.put("Id", "");
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_SPACE_DELETE");
            object.put("Account", MaApplication.getAccount());
            object.put("SpaceId", s32SpaceId);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bSend, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒设备
     *
     * @param strDevId 设备ID
     */
    public static void reqWakenDev(String strDevId) {
        // The wake request is built as a task rather than as JSON. Every map value is wrapped by
        // XmlDevice.setStrValue, with UserData set to the float 0.0 and DevId set to the given id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserData", XmlDevice.setStrValue(0.0F));
        map.put("DevId", XmlDevice.setStrValue(strDevId));

        // Cmd 2, the Pat and Waken labels, the R.array.Waken resource and tap definition 3762
        // together describe the task. It is handed to TaskDispatcher.addTask instead of NetManage,
        // and no setDeviceId call is made for it.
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
     * 查询设备版本
     */
    public static void reqVersion(String strDevId) {
        // Device requests carry the device id in Id and usually 0 in User. They catch every
        // Exception rather than only JSONException, so a runtime failure raised by the NetManage
        // calls is also printed and swallowed.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BBD);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VERSION");

            byte[] bSend = object.toString().getBytes();
            // The device id is stored on the shared NetManage singleton just before the send call,
            // which is handed only the bytes. Every device request here that uses reqDeviceJson or
            // reqDeviceJsonNew makes this call first, so this state is shared across all of them.
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询当前升级状态
     */
    public static void reqCheckDevUpdate(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BBE);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_CHECK_UPGRADE");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配请求
     */
    public static void reqAdapteVersion(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            // This request sends Def JSON_CMD_SURE_UPGRADE with the next Cmd after the
            // upgrade-status query, and carries no extra fields.
            object.put("Cmd", 0x1BBF);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SURE_UPGRADE");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求设备重启
     */
    public static void reqDevReboot(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BC3);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_REBOOT");
            // 0xFFFFFFFF is an int literal equal to -1 in Java, so the JSON carries CanId -1, sent
            // together with Delay 0.
            object.put("CanId", 0xFFFFFFFF);
            object.put("Delay", 0);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求设备恢复出厂设置
     */
    public static void reqDevFactory(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BC2);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_RESET_FACTORY");
            // CanId is again the int -1, here paired with Arg 0 instead of Delay.
            object.put("CanId", 0xffffffff);
            object.put("Arg", 0);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备的功能信息
     */
    public static void reqGetDevFunction(String strDevId) {
        LogUtil.d("reqGetDevFunction");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BD6);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_FUNCTION_INFO");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取PoE的信息
     */
    public static void reqGetDevPoe(String strDevId) {
        LogUtil.d("reqDevPoe");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1B87);
            object.put("Id", strDevId);
            // The PoE requests put the account in User instead of 0.
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_GET_POE_INFO");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置PoE信息
     */
    public static void ReqSetDevPoe(String strDevId, PoeInfo info) {
        LogUtil.d("ReqSetDevPoe");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1B88);
            object.put("Id", strDevId);
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_CMD_SET_POE_INFO");
            // Every PoeInfo field is read before the send, so a null info throws
            // NullPointerException. The catch prints it and no request goes out.
            object.put("Ch", info.getCh());
            object.put("Enable", info.isEnable());
            object.put("Insert", info.isInsert());
            object.put("Power", info.getPower());

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取环境温湿度告警参数
     */
    public static void ReqGetTemHum(String strDevId) {
        LogUtil.d("ReqGetTemHum");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x4BD);
            // Id carries the control device id from MaApplication, while the device being queried
            // goes in I. setDeviceId below still uses strDevId, not the control id.
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_DEV_GET_TEMPERATURE_HUMIDITY");
            object.put("I", strDevId);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置环境温湿度告警参数
     */
    public static void ReqSetTemHum(String strDevId, List<StructXmlParam> structXmlParamList) {
        LogUtil.d("ReqSetTemHum");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x4BE);
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_DEV_SET_TEMPERATURE_HUMIDITY");
            // List entries 0 to 7 are read by position. Even indexes pass through getBolValue into
            // C, D, G and H; odd indexes pass through getTemValue into A, B, E and F. The list
            // must therefore hold at least 8 entries in that order. With only 7, get(7) throws
            // IndexOutOfBoundsException, which the catch prints, and nothing is sent.
            object.put("C", XmlDevice.getBolValue(structXmlParamList.get(0).getXmlVal()));
            object.put("A", XmlDevice.getTemValue(structXmlParamList.get(1).getXmlVal()));
            object.put("D", XmlDevice.getBolValue(structXmlParamList.get(2).getXmlVal()));
            object.put("B", XmlDevice.getTemValue(structXmlParamList.get(3).getXmlVal()));
            object.put("G", XmlDevice.getBolValue(structXmlParamList.get(4).getXmlVal()));
            object.put("E", XmlDevice.getTemValue(structXmlParamList.get(5).getXmlVal()));
            object.put("H", XmlDevice.getBolValue(structXmlParamList.get(6).getXmlVal()));
            object.put("F", XmlDevice.getTemValue(structXmlParamList.get(7).getXmlVal()));
            object.put("I", strDevId);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取展示设备信息
     */
    public static void reqGetDevShow(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1BD8);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DEV_SHOW");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频遮挡功能信息
     */
    public static void reqGetVideoPrivacy(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E85);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VIDEO_BLOCK");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频遮挡功能信息
     */
    public static void reqSetVideoPrivacy(String strDevId, int status) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E86);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_VIDEO_BLOCK");
            // status is forwarded unchanged; no range is checked here.
            object.put("Status", status);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手势控制配置
     */
    public static void reqGetGesturePara(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E8B);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_GESTURE_PARA");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置手势控制配置
     */
    public static void reqSetGesturePara(String strDevId, boolean enable) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E8C);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_GESTURE_PARA");
            // enable is sent as a JSON boolean, not as 0 or 1.
            object.put("Enable", enable);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取统计控制配置
     */
    public static void reqGetStatistPara(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E8D);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_STATISTICS_PARA");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置统计控制配置
     */
    public static void reqSetStatistPara(String strDevId, boolean enable) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E8E);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_STATISTICS_PARA");
            object.put("Enable", enable);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机触发灯光使能开关
     */
    public static void reqGetPhoneTiggerPara(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E8F);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VOICE_TRIGGER_PARA");

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            // This get/set pair sends through reqDeviceJsonNew instead of reqDeviceJson, so its
            // bytes take a different NetManage entry point from the other device requests.
            NetManage.getSingleton().reqDeviceJsonNew(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置手机触发灯光使能开关
     */
    public static void reqSetPhoneTiggerPara(String strDevId, boolean enable) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 0x1E90);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_VOICE_TRIGGER_PARA");
            object.put("Enable", enable);

            byte[] bSend = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            // Uses the same entry point as the matching get request above.
            NetManage.getSingleton().reqDeviceJsonNew(bSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
