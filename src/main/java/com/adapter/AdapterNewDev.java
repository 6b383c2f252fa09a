/*
 * Renders device rows from a list of string-keyed maps, reading DevType, DevAlias, DevId, DevState
 * and AlarmState from each. getView converts the type string to a 64-bit code and runs it through
 * DeviceUtil checks to pick an icon. It then fills in the name and ID, plus online and alarm-state
 * text with matching colors. A new row layout is inflated on each call. Values are read through
 * casts and integer parsing, so the maps must hold the expected kinds of values.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterNewDev extends BaseAdapter {
    private final LayoutInflater m_inflater;
    /**
     * Each map is one device; the adapter keeps the caller's list reference rather than a copy of
     * its own.
     */
    private List<HashMap<String, Object>> m_listNameId;
    private Context m_context;

    public AdapterNewDev(Context context, List<HashMap<String, Object>> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listNameId = list;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdapterNewDev.ViewHolder viewHolder = new AdapterNewDev.ViewHolder();
        View viewNew = m_inflater.inflate(R.layout.item_user_info, null);
        viewHolder.Image = (ImageView) viewNew.findViewById(R.id.iv_image);
        viewHolder.tvName = (TextView) viewNew.findViewById(R.id.tv_name);
        viewHolder.tvId = (TextView) viewNew.findViewById(R.id.tv_id);
        viewHolder.tvTime = (TextView) viewNew.findViewById(R.id.tv_time);
        viewHolder.tvStatus = (TextView) viewNew.findViewById(R.id.tv_status);

        // DevType must be a String or the cast throws ClassCastException; XmlDevice.changeStrToS64
        // turns it into the numeric code that every check below tests.
        long s64DevType = XmlDevice.changeStrToS64((String) m_listNameId.get(position).get("DevType"));
        // The checks run in order and the first match wins, so a type that passes checkIsNb never
        // reaches the host, NVR or camera checks below.
        if (DeviceUtil.checkIsNb(s64DevType)) {
            if (DeviceUtil.checkIs4gLight(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_light_switch);
            } else if (DeviceUtil.checkIs4gDoor(s64DevType)
                    || DeviceUtil.checkIsNbD3(s64DevType)
                    || DeviceUtil.checkIsNbDD(s64DevType)
                    || DeviceUtil.checkIsNbE7(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_door);
            } else if (DeviceUtil.checkIs4gSos(s64DevType)
                    || DeviceUtil.checkIsNbD0(s64DevType)
                    || DeviceUtil.checkIsNbDA(s64DevType)
                    || DeviceUtil.checkIsNbE4(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_health_sos);
            } else if (DeviceUtil.checkIsNbD1(s64DevType)
                    || DeviceUtil.checkIsNbDB(s64DevType)
                    || DeviceUtil.checkIsNbEF(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_infrared);
            } else if (DeviceUtil.checkIsNbD2(s64DevType)
                    || DeviceUtil.checkIsNbDC(s64DevType)
                    || DeviceUtil.checkIsNbDE(s64DevType)
                    || DeviceUtil.checkIsNbDF(s64DevType)
                    || DeviceUtil.checkIsNbE1(s64DevType)
                    || DeviceUtil.checkIsNbE6(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_smoke);
            } else if (DeviceUtil.checkIsNbD4(s64DevType)
                    || DeviceUtil.checkIsNbD9(s64DevType)
                    || DeviceUtil.checkIsNbE8(s64DevType)
                    || DeviceUtil.checkIs4gGas(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_gas);
            } else if (DeviceUtil.checkIsNbD5(s64DevType)
                    || DeviceUtil.checkIsNbD8(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_water);
            } else if (DeviceUtil.checkIsNbD6(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_tem);
            } else if (DeviceUtil.checkIsNbD7(s64DevType)) {
                viewHolder.Image.setImageResource(R.drawable.new_nb_mono);
            } else {
                // An NB type matching none of the listed families falls back to the infrared icon.
                viewHolder.Image.setImageResource(R.drawable.new_nb_infrared);
            }
        } else if (DeviceUtil.checkIsHost(s64DevType)) {
            viewHolder.Image.setImageResource(R.drawable.new_gateway_industry);
        } else if (DeviceUtil.checkIsNvr(s64DevType)) {
            viewHolder.Image.setImageResource(R.drawable.new_gateway_function);
        } else if (DeviceUtil.checkIsDvrJsonB8(s64DevType)
                || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                || DeviceUtil.checkIsDvrJsonC8(s64DevType)
                || DeviceUtil.checkIsDvrJsonC9(s64DevType)
                || DeviceUtil.checkIs9fAi(s64DevType)) {
            viewHolder.Image.setImageResource(R.drawable.new_ipc_spheroidal);
        } else if (DeviceUtil.checkIsFishEye(s64DevType)
                || DeviceUtil.checkIsDvrJsonC4(s64DevType)) {
            viewHolder.Image.setImageResource(R.drawable.new_ipc_full);
        } else if (DeviceUtil.checkIsDvrJsonCF(s64DevType)) {
            viewHolder.Image.setImageResource(R.drawable.new_gateway_home);
        } else {
            // A type matching no check at all gets the gun-type camera icon.
            viewHolder.Image.setImageResource(R.drawable.new_ipc_gun_type);
        }

        // DevState is cast to String before parsing, so a number stored as an Integer fails the
        // cast, and a non-numeric string throws NumberFormatException.
        int stat = Integer.parseInt((String) m_listNameId.get(position).get("DevState"));
        // Concatenating with an empty string turns any value into text, so a missing alias
        // displays as the word null.
        viewHolder.tvName.setText("" + m_listNameId.get(position).get("DevAlias"));
        viewHolder.tvId.setText("" + m_listNameId.get(position).get("DevId"));
        // 0 = offline
        if (stat == 0) {
            viewHolder.tvTime.setText(R.string.all_dev_offline);
            viewHolder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
        } else {
            viewHolder.tvTime.setText(R.string.all_dev_online);
            viewHolder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        }

        // 1 = disarm, 2 = stay, 3 = arm
        int alarmState = Integer.parseInt(String.valueOf(m_listNameId.get(position).get("AlarmState")));
        // The value parsed above went through String.valueOf, so either an Integer or a String
        // works; a missing key becomes the text null and throws NumberFormatException.
        if (alarmState == 1) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_system_disarm));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        } else if (alarmState == 2) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_status_stay));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        } else if (alarmState == 3) {
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_system_arm));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        } else {
            // Any other value, such as 0 or 4, shows the unknown state.
            viewHolder.tvStatus.setText(m_context.getString(R.string.all_state_unknow));
            viewHolder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
        }
        return viewNew;
    }

    /**
     * Holds the five views of one row; it is created on each call and not attached as a tag.
     */
    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }
}
