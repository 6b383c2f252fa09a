/*
 * Shows a device's hard disks as a list and lets a user with the right permission format one.
 * onCreate reads the device id from the intent, registers m_handler with the NetManage singleton,
 * sends the JSON disk-list request and then shows a wait dialog. m_handler turns a successful 7109
 * reply into one row per disk in the list that backs m_adapterParam. A long press on a disk row
 * asks for confirmation, then sends an XML FormatHardDisk request with the disk index, and the
 * wait dialog stays open until the next reply message.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingHddJsonActivity extends MaBaseActivity {
	private ListView lvSettingSystem;
	private String m_strDevId;
    private LoadingDialog m_dialogWait;
    private TextView m_tvBack;
    
	/**
	 * Passed as the second label to XmlDevice.setSimplePara when the format request is built; it
	 * is static, so every instance shares this one value.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetHardDiskList";
	private StructMuxList m_stMutlHashMapList;

    private AdapterXmlParam m_adapterParam;
    /**
     * Backing list handed to m_adapterParam in onCreate; m_handler appends one row per disk to it,
     * and the rows appear only after notifyDataSetChanged is called.
     */
    private List<StructXmlParam> m_listStructXmlParam;

    private long m_s64DevType;

    private StructXmlParam structEditItem;

    private LinearLayout m_llRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_save_info);

        Intent intent = getIntent();
        m_tvBack = (TextView) findViewById(R.id.ib_left);
        m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

		// Registered before reqHddData so the reply to the request sent below can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		m_stMutlHashMapList = new StructMuxList();
		lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);

        // The header is inflated with no parent and added before setAdapter, so it takes list
        // position 0 and the first disk row sits at position 1.
        View viewHead = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
        lvSettingSystem.addHeaderView(viewHead);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSettingSystem.setAdapter(m_adapterParam);

		m_dialogWait = new LoadingDialog(this);

        // The request goes out before the wait dialog is shown; only a 41226 or 41482 message in
        // m_handler closes that dialog, whatever command the message carries.
        reqHddData();

        // 用户权限码
        if (JurisdictionUtil.checkJurisdictionCode(66)) {
            // Long-press formatting is attached only when checkJurisdictionCode(66) returns true;
            // otherwise the rows have no long-click action.
            lvSettingSystem.setOnItemLongClickListener(m_onItemLongClickListener);
        }
        m_dialogWait.show();
	}
	
	@Override
	protected void onResume() {
		// m_handler is registered again each time the screen returns to the foreground, not only
		// at creation.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	//请求硬盘数据
	public void reqHddData() {
		try {
            // Cmd 7109 asks for the disk list, and m_handler matches the reply by the same Cmd
            // value with Ack 0; getBytes encodes with the platform default charset.
            JSONObject object = new JSONObject();
            object.put("Cmd", 7109);
            object.put("Id", m_strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_HARD_DISK_LIST");

            byte[] pDataBuff = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(pDataBuff);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_hdd_formatint);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

	/**
	 * s32Position is the zero-based disk index; the message shows it plus one, so index 0 reads as
	 * disk 1, while the zero-based value is passed to reqHddFormat.
	 */
	private void showUserDialog(final int s32Position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (s32Position+1) + "?");
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.dismiss();
                reqHddFormat(s32Position);
            }
        });
        builder.create().show();
    }

    private void reqHddFormat(final int s32Position) {
        // Sends the disk index as the Pos value of a FormatHardDisk request under the Client
        // label, over reqTap with code 41222, then shows the wait dialog again until m_handler
        // gets a 41226 or 41482 message.
        HashMap<String, String> xmlFormat = new HashMap<String, String>();
        xmlFormat.put("Pos", XmlDevice.setS32Value(s32Position));

        byte[] pDataBuff = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, "FormatHardDisk", xmlFormat);
        NetManage.getSingleton().reqTap(pDataBuff, 41222);
        m_dialogWait.show();
    }

    // 长按硬盘
    AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
            // Uses the adapter's item id instead of the raw list position, because the header view
            // shifts positions. The header itself has id -1 and holds no disk.
            if (s64Id < 0) {
                return false;
            }
            showUserDialog((int) adapterView.getAdapter()
                    .getItemId(s32Position));
            return true;
        }
    };
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
            // Both message codes are handled the same way, and the wait dialog is closed before
            // the content is checked, so even a reply that cannot be parsed closes it.
            if(msg.what == 41226 || msg.what == 41482) {
                LogUtil.d("CMD_JSON="+msg.obj);
                m_dialogWait.dismiss();
                try {
                    JSONObject jObj = new JSONObject((String)msg.obj);
                    // Rows are added only for a 7109 reply with Ack 0; each entry of L needs
                    // integer Total, Free and State, e.g. {"Total":500,"Free":120,"State":1} gives
                    // title "500", content "120" and content2 "1". A missing key or a value that
                    // is not an integer throws JSONException, which is caught below.
                    if(jObj.getInt("Cmd") == 7109 && jObj.getInt("Ack") == 0) {
                        JSONArray listArray = jObj.getJSONArray("L");
                        for(int i = 0; i < listArray.length(); i++) {
                            JSONObject pListObj = listArray.getJSONObject(i);
                            StructXmlParam stDisk = new StructXmlParam();
                            stDisk.setTitle(String.valueOf(pListObj.getInt("Total")));
                            stDisk.setContent(String.valueOf(pListObj.getInt("Free")));
                            stDisk.setContent2(String.valueOf(pListObj.getInt("State")));
                            stDisk.setType(24);
                            m_listStructXmlParam.add(stDisk);
                        }
                        m_adapterParam.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the Handler go on to its own handleMessage, which this
                // Handler does not override.
                return false;
            }
			return false;
		}
    });
	
}
