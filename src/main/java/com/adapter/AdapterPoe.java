/*
 * Lists PoE ports from PoeInfo items, showing the channel number, the power draw, an enable
 * checkbox and an inserted indicator. getView recycles rows through a ViewHolder kept in the view
 * tag. Clicking the checkbox flips the item's enable flag in the list, redraws both icons and
 * reports the new state to the callback listener.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.PoeInfo;
import com.sdviguardhome.R;

import java.util.List;

public class AdapterPoe extends BaseAdapter {
    private List<PoeInfo> m_listPoe;
    private Context m_context;
    /**
     * May be null, in which case a click only changes the model and the icons.
     */
    private AdapterCallBackListener m_adapterCallBackListener;

    public AdapterPoe(Context context, List<PoeInfo> list, AdapterCallBackListener adapterCallBackListener) {
        m_adapterCallBackListener = adapterCallBackListener;
        m_context = context;
        m_listPoe = list;
    }

    @Override
    public int getCount() {
        return m_listPoe.size();
    }

    @Override
    public PoeInfo getItem(int position) {
        return m_listPoe.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewNew;
        final ViewHolder viewHolder;
        // The holder is stored as the tag, so a recycled convertView skips inflation and the view
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewNew = LayoutInflater.from(m_context).inflate(R.layout.item_poe, null);
            viewHolder.tvCh = (TextView) viewNew.findViewById(R.id.tv_ch);
            viewHolder.tvPower = (TextView) viewNew.findViewById(R.id.tv_power);
            viewHolder.ivEn = (ImageView) viewNew.findViewById(R.id.iv_en);
            viewHolder.ivInsert = (ImageView) viewNew.findViewById(R.id.iv_insert);
            viewNew.setTag(viewHolder);
        } else {
            viewNew = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PoeInfo poeInfo = m_listPoe.get(position);
        // Channels are stored zero-based and shown one-based, so a getCh of 0 displays as 1.
        viewHolder.tvCh.setText("" + (poeInfo.getCh() + 1));
        // Default-locale formatting with one decimal: 4.56 shows as 4.6W.
        viewHolder.tvPower.setText(String.format("%.1f", poeInfo.getPower()) + "W");
        viewHolder.ivEn.setImageResource(poeInfo.isEnable() ? R.drawable.btn_checkbox_sel : R.drawable.btn_checkbox);
        viewHolder.ivInsert.setImageResource(poeInfo.isInsert() ? R.drawable.sh_poe_on : R.drawable.sh_poe_off);
        // A new listener is set on every bind, so a recycled row acts on its current item rather
        // than the one it showed before.
        viewHolder.ivEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poeInfo.isEnable()) {
                    poeInfo.setEnable(false);
                } else {
                    poeInfo.setEnable(true);
                }
                viewHolder.ivEn.setImageResource(poeInfo.isEnable() ? R.drawable.btn_checkbox_sel : R.drawable.btn_checkbox);
                viewHolder.ivInsert.setImageResource(poeInfo.isInsert() ? R.drawable.sh_poe_on : R.drawable.sh_poe_off);
                if (m_adapterCallBackListener != null) {
                    // The arguments are 0, the row position, 1 or 0 for the new enable state, and
                    // 0.
                    m_adapterCallBackListener.onListenerCallBack(0, position, poeInfo.isEnable() ? 1 : 0, 0);
                }
            }
        });
        return viewNew;
    }

    class ViewHolder {
        TextView tvCh;
        TextView tvPower;
        ImageView ivEn;
        ImageView ivInsert;
    }
}
