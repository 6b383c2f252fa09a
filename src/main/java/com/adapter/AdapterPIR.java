/*
 * Lists sleep schedules from StructUserId items; each row shows whether the schedule is enabled,
 * plus its start and end times.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.struct.StructUserId;

import java.util.List;

public class AdapterPIR extends BaseAdapter {
    private List<StructUserId> m_list;
    private Context m_context;
    private LayoutInflater m_inflater;

    public AdapterPIR(Context context, List<StructUserId> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike the adapters that return the position, this one returns the StructUserId itself.
        return m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the incoming view is not consulted.
        View viewNew = m_inflater.inflate(R.layout.item_three_text, null);
        TextView tvEn = (TextView) viewNew.findViewById(R.id.tv_en);
        TextView tvStartTime = (TextView) viewNew.findViewById(R.id.tv_start_time);
        TextView tvEndTime = (TextView) viewNew.findViewById(R.id.tv_end_time);

        if (m_list.get(position).isEnable()) {
            tvEn.setText(R.string.setting_device_sleep_en_on);
        } else {
            tvEn.setText(R.string.setting_device_sleep_en_off);
        }

        // The time is appended directly after the localized label, so any colon or space between
        // them has to come from the label resource.
        tvStartTime.setText(m_context.getString(R.string.all_check_start_time) + m_list.get(position).getStTime());
        tvEndTime.setText(m_context.getString(R.string.all_check_end_time) + m_list.get(position).getEdTime());

        return viewNew;
    }
}
