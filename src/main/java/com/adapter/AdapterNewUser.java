/*
 * Lists StructNameId entries in the same row layout as the device list, with one fixed icon for
 * the whole list chosen from the type given at construction. getView fills the name, ID and time
 * as text and sets the all_next_gary drawable as the status field's background.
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
import com.tech.struct.StructNameId;

import java.util.List;

public class AdapterNewUser extends BaseAdapter {
    private List<StructNameId> m_listNameId;
    private Context m_context;
    private final LayoutInflater m_inflater;
    /**
     * 0 selects the user icon; any other value selects the offline device icon.
     */
    private int m_type;

    public AdapterNewUser(Context context, List<StructNameId> list,int nType) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_type = nType;
        m_listNameId = list;
    }

    @Override
    public int getCount() {
        return m_listNameId.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdapterNewUser.ViewHolder viewHolder = new AdapterNewUser.ViewHolder();
        View viewNew = m_inflater.inflate(R.layout.item_user_info, null);
        viewHolder.Image = (ImageView) viewNew.findViewById(R.id.iv_image);
        viewHolder.tvName = (TextView) viewNew.findViewById(R.id.tv_name);
        viewHolder.tvId = (TextView) viewNew.findViewById(R.id.tv_id);
        viewHolder.tvTime = (TextView) viewNew.findViewById(R.id.tv_time);
        viewHolder.tvStatus = (TextView) viewNew.findViewById(R.id.tv_status);

        if(m_type == 0){
            viewHolder.Image.setImageResource(R.drawable.ai_user_big);
        }else{
            viewHolder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
        }

        // Prefixing with an empty string converts numbers and other objects to text, and shows
        // null values as the word null.
        viewHolder.tvName.setText("" + m_listNameId.get(position).getName());
        viewHolder.tvId.setText("" + m_listNameId.get(position).getId());
        viewHolder.tvTime.setText("" + m_listNameId.get(position).getTime());
        // The status field gets a background drawable rather than text.
        viewHolder.tvStatus.setBackgroundResource(R.drawable.all_next_gary);
        return viewNew;
    }

    class ViewHolder {
        ImageView Image;
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvStatus;
    }
}
