package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.List;

/**
 * 参数列表: one row per StructXmlParam, drawn by its value ("TYPE,args|value") or its row type.
 * Drawing sets the row type the screens read on a click: 0 switch (changed in the row), 1 editor,
 * 3 pick list. Type 23 (an IP to pick) and 24 (disk: Title / Content / Content2) are set by the
 * caller and kept.
 */
public class AdapterXmlParam extends BaseAdapter {
	private List<StructXmlParam>	m_listXmlParam;
	private LayoutInflater			m_layoutInflater;
	private CallBackListener		m_callBackListener;
	private boolean					m_bIsNumberPage;

	public AdapterXmlParam(Context context, List<StructXmlParam> list) {
		m_layoutInflater = LayoutInflater.from(context);
		m_listXmlParam = list;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	/**
	 * In a number page an S32 value with a scale shows as a decimal (253, scale 10: "25.3").
	 */
	public void setIsNumberPage(boolean bIsNumberPage) {
		m_bIsNumberPage = bIsNumberPage;
	}

	@Override
	public int getCount() {
		return m_listXmlParam.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listXmlParam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row is inflated anew and convertView is never used, since rows differ in layout
		// and the row type is set while drawing.
		final StructXmlParam param = m_listXmlParam.get(position);
		View viewNew;
		// Types 24 and 23 are checked before the value is parsed, so the type the caller set is
		// kept.
		if (param.getType() == 24) {
			// 硬盘: total, free, state
			viewNew = m_layoutInflater.inflate(R.layout.item_xml_param_disk, parent, false);
			((TextView) viewNew.findViewById(R.id.tv_title)).setText(param.getTitle());
			((TextView) viewNew.findViewById(R.id.tv_content)).setText(param.getContent());
			((TextView) viewNew.findViewById(R.id.tv_content2)).setText(param.getContent2());
			return viewNew;
		}
		if (param.getType() == 23) {
			// 搜索到的IP: picking the row calls back 2
			viewNew = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, parent, false);
			((TextView) viewNew.findViewById(R.id.tv_title)).setText(param.getContent());
			viewNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_callBackListener != null) {
						// Callback 2 passes the shown IP as the row's value.
						m_callBackListener.onVideoCallBack(2, position, param.getContent());
					}
				}
			});
			return viewNew;
		}

		String strVal = param.getXmlVal();
		// The type is the text before the first '|' and ','. For "S32,0,100|5" it is "S32", and a
		// null value gives "".
		String strType = strVal == null ? "" : strVal.split("\\|")[0].split(",")[0];
		if ("BOL".equals(strType)) {
			param.setType(0);
			viewNew = m_layoutInflater.inflate(R.layout.item_xml_param_switch, parent, false);
			((TextView) viewNew.findViewById(R.id.tv_title)).setText(param.getOptionName());
			// The flip below reads the value held in param, so it relies on the screen storing
			// each new value sent back.
			final ImageView ivSwitch = (ImageView) viewNew.findViewById(R.id.iv_switch);
			ivSwitch.setImageResource(XmlDevice.getBolValue(strVal) ? R.drawable.btn_checkbox_sel : R.drawable.btn_checkbox);
			ivSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen keeps the new value; the row shows it at once.
					boolean bNew = !XmlDevice.getBolValue(param.getXmlVal());
					ivSwitch.setImageResource(bNew ? R.drawable.btn_checkbox_sel : R.drawable.btn_checkbox);
					if (m_callBackListener != null) {
						// Callback 0 carries the new value in the form XmlDevice.setBolValue
						// writes it.
						m_callBackListener.onVideoCallBack(0, position, XmlDevice.setBolValue(bNew));
					}
				}
			});
			return viewNew;
		}

		viewNew = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, parent, false);
		((TextView) viewNew.findViewById(R.id.tv_title)).setText(param.getOptionName());
		TextView tvContent = (TextView) viewNew.findViewById(R.id.tv_content);
		String strContent = XmlDevice.getStrValue(strVal);
		String[] arrayNames = param.getSelectorNames();
		if (arrayNames != null) {
			// 选择列表: the value is the index of the shown name ("" or out of range: none shown)
			param.setType(3);
			int s32Index = XmlDevice.getS32Value(strVal);
			strContent = s32Index >= 0 && s32Index < arrayNames.length && strContent.length() > 0 ? arrayNames[s32Index] : "";
		} else if ("TYP".equals(strType) || strVal == null) {
			// nothing to edit: a plain value, or a name alone
			param.setType(0);
			// The arrow is hidden so the row does not look editable.
			viewNew.findViewById(R.id.iv_next).setVisibility(View.GONE);
		} else {
			// S32, STR, TEM, NUM ...: 编辑
			param.setType(1);
			// The scaled text is used only for S32 in a number page with a scale. Otherwise the
			// raw text of the value is shown.
			if ("S32".equals(strType) && m_bIsNumberPage && param.isNumScale()) {
				int s32Value = XmlDevice.getS32Value(strVal);
				strContent = AdapterLower.getScaledText(s32Value, param.getNumScale());
			}
		}
		tvContent.setText(strContent);
		return viewNew;
	}
}
