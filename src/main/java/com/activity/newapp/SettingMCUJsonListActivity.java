/*
 * Reads a WiFi module's parameters as JSON, shows them as an editable list and sends edits back to
 * the device. onCreate sends the read request through MessageJson and starts the loading
 * animation. A reply with Cmd 7801 fills m_wifiParamet and rebuilds the rows. Tapping a row opens
 * either a text editor or a picker, using the row index as the request code. onActivityResult
 * writes the returned value into that row and the matching WiFiParamet field. The save button
 * sends the whole object, and a reply with Cmd 7802 shows the result. changeState swaps the
 * loading animation and the save button while a request is pending.
 */
package com.activity.newapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bean.WiFiParamet;
import com.message.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingMCUJsonListActivity extends MaBaseActivity {

    private String m_strDevId;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Picker names for the work-mode row; a name's index is the work-mode value it stands for.
     */
    private String[] m_sleepType;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Stays null until the first accepted 7801 reply; save does nothing while it is null.
     */
    private WiFiParamet m_wifiParamet;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;// 加载动画
    private TextView textView;
    private TextView tv_title;
    private Button m_btnSave;
    /**
     * Stays false until the rows have been built from a reply; list taps are ignored until then.
     */
    private boolean m_bIsEdit;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 保存修改
                case R.id.btn_right:
                    if (m_wifiParamet == null)
                        return;

                    // Sends the current m_wifiParamet, including every edit merged in by
                    // onActivityResult, together with the label array.
                    MessageJson.saveSetWifiParametData(m_strDevId, m_arrayLabel, m_wifiParamet);
                    // Hides save and starts the animation until the next reply on the handler
                    // calls changeState(2).
                    changeState(1);
                    break;
            }
        }
    };
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 查看WiFi模块参数
                case 41226:
                // Both message codes are handled the same way; msg.obj is the raw JSON text.
                case 41482: {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // Every reply stops the animation before parsing, so the save button comes
                    // back even when parsing fails.
                    changeState(2);
                    try {
                        // 获取通用返回
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // Every reply must carry integer Cmd and Ack fields; if either is missing,
                        // a JSONException is thrown and caught below.
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 7801: {
                                // A nonzero Ack shows the text from DeviceUtil.getCmdResultJson
                                // and keeps the current rows and object.
                                if (s32Ack != 0) {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                    return false;
                                }
                                // The whole reply is mapped onto WiFiParamet, so the later save
                                // sends back every field it holds.
                                m_wifiParamet = JsonUtil.stringToClass((String) msg.obj, WiFiParamet.class);
                                // Clearing first means a repeated reply replaces the rows instead
                                // of adding duplicates.
                                m_listStructXmlParam.clear();
                                // Row index i is tied to a fixed field: 0 heartbeat, 1 BLE wait
                                // for WiFi config, 2 max work time, 3 work mode, 4 DTIM interval,
                                // 5 deep-sleep wakeup interval, 6 network-ready wait. A label past
                                // index 6 gets an empty value, and m_arrayOption must be at least
                                // as long as m_arrayLabel.
                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    String strVal = "";
                                    switch (i) {
                                        case 0:
                                            // Numeric fields are wrapped with
                                            // XmlDevice.setS32Value, passing 0 and 254 along with
                                            // the value.
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getHeartBeat(), 0, 254);
                                            break;
                                        case 1:
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getMaxBleWaitWifiCfgTime(), 0, 254);
                                            break;
                                        case 2:
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getMaxWorkTime(), 0, 254);
                                            break;
                                        case 3:
                                            strVal = XmlDevice.setTypValue(m_wifiParamet.getWorkMode());
                                            break;
                                        case 4:
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getDtimInterval(), 0, 254);
                                            break;
                                        case 5:
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getDeepSleepWakeupInterval(), 0, 254);
                                            break;
                                        case 6:
                                            strVal = XmlDevice.setS32Value(m_wifiParamet.getMaxWaitNetworkReadyTime(), 0, 254);
                                            break;
                                    }
                                    StructXmlParam xmlParam = new StructXmlParam();
                                    // Row 3 becomes a picker row (type 3) whose selected position
                                    // is the raw work mode, so mode 0 selects the mild name and
                                    // mode 1 selects the deep name. The other rows are type 1 text
                                    // rows.
                                    if (i == 3) {
                                        xmlParam.setType(3);
                                        xmlParam.setSelectorNames(m_sleepType);
                                        xmlParam.setSelPosition(m_wifiParamet.getWorkMode());
                                        xmlParam.setXmlVal(strVal);
                                    } else {
                                        xmlParam.setType(1);
                                        xmlParam.setXmlVal(strVal);
                                    }
                                    xmlParam.setOptionName(m_arrayOption[i]);
                                    xmlParam.setLabel(m_arrayLabel[i]);
                                    m_listStructXmlParam.add(xmlParam);
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                                // Editing is enabled only after a successful load, so taps cannot
                                // open editors for rows that do not exist yet.
                                m_bIsEdit = true;
                            }
                        }

                        // A separate switch handles the result of a save, which has its own Cmd
                        // value.
                        switch (s32Cmd) {
                            // 设置WiFi模块参数结果
                            case 7802:
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        // The order matters: index 0 is the mild name and index 1 is the deep name, matching
        // work-mode values 0 and 1.
        m_sleepType = new String[]{getString(R.string.setting_device_sleep_type_mild),
                getString(R.string.setting_device_sleep_type_deep)};
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitle(R.string.setting_fence_info_wifi);

        // The title-bar image view is reused as the loading indicator: its image is cleared and
        // its background holds the animation frames.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GetWiFiPara);
        m_arrayLabel = getResources().getStringArray(R.array.GetWiFiParaLabel);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        m_listStructXmlParam = new ArrayList<>();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                if (!m_bIsEdit) {
                    return;
                }
                // The row position doubles as the request code, so onActivityResult knows which
                // row and which field to update; for example, tapping row 4 edits the DTIM
                // interval.
                if (m_listStructXmlParam.get(s32Position).getType() == 1) {
                    Intent intentEdit = new Intent();
                    // The title is the part of the option name before the first ':', so a name
                    // like "A:B" gives the title "A".
                    intentEdit.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
                    intentEdit.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    intentEdit.setClass(SettingMCUJsonListActivity.this, MaEditParaActivity.class);
                    startActivityForResult(intentEdit, s32Position);
                } else if (m_listStructXmlParam.get(s32Position).getType() == 3) {
                    Intent intentRadio = new Intent();
                    intentRadio.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
                    // Picker rows pass their names and current selection, so the picker opens on
                    // the current work mode.
                    intentRadio.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
                    intentRadio.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Position).getSelPosition());
                    intentRadio.setClass(SettingMCUJsonListActivity.this, SimpleListActivity.class);
                    startActivityForResult(intentRadio, s32Position);
                }
            }
        });

        MessageJson.reqGetWifiParametData(m_strDevId);
        // The animation starts right after the request is sent and stops when any reply reaches
        // the handler.
        changeState(1);
    }

    @Override
    protected void onResume() {
        // This runs before super.onResume(), so the handler is registered again every time the
        // screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // 获取子页面返回值
    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        // Only RESULT_OK is applied; a cancelled child screen leaves both the row and
        // m_wifiParamet unchanged.
        if (s32ResultCode == RESULT_OK) {
            Bundle bd = data.getExtras();
            String strPara = bd.getString("IT_PARA");
            // The row is updated with the string exactly as returned, and the adapter is refreshed
            // before the object is changed.
            m_listStructXmlParam.get(s32RequestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
            // The case numbers follow the same index-to-field order as the loading loop, so row N
            // always updates field N.
            switch (s32RequestCode) {
                case 0:
                    m_wifiParamet.setHeartBeat(XmlDevice.getS32Value(strPara));
                    break;
                case 1:
                    m_wifiParamet.setMaxBleWaitWifiCfgTime(XmlDevice.getS32Value(strPara));
                    break;
                case 2:
                    m_wifiParamet.setMaxWorkTime(XmlDevice.getS32Value(strPara));
                    break;
                case 3:
                    m_wifiParamet.setWorkMode(XmlDevice.getS32Value(strPara));
                    // The picker position is kept in step with the new mode, so reopening the
                    // picker shows the latest choice.
                    m_listStructXmlParam.get(s32RequestCode).setSelPosition(m_wifiParamet.getWorkMode());
                    break;
                case 4:
                    m_wifiParamet.setDtimInterval(XmlDevice.getS32Value(strPara));
                    break;
                case 5:
                    m_wifiParamet.setDeepSleepWakeupInterval(XmlDevice.getS32Value(strPara));
                    break;
                case 6:
                    m_wifiParamet.setMaxWaitNetworkReadyTime(XmlDevice.getS32Value(strPara));
                    break;
            }
        }
    }

    /**
     * 根据状态改变动画显示
     */
    private void changeState(int s32State) {
        // State 1 means a request is pending and state 2 means a reply has arrived; any other
        // value changes nothing.
        switch (s32State) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

}
