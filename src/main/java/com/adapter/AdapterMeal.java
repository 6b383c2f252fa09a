/*
 * Shows purchasable plans from a list of PayInfo, one row per plan with its price, SMS count and
 * phone count. getView inflates a new row on every call and fills three text fields from the
 * PayInfo at that position, using localized labels.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.PayInfo;
import com.sdviguardhome.R;

import java.util.Formatter;
import java.util.List;

public class AdapterMeal extends BaseAdapter {
    private final LayoutInflater m_inflater;
    private List<PayInfo> m_list;
    private Context m_context;
    private int m_s32Select = 0;

    public AdapterMeal(Context context, List<PayInfo> list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    public void setSelect(int s32Select) {
        m_s32Select = s32Select;
    }

    @Override
    public int getCount() {
        return m_list.size();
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
        View viewNew = m_inflater.inflate(R.layout.item_pay_meal, null);

        AdapterMeal.ViewHolder viewHolder = new AdapterMeal.ViewHolder();
        viewHolder.tvmoney = (TextView) viewNew.findViewById(R.id.tv_money);
        viewHolder.tvPhoneNum = (TextView) viewNew.findViewById(R.id.tv_num_phone);
        viewHolder.tvSmsNum = (TextView) viewNew.findViewById(R.id.tv_num_sms);

        Formatter formatter = new Formatter();
        // The no-argument Formatter uses the default locale, so a price of 12.5 shows as 12.50, or
        // as 12,50 where the locale uses a decimal comma; the money label is appended after it.
        String strMoney = formatter.format("%.2f", m_list.get(position).getPrice()).toString();
        String strSms = m_context.getString(R.string.all_pay_sms_num) + ":" + m_list.get(position).getSmsNum();
        String strPhone = m_context.getString(R.string.all_pay_phone_num) + ":" + m_list.get(position).getPhoneNum();
        viewHolder.tvmoney.setText(strMoney + m_context.getString(R.string.all_pay_money));
        viewHolder.tvPhoneNum.setText(strPhone);
        viewHolder.tvSmsNum.setText(strSms);
        return viewNew;
    }

    /**
     * Only groups the three text fields of one row; it is not stored as the row's tag.
     */
    public class ViewHolder {
        public TextView tvmoney;
        public TextView tvPhoneNum;
        public TextView tvSmsNum;
    }
}
