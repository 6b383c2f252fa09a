/*
 * Feeds a grid with one text cell per entry of the SettingPanelGrid string array. The array is
 * loaded once in the constructor, and each cell is a TextView showing the entry at its position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdviguardhome.R;

/**
 * The twelve cells of the settings grid (MaSettingPanelActivity), in the order of its map.
 */
public class AdapterSettingGridView extends BaseAdapter {
    private String[] m_arrayName;
    private LayoutInflater m_layoutInflater;

    public AdapterSettingGridView(Context context) {
        m_layoutInflater = LayoutInflater.from(context);
        // Read once; getCount and getItem both index this array, so a cell's position is its
        // entry's index.
        m_arrayName = context.getResources().getStringArray(R.array.SettingPanelGrid);
    }

    @Override
    public int getCount() {
        return m_arrayName.length;
    }

    @Override
    public String getItem(int position) {
        return m_arrayName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the cast needs the root of item_setting_grid to be a
        // TextView.
        TextView tvName = (TextView) (convertView != null ? convertView : m_layoutInflater.inflate(R.layout.item_setting_grid, parent, false));
        tvName.setText(getItem(position));
        return tvName;
    }
}
