package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

/**
 * 参数编辑: edits one value "TYPE,args|value" (IT_TITLE, IT_PARA) and returns it as IT_PARA in the
 * same form. S32 and TEM must be numbers within min..max (when min < max), STR at most its length;
 * an empty or out-of-range value is refused and the screen stays.
 */
public class MaEditParaActivity extends MaBaseActivity {
	private EditText	m_etPara;
	/**
	 * This is the part before '|'. It is returned unchanged in front of the new value.
	 */
	private String		m_strHead;
	/**
	 * The head split on commas: [0] is the type, [1] and [2] are its bounds or length.
	 */
	private String[]	m_arrayArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_para);
		setBackButton();
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("IT_TITLE"));
		String strPara = intent.getStringExtra("IT_PARA");
		if (strPara == null) {
			// A missing IT_PARA gives an empty head with no type, so the value is edited as free
			// text.
			strPara = "";
		}
		int s32Pos = strPara.indexOf('|');
		// For example "S32,0,100|25" gives the head "S32,0,100". Without a '|' the whole string is
		// the head.
		m_strHead = s32Pos < 0 ? strPara : strPara.substring(0, s32Pos);
		m_arrayArgs = m_strHead.split(",");

		m_etPara = (EditText) findViewById(R.id.et_para);
		m_etPara.setText(XmlDevice.getStrValue(strPara));
		TextView tvRange = (TextView) findViewById(R.id.tv_range);
		if (isNumber()) {
			m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			// The range is shown only when min < max. "S32,0,0" or a bare "S32" means no bound.
			if (getArg(1) < getArg(2)) {
				tvRange.setText(getString(R.string.edit_para_range, getArg(1), getArg(2)));
			}
		} else if ("STR".equals(m_arrayArgs[0]) && getArg(1) > 0) {
			tvRange.setText(getString(R.string.edit_para_length, getArg(1)));
		}

		Button btnSave = (Button) findViewById(R.id.btn_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(R.string.all_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is trimmed before checking, so surrounding spaces are neither stored
				// nor counted against a STR length.
				String strValue = checkValue(m_etPara.getText().toString().trim());
				if (strValue == null) {
					ToastUtil.showTips(R.string.edit_para_err);
					return;
				}
				Intent intentResult = new Intent();
				// For example, head "S32,0,100" with value 25 returns "S32,0,100|25".
				intentResult.putExtra("IT_PARA", m_strHead + "|" + strValue);
				setResult(RESULT_OK, intentResult);
				finish();
			}
		});
	}

	private boolean isNumber() {
		return "S32".equals(m_arrayArgs[0]) || "TEM".equals(m_arrayArgs[0]);
	}

	/**
	 * The number at index s32Index of the head ("S32,min,max"), 0 when missing.
	 */
	private int getArg(int s32Index) {
		// A missing index gives 0. So in "S32" alone min and max are both 0, and no bound applies.
		return s32Index < m_arrayArgs.length ? XmlDevice.changeStrToS32(m_arrayArgs[s32Index]) : 0;
	}

	/**
	 * The value to return, or null when it is refused.
	 */
	private String checkValue(String strValue) {
		if (strValue.length() == 0) {
			return null;
		}
		if (isNumber()) {
			int s32Value;
			try {
				s32Value = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				return null;
			}
			// With "S32,1,10", 0 and 11 are refused while 1 and 10 are kept.
			if (getArg(1) < getArg(2) && (s32Value < getArg(1) || s32Value > getArg(2))) {
				return null;
			}
			// The parsed number is returned, not the typed text, so "007" is saved as "7".
			return String.valueOf(s32Value);
		}
		// The length counts chars. A limit of 0 or a missing limit means any length passes.
		if ("STR".equals(m_arrayArgs[0]) && getArg(1) > 0 && strValue.length() > getArg(1)) {
			return null;
		}
		return strValue;
	}
}
