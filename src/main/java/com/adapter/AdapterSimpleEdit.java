/*
 * Lists StructEditItem rows, each drawn from item_ma_simple_edit_new with only its title filled
 * in, and reads the given list on every call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.struct.StructEditItem;

import java.util.List;

/**
 * Menu list: one row a title with the "next" arrow.
 */
public class AdapterSimpleEdit extends BaseAdapter {
    private List<StructEditItem> m_listItem;
    private LayoutInflater m_layoutInflater;

    public AdapterSimpleEdit(Context context, List<StructEditItem> list) {
        m_layoutInflater = LayoutInflater.from(context);
        // The list is kept by reference, so getCount and getItem follow later changes the caller
        // makes to it.
        m_listItem = list;
    }

    @Override
    public int getCount() {
        return m_listItem.size();
    }

    @Override
    public StructEditItem getItem(int position) {
        return m_listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, otherwise one is inflated; either way only tv_title is set
        // here.
        View viewNew = convertView != null ? convertView : m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
        ((TextView) viewNew.findViewById(R.id.tv_title)).setText(getItem(position).getTitle());
        return viewNew;
    }
}
