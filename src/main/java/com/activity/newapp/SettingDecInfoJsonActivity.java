/*
 * Shows a read-only list of a device's wake-info values. onCreate loads two parallel string
 * arrays, one of row names and one of reply labels, and gives the handler and device id to
 * NetManage. It then queues a request through TaskDispatcher. When a reply whose last label is
 * "WakenInfo" reaches the handler, each label is looked up in the parsed map, turned into display
 * text and appended as a row to the list the adapter shows.
 */
package com.activity.newapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterLower;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingDecInfoJsonActivity extends MaBaseActivity {

    private String m_strDevId;
    /**
     * Row names; the length of this array sets how many rows are built, so m_arrayLabel must be at
     * least as long.
     */
    private String[] m_arrayOption;
    /**
     * Reply labels, read at the same index as m_arrayOption to find each row's value in the parsed
     * reply.
     */
    private String[] m_arrayLabel;

    /**
     * Backing list shared with the adapter; the handler appends to it and then notifies the
     * adapter.
     */
    private List<StructXmlParam> m_listParam;
    private AdapterLower m_adapterParam;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only message code 4660 is handled; msg.obj carries the parsed XML document
                // together with the label path that identifies the reply.
                case 4660: {
                    StructDocument docObj = (StructDocument) msg.obj;
                    if (docObj == null) {
                        return false;
                    }
                    Document doc = docObj.getDocument();
                    String[] arrayLabels = docObj.getArrayLabels();
                    // The last label in the path names the reply, so replies for other requests
                    // arriving on the same code are ignored.
                    if ("WakenInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                        HashMap<String, String> hmData = XmlDevice.parseThird(doc);
                        // An Err value other than "00" drops the whole reply and leaves the list
                        // as it was.
                        if (!"00".equals(XmlDevice.getStrValue(hmData.get("Err")))) {
                            return false;
                        }
                        // Rows are appended without clearing the list first, so each accepted
                        // reply adds a full set of rows.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            String strContent;
                            // Index 9 shows one of two power-type texts: 0 gives the output text
                            // and any other value gives the input text.
                            if (i == 9) {
                                int s32Value = XmlDevice.getS32Value(hmData.get(m_arrayLabel[i]));
                                if (s32Value == 0)
                                    strContent = getString(R.string.setting_device_info_power_type_output);
                                else
                                    strContent = getString(R.string.setting_device_info_power_type_input);
                            } else if (i == 13 || i == 12) {
                                // Indices 12 and 13 are shown as plain integers; for example, a
                                // parsed value of 5 is shown as "5".
                                int s32Value = XmlDevice.getS32Value(hmData.get(m_arrayLabel[i]));
                                strContent = String.valueOf(s32Value);
                            } else if (i == 14) {
                                int s32Value = XmlDevice.getS32Value(hmData.get(m_arrayLabel[i]));
                                // Index 14 maps 0 to mild, 1 to deep and any other value to the
                                // debug text.
                                if (s32Value == 0)
                                    strContent = getString(R.string.setting_device_info_sleep_type_mild);
                                else if (s32Value == 1)
                                    strContent = getString(R.string.setting_device_info_sleep_type_deep);
                                else
                                    strContent = getString(R.string.setting_device_info_sleep_type_debug);
                            } else if (i == 15) {
                                int s32Value = XmlDevice.getS32Value(hmData.get(m_arrayLabel[i]));
                                // Index 15 maps 0 to the work text and any other value to the
                                // sleep text.
                                if (s32Value == 0)
                                    strContent = getString(R.string.setting_device_info_work_type_work);
                                else
                                    strContent = getString(R.string.setting_device_info_work_type_sleep);
                            } else if (i == 16) {
                                // Index 16 holds a UTC time string, which DateUtil.utc2Local
                                // converts to local time for display.
                                String strTime = XmlDevice.getStrValue(hmData.get(m_arrayLabel[i]));
                                strContent = DateUtil.utc2Local(strTime);
                            } else {
                                strContent = XmlDevice.getStrValue(hmData.get(m_arrayLabel[i]));
                            }
                            StructXmlParam xmlParam = new StructXmlParam();
                            xmlParam.setOptionName(m_arrayOption[i]);
                            // The display text is wrapped again with XmlDevice.setStrValue,
                            // because rows store values in that encoded form.
                            xmlParam.setXmlVal(XmlDevice.setStrValue(strContent));
                            xmlParam.setType(1);
                            m_listParam.add(xmlParam);
                        }
                        m_adapterParam.notifyDataSetChanged();
                    }
                }
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        LogUtil.d("onCreate()");
        setBackButton();
        setTitle(R.string.setting_dev_info);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GetLowerDevInfoPara);
        m_arrayLabel = getResources().getStringArray(R.array.GetLowerPara);
        // The device id and the handler are given to NetManage before the request is queued, so
        // the reply can be routed to this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        m_listParam = new ArrayList<>();
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterParam = new AdapterLower(this, m_listParam);
        // Editing is turned off because this screen only displays the values.
        m_adapterParam.setContentEditMode(false);
        m_adapterParam.setIsNumberPage(true);
        lvSetting.setAdapter(m_adapterParam);

        // The request is sent last, after the list and adapter exist, because the handler writes
        // into both.
        reqGetDevInfoParamet();
    }

    @Override
    protected void onResume() {
        // This runs before super.onResume(), so the handler is registered again every time the
        // screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 查看设备信息参数
     */
    private void reqGetDevInfoParamet() {
        try {
            HashMap<String, String> hmMap = new HashMap<>();
            hmMap.put("UserData", XmlDevice.setStrValue(0.0f));
            hmMap.put("DevId", XmlDevice.setStrValue(m_strDevId));

            StructTask structTask = new StructTask();
            structTask.setCmd(2);
            structTask.setSecondLabel("Pat");
            // This third label is the same name the handler checks at the end of the reply's label
            // path.
            structTask.setThirdLabel("WakenInfo");
            structTask.setMapLabel(hmMap);
            structTask.setResId(R.array.Waken);
            structTask.setTapDef(3763);
            // The task is only queued here; the rows are built later, when the reply arrives on
            // the handler.
            TaskDispatcher.getInstance().addTask(structTask);
        } catch (Exception ex) {
            // If building the request fails, the exception is only printed and the list stays
            // empty.
            ex.printStackTrace();
        }
    }

}
