/*
 * Shows and edits the AI detection rule of one device as a list of parameter rows. onCreate reads
 * the device id from the launching intent, registers m_handler with the NetManage singleton and
 * sends JSON_CMD_GET_CHECK_AI_RULE (Cmd 7057). m_handler turns the reply into StructXmlParam rows
 * that AdapterXmlParam displays. A row click opens an edit or selection screen, and its result is
 * written back into the row whose position was used as the request code. The save button reads the
 * rows back by position and sends them as JSON_CMD_SET_CHECK_AI_RULE (Cmd 7058), and the device's
 * acknowledgement is shown as a toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdCheckAIRuleRes;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingAlarmRulesActivity extends MaBaseActivity {
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Shared by the adapter, the row callbacks and both requests. Rows are appended in
     * handleMessage and read back by index in reqSetRulesParam, so their order is the order the
     * request expects.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Row labels from R.array.AlarmRules. Its length sets how many row indexes the 7057 reply loop
     * visits.
     */
    private String[] m_arrayOption;
    /**
     * Labels for the target type selector. Index 0, 1 and 2 stand for DstType "2", "02" and "002"
     * in both the get and the set path.
     */
    private String[] m_arrayRulesType;
    private String m_strDevId;
    /**
     * Null until the first successful 7057 reply. Before that the row list is also empty, so
     * reqSetRulesParam fails on its first row lookup and shows the failure tip without sending
     * anything.
     */
    private JSONObject m_jsonCheckAiRule;
    private Button m_btn_save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        // The order matters: selector index i is mapped to a DstType code in reqSetRulesParam and
        // mapped back in handleMessage.
        m_arrayRulesType = new String[]{getString(R.string.setting_alarm_rule_type_bic),
                getString(R.string.setting_alarm_rule_type_ele),
                getString(R.string.setting_alarm_rule_type_peo)};
        setBackButton();
        getIntent();
        setTitle(R.string.setting_alarm_rule);
        final ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.AlarmRules);
        // The list starts empty and gets rows only when a successful 7057 reply arrives.
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);
        //参数项点击事件：1 为编辑参数，3 为选择列表
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
                // The row position doubles as the request code, so onActivityResult knows which
                // row to update. Clicks on rows of any other type do nothing.
                if (m_listStructXmlParam.get(s32Position).getType() == 1) {
                    Intent it = new Intent(MaSettingAlarmRulesActivity.this, MaEditParaActivity.class);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(it, s32Position);
                }else if (m_listStructXmlParam.get(s32Position).getType() == 3) {
                    // onActivityResult expects the chosen value back under IT_PARA.
                    Intent it = new Intent(MaSettingAlarmRulesActivity.this, SimpleListActivity.class);
                    it.putExtra("POSITION", s32Position);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    it.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(it, s32Position);
                }
            }
        });
        //列表项回调时更新参数值
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String strPara) {
                // Updates the row in place without notifyDataSetChanged, unlike onActivityResult.
                m_listStructXmlParam.get(s32Position).setXmlVal(strPara);
            }
        });
        //获取设备ID
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The layout's right button becomes the save button, and its clicks go to
        // m_onClickListener.
        m_btn_save = (Button) findViewById(R.id.btn_right);
        m_btn_save.setVisibility(View.VISIBLE);
        m_btn_save.setOnClickListener(m_onClickListener);
        m_btn_save.setText(R.string.all_save);
        // The handler and device id are set before the first request, so the reply to that request
        // can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqGetCheckAiParam(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Repeats the registration each time the screen returns to the foreground, for example
        // after the edit or list screen opened by a row click closes.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the child screen, leaves the row unchanged.
        // requestCode is the position of the clicked row.
        if (resultCode == RESULT_OK) {
            String strPara =  data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }

    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the save button is handled. Clicks on other views are ignored.
            switch (v.getId()) {
                case R.id.btn_right:
                    reqSetRulesParam(m_strDevId);
                    break;
            }
        }
    };

    private void reqSetRulesParam(String strDevId) {
        // Reads rows 0 to 2 by fixed index. The target type is always taken from the last row, and
        // the radio, when present, from the row before it. Example with five option labels: a
        // reply that had DstRadio gives five rows, so size()-2 is 3 and size()-1 is 4. Without
        // DstRadio there are four rows, and size()-1 is 3.
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7058).put("Id", strDevId)
                    .put("User", 0).put("Def", "JSON_CMD_SET_CHECK_AI_RULE");
            object.put("Enable", XmlDevice.getBolValue(m_listStructXmlParam.get(0).getXmlVal()));
            object.put("ShowCheckBox", XmlDevice.getBolValue(m_listStructXmlParam.get(1).getXmlVal()));
            object.put("Sensitivity", XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal()));
            // m_jsonCheckAiRule holds the last successful 7057 reply. DstRadio is sent only if that reply
            // contained it, which matches the get path, where the radio row is added only in that
            // case.
            if (m_jsonCheckAiRule.has("DstRadio")) {
                object.put("DstRadio", XmlDevice.getS32Value(m_listStructXmlParam.get(m_listStructXmlParam.size()-2).getXmlVal()));
            }
            // Selector index 0, 1 and 2 become DstType "2", "02" and "002". Any other index leaves
            // DstType out of the request.
            if (XmlDevice.getS32Value(m_listStructXmlParam.get(m_listStructXmlParam.size()-1).getXmlVal()) == 0) {
                object.put("DstType", "2");
            } else if (XmlDevice.getS32Value(m_listStructXmlParam.get(m_listStructXmlParam.size()-1).getXmlVal()) == 1) {
                object.put("DstType", "02");
            }
            if (XmlDevice.getS32Value(m_listStructXmlParam.get(m_listStructXmlParam.size()-1).getXmlVal()) == 2) {
                object.put("DstType", "002");
            }
            // The four current size fields are always sent as zero.
            object.put("CurrentMaxSizeWidth", 0);
            object.put("CurrentMaxSizeHeight", 0);
            object.put("CurrentMinSizeWidth", 0);
            object.put("CurrentMinSizeHeight", 0);
            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] pDataBuff = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pDataBuff);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing row lookup or JSON step lands here before anything is sent.
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    private void reqGetCheckAiParam(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            // Sends only the command header. The rule values come back later through m_handler.
            object.put("Cmd", 7057).put("Id", strDevId)
                    .put("User", 0).put("Def", "JSON_CMD_GET_CHECK_AI_RULE");
            byte[] pDataBuff = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pDataBuff);
        } catch (Exception e) {
            // Unlike the set path, a failure here shows no tip, and the list stays empty.
            e.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Both message codes carry a JSON reply string in msg.obj and are handled the same
            // way. The Cmd field picks the branch, and an Ack of 0 means success. The callback
            // returns false in every case.
            switch (msg.what) {
                case 41226:
                case 41482:

                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32CmdRet = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 7057:
                                if (s32CmdRet == 0) {
                                    // Kept so that reqSetRulesParam can check which keys this
                                    // reply contained.
                                    m_jsonCheckAiRule = jsonObject;
                                    StructCmdCheckAIRuleRes st = JsonUtil.stringToClass((String) msg.obj, StructCmdCheckAIRuleRes.class);
                                    // Each pass builds one row from one option label. The new rows
                                    // are appended to whatever the list already holds.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        String strValue = "";
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        switch (i) {
                                            case 0:
                                                strValue = XmlDevice.setBolValue(st.isEnable());
                                                break;
                                            case 1://显示检测框
                                                strValue = XmlDevice.setBolValue(st.isShowCheckBox());
                                                break;
                                            case 2://灵敏度
                                                // The sensitivity value is passed with the bounds 0
                                                // and 10000.
                                                strValue = XmlDevice.setS32Value(st.getSensitivity(), 0, 10000);
                                                break;
                                            case 3:
                                                // Key presence is tested on the raw reply text.
                                                // Without the key, -1 is stored, so the check after
                                                // the switch leaves this row out.
                                                if (((String) msg.obj).contains("DstRadio")) {
                                                    strValue = XmlDevice.setS32Value(st.getDstRadio(), 0, 10000);
                                                } else {
                                                    strValue = XmlDevice.setS32Value( -1, 0, 10000);
                                                }
                                                break;
                                            case 4://目标类型
                                                // A DstType other than the three known codes leaves
                                                // strValue empty, while the row still gets the three
                                                // type labels.
                                                if (st.getDstType().equals("2")) {
                                                    strValue = XmlDevice.setTypValue(0);
                                                } else if (st.getDstType().equals("02")){
                                                    strValue = XmlDevice.setTypValue(1);
                                                } else if (st.getDstType().equals("002")) {
                                                    strValue = XmlDevice.setTypValue(2);
                                                }
                                                structXmlParam.setSelectorNames(m_arrayRulesType);
                                                break;
                                        }
                                        structXmlParam.setXmlVal(strValue);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        // Row index 3 is the only optional row. When it is left
                                        // out, the type row moves down by one, which is why
                                        // reqSetRulesParam finds it by counting from the end.
                                        if (i == 3) {
                                            if (XmlDevice.getS32Value(strValue) >= 0) {
                                                m_listStructXmlParam.add(structXmlParam);
                                            }
                                        } else {
                                            m_listStructXmlParam.add(structXmlParam);
                                        }
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack is turned into a message text by DeviceUtil
                                    // and shown as a tip.
                                    String strResult = DeviceUtil.getCmdResultJson(s32CmdRet);
                                    ToastUtil.showTips(strResult);
                                }
                                break;
                            case 7058:
                                if (s32CmdRet == 0) {
                                    // The save result is only shown. The rows are not reloaded
                                    // from the device.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return false;

            }
            return false;
        }
    });
}
