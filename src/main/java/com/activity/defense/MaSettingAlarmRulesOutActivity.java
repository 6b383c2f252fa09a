/*
 * Shows and edits a device's alarm output settings as a list of parameter rows. onCreate sends
 * JSON_CMD_GET_ALARM_OUT (Cmd 7061), registering m_handler just before. The reply becomes one
 * StructXmlParam row per R.array.AlarmOut label in AdapterXmlParam, and it also supplies the voice
 * name list kept in m_strVoice. A row click opens an edit or selection screen whose result is
 * written back into the row at the clicked position. The save button reads the rows back by fixed
 * position and sends them, with the stored voice list, as JSON_CMD_SET_ALARM_OUT (Cmd 7062), and
 * the acknowledgement is shown as a toast.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdAlarmOutRuleRes;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSettingAlarmRulesOutActivity extends MaBaseActivity {
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Filled by the 7061 reply and read back by index 0 to 6 in reqSetAlarmOut, so the row order
     * matches the request fields.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private String[] m_arrayOption;
    /**
     * Selector labels for the OutIo row. Index 0 is the no-selection label, and indexes 1 to 3 are
     * the output IO label followed by 1, 2 or 3. Both the reply and the request shift the index by
     * one against the OutIo code.
     */
    private String[] m_arrayOutIo;
    private String m_strDevId;
    /**
     * Voice names from the last 7061 reply. They also serve as the selector labels of the voice
     * row.
     */
    private String[] m_strVoice;
    private Button m_btn_save;
    private AlertDialog m_ioDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_alarm_rules_out_activity);
        // Only this second layout stays in effect, since each setContentView call replaces the
        // content view.
        setContentView(R.layout.activity_module_list_para);
        m_arrayOutIo = new String[]{getString(R.string.all_no_select),
                getString(R.string.setting_alarm_output_io_i)+"1",
                getString(R.string.setting_alarm_output_io_i)+"2",
                getString(R.string.setting_alarm_output_io_i)+"3"};
        setBackButton();
        setTitle(R.string.setting_alarm_output);
        final ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.AlarmOut);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);
        //参数项点击事件：1 为编辑参数，3 为选择列表
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
                // The row position doubles as the request code, so onActivityResult knows which
                // row to update. Clicks on rows of other types do nothing.
                if (m_listStructXmlParam.get(s32Position).getType() == 1) {
                    Intent it = new Intent(MaSettingAlarmRulesOutActivity.this, MaEditParaActivity.class);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(it, s32Position);
                }else if (m_listStructXmlParam.get(s32Position).getType() == 3) {
                    // onActivityResult expects the chosen value back under IT_PARA.
                    Intent it = new Intent(MaSettingAlarmRulesOutActivity.this, SimpleListActivity.class);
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
        // Handler registration happens inside reqGetAlarmOutParam, because onResume, which also
        // registers it, runs only after onCreate has returned.
        reqGetAlarmOutParam(m_strDevId);
    }
    @Override
    protected void onResume() {
        // Runs each time the screen returns, for example after a child edit or list screen closes,
        // so m_handler is registered again.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the row unchanged. requestCode is the position of the clicked
        // row.
        if (resultCode == RESULT_OK) {
            String strPara =  data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }

    }
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the save button and the views inside the IO dialog.
            switch (v.getId()) {
                case R.id.tv_sure:
                    // tv_sure closes the IO dialog. m_ioDialog is set only after
                    // showIodialog has run.
                    m_ioDialog.dismiss();
                    break;
                case R.id.btn_right:
                    reqSetAlarmOut(m_strDevId);
                    break;
            }
        }
    };

    public void showIodialog() {
        // Builds the dialog from setting_alarm_rules_dialog and routes its clicks through
        // m_onClickListener. m_ioDialog is replaced each time this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View editView = View.inflate(this, R.layout.setting_alarm_rules_dialog, null);
        // Clicks on the three labels reach m_onClickListener but match none of its cases.
        TextView bic = (TextView) ViewUtil.setViewListener(editView, R.id.tv_bic, m_onClickListener);
        bic.setText(getString(R.string.setting_alarm_output_io_i)+"1");
        TextView ele = (TextView) ViewUtil.setViewListener(editView, R.id.tv_ele, m_onClickListener);
        // Only the first label keeps the background from the layout. The other two are greyed.
        ele.setBackgroundResource(R.color.deal_light_grey);
        ele.setText(getString(R.string.setting_alarm_output_io_i)+"2");
        TextView peo = (TextView) ViewUtil.setViewListener(editView, R.id.tv_peo, m_onClickListener);
        peo.setBackgroundResource(R.color.deal_light_grey);
        peo.setText(getString(R.string.setting_alarm_output_io_i)+"3");
        ViewUtil.setViewListener(editView, R.id.tv_sure, m_onClickListener);
        // The inflated view is attached with zero spacing, and touching outside the dialog does
        // not close it.
        m_ioDialog = builder.create();
        m_ioDialog.setView(editView, 0, 0, 0, 0);
        m_ioDialog.setCanceledOnTouchOutside(false);
        m_ioDialog.show();
    }

    private void reqGetAlarmOutParam(String strDevId) {
        // Registering here puts the handler in place before the request below is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7061).put("Id", strDevId)
                    .put("User", 0).put("Def", "JSON_CMD_GET_ALARM_OUT");
            byte[] pDataBuff = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pDataBuff);
        } catch (Exception e) {
            // A failure here shows no tip, and the list stays empty.
            e.printStackTrace();
        }
    }

    /**
     * Reads rows 0 to 6 by fixed position, so all seven rows must be present. If the device
     * reported OutIo "0", no rows were added, and get(0) throws here; the exception is caught,
     * nothing is sent and a failure is shown.
     */
    private void reqSetAlarmOut(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7062).put("Id", strDevId)
                    .put("User", 0).put("Def", "JSON_CMD_SET_ALARM_OUT");

            object.put("SendPic", XmlDevice.getBolValue(m_listStructXmlParam.get(0).getXmlVal()));
            // SendEmail is always sent as true, whatever the rows hold.
            object.put("SendEmail", true);
            object.put("AlarmLight", XmlDevice.getBolValue(m_listStructXmlParam.get(1).getXmlVal()));
            // Time and count are read back as the integers that were stored with bounds 0 to 10
            // and 0 to 5.
            object.put("LightContinue", XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal()));
            object.put("AlarmCount", XmlDevice.getS32Value(m_listStructXmlParam.get(3).getXmlVal()));
            object.put("SoundEnable", XmlDevice.getBolValue(m_listStructXmlParam.get(4).getXmlVal()));
            object.put("VoiceSelect", XmlDevice.getS32Value(m_listStructXmlParam.get(5).getXmlVal()));
            // OutIo selector index 0 to 3 is sent as the code "1" to "4". For example, index 2,
            // shown with the IO label plus 2, goes out as "3".
            object.put("OutIo", (XmlDevice.getS32Value(m_listStructXmlParam.get(6).getXmlVal()) + 1) + "");
            // Sends back the voice name list exactly as received in the last 7061 reply. It is
            // null if no reply has arrived. A String[] put as it is would be sent as its toString().
            object.put("L", new JSONArray(m_strVoice));
            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] pDataBuff = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pDataBuff);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing row lookup or JSON step lands here, and the tip replaces any result toast.
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Both message codes carry a JSON reply string in msg.obj and are handled the same
            // way. Cmd picks the branch, and an Ack of 0 means success. The callback returns false
            // in every case.
            switch (msg.what) {
                case 41226:
                case 41482:

                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32CmdRet = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 7061:
                                if (s32CmdRet == 0) {
                                    StructCmdAlarmOutRuleRes st = JsonUtil.stringToClass((String) msg.obj, StructCmdAlarmOutRuleRes.class);
                                    // Each pass builds one row from one option label and appends
                                    // it to whatever the list already holds. The OutIo test at the
                                    // end of each pass applies to the whole reply, so either every
                                    // row is added or none is.
                                    for (int i = 0; i < m_arrayOption.length; i++) {
                                        String strValue = "";
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        switch (i) {
                                            case 0://上传图片
                                                strValue = XmlDevice.setBolValue(st.isSendPic());
                                                break;
                                            case 1://报警灯
                                                strValue = XmlDevice.setBolValue(st.isAlarmLight());
                                                break;
                                            case 2://联动时间
                                                // Linkage time is stored with the bounds 0 and 10.
                                                strValue = XmlDevice.setS32Value(st.getLightContinue(), 0, 10);
                                                break;
                                            case 3://联动次数
                                                // Linkage count is stored with the bounds 0 and 5.
                                                strValue = XmlDevice.setS32Value(st.getAlarmCount(), 0, 5);
                                                break;
                                            case 4://声音开关
                                                strValue = XmlDevice.setBolValue(st.isSoundEnable());
                                                break;
                                            case 5://语音选择
                                                strValue = XmlDevice.setTypValue(st.getVoiceSelect());
                                                // The voice names serve as this row's selector
                                                // labels and are kept for the set request.
                                                structXmlParam.setSelectorNames(st.getL());
                                                m_strVoice = st.getL();
                                                break;
                                            case 6://输出IO
                                                // OutIo code n from "1" to "4" becomes selector
                                                // index n-1. "0" stores -1, and any other code
                                                // leaves the value empty.
                                                if (st.getOutIo().equals("0")) {
                                                    strValue = XmlDevice.setTypValue(-1);
                                                } else if (st.getOutIo().equals("1")) {
                                                    strValue = XmlDevice.setTypValue(0);
                                                } else if (st.getOutIo().equals("2")) {
                                                    strValue = XmlDevice.setTypValue(1);
                                                } else if (st.getOutIo().equals("3")) {
                                                    strValue = XmlDevice.setTypValue(2);
                                                } else if (st.getOutIo().equals("4")) {
                                                    strValue = XmlDevice.setTypValue(3);
                                                }
                                                structXmlParam.setSelectorNames(m_arrayOutIo);
                                                break;
                                        }
                                        structXmlParam.setXmlVal(strValue);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        if (!st.getOutIo().equals("0")){
                                            m_listStructXmlParam.add(structXmlParam);
                                        }
                                    }
                                    // Runs even when no rows were added, so an OutIo of "0" leaves
                                    // an empty list on screen.
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack is turned into a message text by DeviceUtil
                                    // and shown as a tip.
                                    String strResult = DeviceUtil.getCmdResultJson(s32CmdRet);
                                    ToastUtil.showTips(strResult);
                                }
                                break;
                            case 7062:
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
