/*
 * Adapts a caller-owned list to one text row per element, shown by its toString.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 蓝牙/WiFi名称列表: one name a row.
 */
public class AdapterBlueList extends BaseAdapter {
	private Context		m_context;
	/**
	 * The caller's list itself is kept, not copied, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList	m_listName;

	public AdapterBlueList(Context context, ArrayList list) {
		m_context = context;
		m_listName = list;
	}

	@Override
	public int getCount() {
		return m_listName.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Rows are always built from simple_list_item_1, whose
		// root is a TextView, so the cast holds.
		TextView tvName = (TextView) convertView;
		if (tvName == null) {
			tvName = (TextView) LayoutInflater.from(m_context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// Elements of any type work, but a null element would fail here on toString.
		tvName.setText(m_listName.get(position).toString());
		return tvName;
	}
}
