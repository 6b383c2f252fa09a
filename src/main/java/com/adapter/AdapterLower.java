/*
 * Builds list rows for StructXmlParam entries, each showing the entry's option name and, when
 * present, a value taken from its pipe-separated XML value string. getView sends an entry with no
 * value to a title-only row, an entry with display type 101 to a two-row layout, and all others to
 * a one-row layout with an optional next arrow. The two flags set through the setters decide how
 * S32 values are formatted and whether the arrow shows; they are read only when rows are built.
 * Every rendering path also writes type 1 back into the shown entry.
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
import com.tech.struct.StructXmlParam;

import java.util.List;
import java.util.Locale;

public class AdapterLower extends BaseAdapter {
    private List<StructXmlParam> m_listXmlParam;
    private Context m_context;
    private LayoutInflater m_layoutInflater;
    /**
     * When true, S32 values in one-row layouts may be shown scaled; the constructor sets it to
     * false.
     */
    private boolean m_bIsNumberPage;
    /**
     * Defaults to true; when false, the next arrow is hidden in every one-row layout whatever the
     * entry says.
     */
    private boolean m_bIsEditMode = true;

    public AdapterLower(Context context, List<StructXmlParam> list) {
        m_context = context;
        m_layoutInflater = LayoutInflater.from(m_context);
        m_listXmlParam = list;
        m_bIsNumberPage = false;
    }

    public void setIsNumberPage(boolean bIsNumberPage) {
        m_bIsNumberPage = bIsNumberPage;
    }

    public void setContentEditMode(boolean bIsEditMode) {
        m_bIsEditMode = bIsEditMode;
    }

    @Override
    public int getCount() {
        return m_listXmlParam.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the StructXmlParam at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int nTypeCh = m_listXmlParam.get(position).getType();
        View viewNew = null;

        if (m_listXmlParam.get(position).getXmlVal() == null) {
            viewNew = displayXmlValueEmptyType(nTypeCh, convertView, position);
        } else {
            // split takes a regex, so the pipe is escaped; S32,x|253 yields S32,x and 253, where
            // the first element holds the type and the second the value.
            String[] strPara = m_listXmlParam.get(position).getXmlVal().split("\\|");
            // display type 101 shows title and value on two rows
            if (m_listXmlParam.get(position).getDisplayType() == 101) {
                viewNew = displayTwoParaTwoRow(strPara, nTypeCh, position, convertView);
            } else {
                viewNew = displayTwoParaOneRow(strPara, nTypeCh, position, convertView);
            }
        }
        return viewNew;
    }

    private View displayXmlValueEmptyType(int nTypeCh, View convertView, int position) {
        m_listXmlParam.get(position).setType(1);
        // Inflated fresh on each call with no parent; only the title is filled, so the content
        // field keeps the layout's default text.
        View viewNew = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
        TextView tvTitle = (TextView) viewNew.findViewById(R.id.tv_title);

        ImageView next = (ImageView) viewNew.findViewById(R.id.iv_next);
        if (m_bIsEditMode == false) {
            next.setVisibility(View.GONE);
        }

        tvTitle.setText(m_listXmlParam.get(position).getOptionName());

        return viewNew;
    }

    /**
     * Splits the raw integer by the scale, e.g. 253 with scale 10 gives "25.3". The remainder is
     * zero-padded, so 205 with scale 100 gives "2.05", and the sign is put once, so -5 with scale
     * 10 gives "-0.5".
     */
    static String getScaledText(int nValue, int nScale) {
        return (nValue < 0 ? "-" : "") + Math.abs(nValue / nScale) + "."
                + String.format(Locale.US, "%0" + String.valueOf(nScale - 1).length() + "d", Math.abs(nValue % nScale));
    }

    private View displayTwoParaOneRow(String[] strPara, int nTypeCh, int position, View convertView) {
        View viewNew = null;
        // Only the first comma-separated token of the type part is compared, so S32,4 and plain
        // S32 both take the numeric branch.
        String[] strType = strPara[0].split(",");

        // The numeric branch applies only to S32 on a number page, and there the arrow depends on
        // edit mode alone; the other branch also hides it for entries whose isEdit is false.
        if (strType[0].equals("S32") && m_bIsNumberPage == true) {
            m_listXmlParam.get(position).setType(1);
            viewNew = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
            TextView tvTitle = (TextView) viewNew.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) viewNew.findViewById(R.id.tv_content);

            ImageView next = (ImageView) viewNew.findViewById(R.id.iv_next);
            if (m_bIsEditMode == false) {
                next.setVisibility(View.GONE);
            }

            tvTitle.setText(m_listXmlParam.get(position).getOptionName());

            // A value appears only when the string has exactly one pipe: S32 alone gives length 1
            // and a|b|c gives length 3, and both leave the content empty.
            if (strPara.length == 2) {
                if (m_listXmlParam.get(position).isNumScale()) {
                    int nScale = m_listXmlParam.get(position).getNumScale();
                    // Example: value 253 with getNumScale 10 goes through getScaledText and shows
                    // 25.3.
                    int nValue = Integer.parseInt(strPara[1]);
                    // A zero scale throws ArithmeticException, and a non-numeric value throws
                    // NumberFormatException.
                    String strValue = getScaledText(nValue, nScale);
                    tvContent.setText(strValue);
                } else {
                    // Without scaling, the raw text after the pipe is shown unchanged.
                    tvContent.setText(strPara[1]);
                }
            }
        } else {
            m_listXmlParam.get(position).setType(1);
            viewNew = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
            TextView tvTitle = (TextView) viewNew.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) viewNew.findViewById(R.id.tv_content);

            ImageView next = (ImageView) viewNew.findViewById(R.id.iv_next);
            if (m_bIsEditMode == false || m_listXmlParam.get(position).isEdit() == false) {
                next.setVisibility(View.GONE);
            }

            tvTitle.setText(m_listXmlParam.get(position).getOptionName());

            if (strPara.length == 2) {
                tvContent.setText(strPara[1]);
            }
        }

        return viewNew;
    }

    private View displayTwoParaTwoRow(String[] strPara, int nTypeCh, int position, View convertView) {
        View viewNew = null;
        String[] strType = strPara[0].split(",");

        // && binds tighter than ||, so this reads as (S32 and number page) or NUM; both branches
        // inflate the two-row layout and fill title and value the same way.
        if (strType[0].equals("S32") && m_bIsNumberPage == true || strType[0].equals("NUM")) {
            viewNew = m_layoutInflater.inflate(R.layout.item_two_row_text, null);
            TextView tvTitle = (TextView) viewNew.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) viewNew.findViewById(R.id.tv_content);

            m_listXmlParam.get(position).setType(1);
            tvTitle.setText(m_listXmlParam.get(position).getOptionName());
            if (strPara.length == 2) {
                tvContent.setText(strPara[1]);
            }
        } else {
            viewNew = m_layoutInflater.inflate(R.layout.item_two_row_text, null);
            TextView tvTitle = (TextView) viewNew.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) viewNew.findViewById(R.id.tv_content);
            m_listXmlParam.get(position).setType(1);

            tvTitle.setText(m_listXmlParam.get(position).getOptionName());
            if (strPara.length == 2) {
                tvContent.setText(strPara[1]);
            }
        }
        return viewNew;
    }
}
