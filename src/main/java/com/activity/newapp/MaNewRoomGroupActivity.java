/*
 * Shows the user's room groups in a grid and lets the user open, add, edit or delete them, keeping
 * the group and device lists in step with the server. Both lists arrive as intent extras.
 * initGroupInfo picks out the devices of the selected group, and a grid click passes that subset
 * to a settings screen or opens an add screen. Results from those screens trigger reloads: devices
 * are refetched page by page through TaskDispatcher, and groups through a JSON count request
 * followed by JSON pages of five. Replies reach m_handler, which appends each page and asks for
 * the next until the reported total is reached.
 */
package com.activity.newapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaNewRoomGroupActivity extends MaBaseActivity {
    private Context m_context;
    private GridView m_gvGroup;
    private AdaptRoomGroup m_adaptGroup;
    private TextView m_tvAccout;
    private TextView m_tvGroupSet, tv_title;
    /**
     * Index into m_listGroup of the group whose devices are shown. Index 0 also collects devices
     * whose Space matches no known group.
     */
    private int m_s32SelectArea = 0;
    private boolean m_bIsEdit;
    private List<SpaceInfo> m_listGroup;
    private List<HashMap<String, Object>> m_listDev;
    /**
     * Devices of the selected group. initGroupInfo clears and rebuilds this list in place, so the
     * same instance is reused on every click.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * Number of spaces the server reported. The local placeholder entry at index 0 is not counted.
     */
    private int m_s32SpaceCount;
    /**
     * Offset sent with the next space-list page request. It equals the number of real spaces
     * already received.
     */
    private int m_s32Offset;
    /**
     * Device total reported by the last GetDevList reply. Paging compares it with
     * m_listDev.size().
     */
    private int m_s32Total;
    /**
     * Chooses the tap definition used by regGetDevList: 136 when the server version is 1011 or
     * higher, otherwise 8.
     */
    private boolean m_bIsCtrlInfo;

    private int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_group);
        m_context = this;
        TextView tv_left = (TextView) findViewById(R.id.ib_left);
        tv_left.setOnClickListener(m_onClickListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.all_grouping);
        m_gvGroup = (GridView) findViewById(R.id.gv_room_group);
        m_tvAccout = (TextView) findViewById(R.id.tv_account_name);
        m_tvAccout.setText(SharedPreferencesUtil.getUserAlias());
        m_tvGroupSet = (TextView) findViewById(R.id.tv_room_group_set);
        m_tvGroupSet.setOnClickListener(m_onClickListener);
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
        // Both lists come straight from the launching intent. Later code reads them without null
        // checks, so the caller must supply both extras.
        m_listGroup = getIntent().getParcelableArrayListExtra("IT_HMDATA");
        m_listDev = (ArrayList) getIntent().getSerializableExtra("IT_PARA");
        m_listSelectSpaceDev = new ArrayList<HashMap<String, Object>>();
        // m_s32SelectArea is still 0 here, so the first group's devices and the ungrouped devices
        // are gathered before the grid is shown.
        initGroupInfo();
        m_adaptGroup = new AdaptRoomGroup();
        m_gvGroup.setAdapter(m_adaptGroup);
        m_gvGroup.setOnItemClickListener(m_onItemClickListener);
        NetManage.getSingleton().registerAreaHandler(m_handler);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_left) {
                finishUi();
            }
        }
    };
    AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter adds one extra cell after the groups, so a position equal to the group
            // count is the add cell rather than a group.
            if (position == m_listGroup.size()) {
                Intent intent = new Intent();
                intent.setClass(m_context, MaNewRoomGroupSettingEditAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                m_s32SelectArea = position;
                // Rebuilds m_listSelectSpaceDev for the clicked group before it is put into the
                // intent.
                initGroupInfo();
                Intent intent = new Intent(m_context, MaNewRoomGroupSettingActivity.class);
                intent.putExtra("IT_PARA", (Serializable) m_listSelectSpaceDev);
                intent.putExtra("IT_HMDATA", (Serializable) m_listDev);
                intent.putExtra("IT_POSITION", m_s32SelectArea);
                intent.putExtra("IT_TYPE", m_listGroup.get(m_s32SelectArea));
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message codes 4660 (XML document replies) and 4661 (JSON string replies) are
            // handled. Every path returns false.
            if (msg.what != 4660 && msg.what != 4661) {
                return false;
            }
            if (msg.what == 4660) {
                StructDocument document = (StructDocument) msg.obj;
                if (document == null) {
                    return false;
                }
                String[] labels = document.getArrayLabels();
                // Only a document whose last label is GetDevList is handled here.
                if ("GetDevList".equals(labels[labels.length - 1])) {
                    HashMap<String, Object> hm = document.getHmData();
                    if ("00".equals(hm.get("Err"))) {
                        // Rows are appended, not replaced. A full reload therefore relies on
                        // onActivityResult clearing m_listDev first.
                        m_s32Total = XmlDevice.changeStrToS32(((String) hm.get("Total")));
                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hm.get("Ln");
                        if (list != null) {
                            m_listDev.addAll(list);
                        }
                        // Device paging uses OffPos = m_listDev.size() and repeats until the list
                        // reaches Total. A reply with an error or without rows ends the paging.
                        if (list != null && !list.isEmpty() && m_s32Total > m_listDev.size()) {
                            regGetDevList();
                        }
                    }
                }
            } else {
                LogUtil.d("JSON_CMD:" + msg.obj);
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int cmd = jsonObject.getInt("Cmd");
                    int ack = jsonObject.getInt("Ack");
                    switch (cmd) {
                        case 8450:
                            if (ack == 0) {
                                // The count reply restarts group loading from offset 0. It then
                                // adds a placeholder group with id 0 and type 0, so it sits ahead
                                // of the rows added later by the page replies.
                                m_s32SpaceCount = jsonObject.getInt("Count");
                                m_listGroup.clear();
                                m_s32Offset = 0;
                                regGetSpaceList();
                                SpaceInfo info = new SpaceInfo();
                                info.setSpaceId(0);
                                info.setName(getString(R.string.room_device_num));
                                info.setType(0);
                                m_listGroup.add(info);
                            }
                            break;
                        case 8451:
                            if (ack == 0) {
                                JSONArray arry = jsonObject.getJSONArray("L");
                                for (int i = 0; i < arry.length(); i++) {
                                    SpaceInfo info = new SpaceInfo();
                                    info.setSpaceId(arry.getJSONObject(i).getInt("SpaceId"));
                                    info.setName(arry.getJSONObject(i).getString("Name"));
                                    info.setType(arry.getJSONObject(i).getInt("Type"));
                                    m_listGroup.add(info);
                                }
                                // size() - 1 leaves out the placeholder. Example with Count 7: the
                                // first page of 5 gives size 6 and 7 > 5, so the offset becomes 5;
                                // the second page of 2 gives size 8 and 7 > 7 is false, so loading
                                // stops.
                                if (m_s32SpaceCount > m_listGroup.size() - 1) {
                                    m_s32Offset = m_listGroup.size() - 1;
                                    regGetSpaceList();
                                }
                                // The grid is refreshed after every page, so groups appear as they
                                // arrive.
                                m_adaptGroup.notifyDataSetChanged();
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    private void regGetDevList() {
        HashMap<String, String> hmDev = new HashMap<String, String>();
        hmDev.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmDev.put("ReqMark", XmlDevice.setS32Value(SharedPreferencesUtil.getMarkMain()));
        // OffPos is the number of devices already held. After m_listDev is cleared the reload
        // starts at 0, and each reply moves it forward by the rows it appended.
        hmDev.put("OffPos", XmlDevice.setS32Value(m_listDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hmDev);
        task.setResId(R.array.GetDevList);
        if (m_bIsCtrlInfo) {
            task.setTapDef(136);
        } else {
            task.setTapDef(8);
        }
        TaskDispatcher.getInstance().addTask(task);
    }

    //    获取空间数量
    private void regGetSpaceNum() {
        // Registers m_handler so the count reply and the page replies that follow reach it as code
        // 4661.
        NetManage.getSingleton().registerHandler(m_handler);
        LogUtil.d("regGetSpaceNum()");
        try {
            JSONObject jsonObject = new JSONObject();
            // 0x2102 is 8450, the case in m_handler that stores Count and starts the page
            // requests.
            jsonObject.put("Cmd", 0x2102);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_COUNT");
            jsonObject.put("Account", MaApplication.getAccount());
            byte[] cmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(cmd, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //    获取空间信息
    private void regGetSpaceList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // 0x2103 is 8451, the case in m_handler that appends each page. Count 5 is the page
            // size the paging arithmetic works with.
            jsonObject.put("Cmd", 0x2103);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_INFO");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("Offset", m_s32Offset);
            jsonObject.put("Count", 5);
            byte[] cmd = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(cmd, 0xEE1E);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
        if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishUi();
        }
        return false;
    }

    private void finishUi() {
        // With an empty group list no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (m_listGroup.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("IT_PARA", (Serializable) m_listGroup);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 按分组信息分配设备
     */
    private void initGroupInfo() {
        m_listSelectSpaceDev.clear();
        List<Integer> spaceIdList = new ArrayList<>();
        for (int i = 0; i < m_listGroup.size(); i++) {
            spaceIdList.add(m_listGroup.get(i).getSpaceId());
        }
        for (int j = 0; j < m_listDev.size(); j++) {
            // Space is stored as a String and parsed with Integer.valueOf, so a non-numeric value
            // throws NumberFormatException. Devices whose space matches no group are collected
            // only while index 0 is selected.
            if ((!spaceIdList.contains(Integer.valueOf((String) m_listDev.get(j).get("Space"))))
                    && (m_s32SelectArea == 0)) {
                m_listSelectSpaceDev.add(m_listDev.get(j));
            }
            // Example with groups of ids [0, 3, 5] and index 1 selected: a device with Space "3"
            // is added; "7" is skipped because it matches no id and the index is not 0. With a
            // single group this branch never adds anything.
            if (m_listGroup != null
                    && !m_listGroup.isEmpty()
                    && Integer.valueOf((String) m_listDev.get(j).get("Space")) == m_listGroup.get(m_s32SelectArea)
                    .getSpaceId()
                    && m_listGroup.size() != 1) {
                m_listSelectSpaceDev.add(m_listDev.get(j));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                List<HashMap<String, Object>> equipmentList = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
                m_bIsEdit = data.getBooleanExtra("IT_ALARM_INFO_SEE", false);
                SpaceInfo spaceInfo = data.getParcelableExtra("IT_TYPE");
                String strAction = data.getStringExtra("IT_ACTION");
                // A non-empty device list in the result means devices changed. The local list is
                // emptied and refetched from offset 0, not merged with the returned list.
                if (equipmentList != null && equipmentList.size() > 0) {
                    m_listDev.clear();
                    regGetDevList();
                }
                if (spaceInfo != null && strAction.equals("DELETE")) {
                    // Delete removes the group by space id rather than by position, so the entry
                    // goes even if m_s32SelectArea no longer points at it.
                    m_listGroup.removeIf(group -> group.getSpaceId() == spaceInfo.getSpaceId());
                }
                if (spaceInfo != null && strAction.equals("EDIT")) {
                    // Edit replaces the entry at the position last clicked, which assumes the list
                    // has not been reordered since that click.
                    m_listGroup.set(m_s32SelectArea, spaceInfo);
                }
                if (strAction.equals("ADD")) {
                    m_listGroup.clear();
                    // After an add, the whole group list is cleared and rebuilt from the server
                    // through the count request and its page requests.
                    regGetSpaceNum();
                }
                m_adaptGroup.notifyDataSetChanged();
            }
        }
    }

    class AdaptRoomGroup extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell more than the number of groups, for the trailing add cell. With no groups
            // only that cell is shown.
            return m_listGroup.size() != 0 ? m_listGroup.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a fresh item view.
            View view = null;
            if (position < m_listGroup.size()) {
                view = View.inflate(m_context, R.layout.item_room_group, null);
                TextView tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
                tvRoomName.setText(m_listGroup.get(position).getName());
            } else {
                // Any position at or past the group count gets the add-cell layout, matching the
                // check in the click listener.
                view = View.inflate(m_context, R.layout.item_room_group_last, null);
            }
            return view;
        }
    }
}
