/*
 * Runs an ONVIF device search for one device and lists each distinct IP that is found; tapping an
 * entry returns it to the calling screen. onCreate registers the handler and sends a start
 * request, showing a loading dialog. Each "OnvifNewDevice" reply closes the dialog and passes
 * through processNewDev, which adds a row unless that IP has already been listed. onDestroy sends
 * a stop request with the same third label.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class SettingNewChOnvifSearchActivity extends MaBaseActivity {
    /**
     * The third label used in both the start and the stop request.
     */
    private final String THIRD_LABEL = "OnvifSearch";
    private String m_strDevId;
    /**
     * Network type from the intent, 0 if absent; it is sent as the search Mode and returned to the
     * caller with the selection.
     */
    private int m_s32NetType;

    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private LoadingDialog m_loadingDialog;
    // ip列表
    private Set<String> m_setIps;
    /**
     * Holds the parsed reply map for each row, at the same index as m_listStructXmlParam, because
     * processNewDev appends to both together.
     */
    private List<HashMap<String, String>> m_listData;

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only message code 4660 is handled; the last label in the path identifies a
                // new-device reply.
                case 4660:
                    StructDocument docObj = (StructDocument) msg.obj;
                    Document doc = docObj.getDocument();
                    String[] arrayLabels = docObj.getArrayLabels();
                    // 搜索新设备返回
                    if ("OnvifNewDevice".equals(arrayLabels[arrayLabels.length - 1])) {
                        // The first reply closes the dialog; later replies keep adding rows
                        // without reopening it.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        processNewDev(doc);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_add_onvif_search);
        setTitle(R.string.setting_search_device);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_s32NetType = getIntent().getIntExtra("NetType", 0);

        ListView lvSelect = (ListView) findViewById(R.id.lv_setting_system);


        m_setIps = new HashSet<>();
        m_listData = new ArrayList<>();
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSelect.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int nPosition, String strPara) {
                // Only callback code 2 selects a row; other callback codes are ignored.
                if (nWhat == 2) {
                    String strIp = m_listStructXmlParam.get(nPosition).getContent();
                    Intent intentSelect = new Intent();
                    // The caller gets the IP with this fixed prefix, the network type it passed
                    // in, and that row's full parsed map under IT_HMDATA.
                    intentSelect.putExtra("IT_PARA", "IPA,19|" + strIp);
                    intentSelect.putExtra("NetType", m_s32NetType);
                    intentSelect.putExtra("IT_HMDATA", m_listData.get(nPosition));
                    setResult(RESULT_OK, intentSelect);
                    finish();
                }
            }
        });

        // The dialog must exist before onvifSearch runs, because that method shows it.
        m_loadingDialog = new LoadingDialog(this);
        onvifSearch(true);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * onvif搜索新设备
     */
    private void onvifSearch(boolean bIsStart) {
        // The start branch shows the dialog and the stop branch dismisses it, so stopping from
        // onDestroy closes any dialog still open.
        m_loadingDialog.show();
        HashMap<String, String> hmSearch = new HashMap<>();
        if (bIsStart) {
            m_loadingDialog.show();
            hmSearch.put("Status", "TYP,START|0");
        } else {
            m_loadingDialog.dismiss();
            hmSearch.put("Status", "TYP,STOP|1");
        }
        // Mode carries the network type, wrapped by XmlDevice.setTypValue.
        hmSearch.put("Mode", XmlDevice.setTypValue(m_s32NetType));
        // The request is encoded with "Client" as the second label and sent with code 41222, the
        // same way for start and stop.
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Client", THIRD_LABEL, hmSearch);
        NetManage.getSingleton().reqTap(buffer, 41222);
    }

    private void processNewDev(Document doc) {
        HashMap<String, String> hmMap = XmlDevice.parseThird(doc);
        // A reply with no parsable map or no Ip value is ignored.
        if (hmMap == null || !hmMap.containsKey("Ip") || hmMap.get("Ip") == null) {
            return;
        }

        String strIp = XmlDevice.getStrValue(hmMap.get("Ip"));
        // An IP that was already listed is skipped, so a device reported twice gives only one row.
        if (m_setIps.contains(strIp)) {
            return;
        }
        m_setIps.add(strIp);

        StructXmlParam xmlParam = new StructXmlParam();
        // Each row is a type 23 entry whose content is the IP; the callback reads that IP back by
        // position.
        xmlParam.setType(23);
        xmlParam.setContent(strIp);
        m_listStructXmlParam.add(xmlParam);
        m_adapterXmlParam.notifyDataSetChanged();
        // The map is added after the row, keeping both lists the same length and in the same
        // order.
        m_listData.add(hmMap);
    }

    @Override
    protected void onDestroy() {
        // The stop request goes out whenever the screen is destroyed, including after finish() is
        // called for a selection.
        onvifSearch(false);
        super.onDestroy();
    }

}
