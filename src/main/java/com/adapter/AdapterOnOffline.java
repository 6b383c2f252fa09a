/*
 * RecyclerView adapter that shows StructNameId entries as rows with a fixed marker icon, a name
 * and an ID. onCreateViewHolder inflates the single row type and caches its views in
 * ViewHolderNormal; onBindViewHolder fills those cached views for each position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdviguardhome.R;
import com.tech.struct.StructNameId;

import java.util.ArrayList;

public class AdapterOnOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StructNameId> m_listNameId;
    private Context m_context;

    public AdapterOnOffline(Context context, ArrayList<StructNameId> list) {
        m_context = context;
        m_listNameId = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout params
        // while leaving it to RecyclerView to attach the view.
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_on_off_line, parent, false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type is ever created, so this cast always succeeds.
        ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
        viewHolderNormal.s_tvImage.setImageResource(R.drawable.new_alarm_info_point);
        viewHolderNormal.s_tvId.setText(m_listNameId.get(position).getId());
        viewHolderNormal.s_tvName.setText(m_listNameId.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows whatever the caller has put in
        // it.
        return m_listNameId.size();
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder {
        public ImageView s_tvImage;
        public TextView s_tvName;
        public TextView s_tvId;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            s_tvImage = (ImageView) itemView.findViewById(R.id.iv_image);
            s_tvName = (TextView) itemView.findViewById(R.id.tv_name);
            s_tvId = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }
}
