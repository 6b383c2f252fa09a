/*
 * Lets the user view and edit a device's PIR settings: an on/off switch, an alarm interval, a
 * daily alarm count and a list of time windows. On creation it takes the device id from the
 * intent, registers m_handler with NetManage and asks for the current parameters. The reply
 * arrives in m_handler, which fills the switch, the two text fields and m_ListTime. The list is
 * shared by the adapter, the row editor in showSetTime and the save button. Edits stay local until
 * save sends every value together and m_handler shows the device's answer.
 */
package com.activity.newapp;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterPIR;
import com.core.struct.StructCmdPIRParametRes;
import com.message.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructUserId;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingPIRJsonActivity extends MaBaseActivity {
    private Context m_context;
    private TextView m_tvTime, m_tvNum;
    private SlipButton m_slb;
    private String m_strDevId;
    /**
     * Backing list for m_adapt, so it must be changed in place and followed by
     * notifyDataSetChanged. Rows come only from the parameter reply, so it stays empty until that
     * reply succeeds.
     */
    private List<StructUserId> m_ListTime;
    private ListView m_lvTime;
    private AdapterPIR m_adapt;
    private int m_position;
    /**
     * Last start and end times formatted by the row editor, as "HH:mm:00" strings.
     */
    private String m_StartTime, m_EndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pir);
        setBackButton();
        setTitle(R.string.setting_fence_info_device);
        m_slb = (SlipButton) findViewById(R.id.slipButton);
        // The switch keeps its own state through setSelect, and the save button reads it back with
        // isSelect.
        m_slb.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean CheckState) {
                m_slb.setSelect(CheckState);
            }
        });
        m_context = this;
        m_tvTime = (TextView) findViewById(R.id.tv_time);
        m_tvNum = (TextView) findViewById(R.id.tv_num);
        m_lvTime = (ListView) findViewById(R.id.lv_pir_list);
        m_tvTime.setOnClickListener(m_onClickLister);
        m_tvNum.setOnClickListener(m_onClickLister);
        Button saveBtn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickLister);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(R.string.all_save);
        m_ListTime = new ArrayList<>();
        m_adapt = new AdapterPIR(this, m_ListTime);
        m_lvTime.setAdapter(m_adapt);
        // Positions come from the adapter over m_ListTime, so each one is a valid index for the
        // set and get calls in showSetTime.
        m_lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_position = position;
                showSetTime(position);
            }
        });
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The device id is given to NetManage before the request is sent, so the request and its
        // reply refer to this device.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        // No values are shown until the reply is handled in m_handler under Cmd 7803.
        MessageJson.reqGetPirParametData(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Registering again here puts the handler back in place each time the activity returns to
        // the foreground, not only at creation.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_time:
                    ShowEditPIRTimeDailog();
                    break;
                case R.id.tv_num:
                    ShowEditPIRNumDailog();
                    break;
                case R.id.btn_right:
                    // Both text fields are parsed with Integer.valueOf; an empty or non-numeric
                    // value typed into either edit dialog sends nothing and shows a failure.
                    // m_ListTime is sent as it stands, including any rows edited through
                    // showSetTime.
                    try {
                        MessageJson.reqSetPirParametData(m_strDevId, m_slb.isSelect(), Integer.valueOf(m_tvTime.getText().toString()),
                                Integer.valueOf(m_tvNum.getText().toString()), m_ListTime);
                    } catch (NumberFormatException e) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
            }
        }
    };

    /**
     * Edits the alarm interval shown in m_tvTime. The value is only copied into the text field here
     * and reaches the device on save. The entry is not validated.
     */
    private void ShowEditPIRTimeDailog() {
        Dialog myDialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
        myDialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final EditText editPara = (EditText) view.findViewById(R.id.et_edit_name);
        tv_title.setText(getString(R.string.setting_device_sleep_time));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                m_tvTime.setText(editPara.getText().toString());
            }
        });
        Window dialogWindow = myDialog.getWindow();
        myDialog.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER); //设置show的view出现的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获得窗口属性
        lp.width = ViewUtil.dp2px(250); //设置窗口宽度为dp250
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //将背景改为透明
        myDialog.show();
    }

    /**
     * Same dialog layout as the interval editor, but it edits the daily alarm count shown in
     * m_tvNum.
     */
    private void ShowEditPIRNumDailog() {
        Dialog myDialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
        myDialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final EditText editPara = (EditText) view.findViewById(R.id.et_edit_name);
        tv_title.setText(getString(R.string.setting_device_sleep_days_num));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                m_tvNum.setText(editPara.getText().toString());

            }
        });
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); //设置show的view出现的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获得窗口属性
        lp.width = ViewUtil.dp2px(250); //设置窗口宽度为dp250
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //将背景改为透明
        myDialog.show();
    }

    /**
     * Parses JSON replies carried as a String in msg.obj and branches on the "Cmd" field. An "Ack"
     * of 0 means success; any other value is turned into a message by DeviceUtil.getCmdResultJson.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        // A missing "Cmd" or "Ack" key, malformed JSON or a non-String obj throws.
                        // The exception is only printed, so the screen keeps its current values.
                        JSONObject jsObj = new JSONObject((String) msg.obj);
                        int cmd = jsObj.getInt("Cmd");
                        int ack = jsObj.getInt("Ack");
                        switch (cmd) {
                            // Reply to the save request: only a result toast, with no change to
                            // the fields.
                            case 7804:
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            // Reply to the initial read, which is also deserialized into
                            // StructCmdPIRParametRes to fill the form.
                            case 7803:
                                if (ack == 0) {
                                    StructCmdPIRParametRes structCmdPIRParametRes = JsonUtil.stringToClass((String) msg.obj, StructCmdPIRParametRes.class);
                                    m_slb.setSelect(structCmdPIRParametRes.isEnable());
                                    m_tvTime.setText(String.valueOf(structCmdPIRParametRes.getAlarmInterval()));
                                    m_tvNum.setText(String.valueOf(structCmdPIRParametRes.getAlarmCntPerDay()));
                                    // Each entry of getL() becomes one row: isWork gives the
                                    // enable flag, getStart the start time and getEnd the end
                                    // time. Rows are appended without clearing first, so a second
                                    // successful reply adds its rows after the existing ones.
                                    for (int i = 0; i < structCmdPIRParametRes.getL().size(); i++) {
                                        StructUserId structUserId = new StructUserId();
                                        structUserId.setEnable(structCmdPIRParametRes.getL().get(i).isWork());
                                        structUserId.setStTime(structCmdPIRParametRes.getL().get(i).getStart());
                                        structUserId.setEdTime(structCmdPIRParametRes.getL().get(i).getEnd());
                                        m_ListTime.add(structUserId);
                                    }
                                    m_adapt.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });

    /**
     * Opens a bottom, full-width dialog for editing the time window at position. Confirming
     * replaces that row in m_ListTime; cancelling leaves it unchanged. The change reaches the
     * device only through the save button.
     */
    private void showSetTime(int position) {
        final Dialog dialog = new Dialog(this, R.style.myAlarmDialog);
        View contentView = View.inflate(this, R.layout.dialog_edit_time_en, null);
        dialog.setContentView(contentView);
        dialog.setContentView(contentView);
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(layoutParams);
        TextView cancelTxt = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView sureTxt = (TextView) contentView.findViewById(R.id.tv_sure);
        final SlipButton slipButton = (SlipButton) contentView.findViewById(R.id.slipButton);
        final TimePicker tpStart = (TimePicker) contentView.findViewById(R.id.start_timePicker);
        final TimePicker tpEnd = (TimePicker) contentView.findViewById(R.id.end_timePicker);
        // setSelectionDividerHeight exists on NumberPicker only from API 29 (Q), so the pickers
        // are restyled only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTimePicker(tpStart);
            setTimePicker(tpEnd);
        }
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seconds are always written as zero. For example, a start picker at hour 7 and
                // minute 5 gives "07:05:00".
                m_StartTime = String.format("%02d:%02d:%02d", tpStart.getCurrentHour(), tpStart.getCurrentMinute(), 0);
                m_EndTime = String.format("%02d:%02d:%02d", tpEnd.getCurrentHour(), tpEnd.getCurrentMinute(), 0);
                StructUserId structUserId = new StructUserId();
                structUserId.setStTime(m_StartTime);
                structUserId.setEdTime(m_EndTime);
                // The row's enable flag is taken from the dialog's switch as it is when the user
                // confirms.
                structUserId.setEnable(slipButton.isSelect());
                // The row is replaced by a new object built from the dialog, so only the start
                // time, end time and enable flag carry over.
                m_ListTime.set(position, structUserId);
                m_adapt.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog's switch starts from the row's current flag. The TimePickers are not preset
        // from the row and open at their own default time.
        slipButton.setSelect(m_ListTime.get(position).isEnable());
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean CheckState) {
                slipButton.setSelect(CheckState);
            }
        });
    }

    /**
     * Looks up the platform's internal TimePicker child views by resource name in the "android"
     * package. It hides the divider between hour and minute and removes the selection lines of the
     * AM/PM, hour and minute pickers. The picker is changed in place and returned unchanged
     * otherwise.
     */
    private TimePicker setTimePicker(TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();
        // getIdentifier returns 0 when no resource with that name exists.
        int amId = systemResources.getIdentifier("amPm", "id", "android");
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        int dividerId = Resources.getSystem().getIdentifier("divider", "id", "android");
        //取出三个 NumberPicker 控件
        NumberPicker amPicker = (NumberPicker) timePicker.findViewById(amId);
        NumberPicker npHour = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker npMinute = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        TextView divider = (TextView) timePicker.findViewById(dividerId);
        //隐藏 时间的横线
        divider.setVisibility(View.GONE);
        amPicker.setSelectionDividerHeight(0);
        npHour.setSelectionDividerHeight(0);
        npMinute.setSelectionDividerHeight(0);
        return timePicker;
    }
}
