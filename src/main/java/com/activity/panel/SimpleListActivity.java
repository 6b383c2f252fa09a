/*
 * Single-choice list screen. It reads the items and the current index from the intent, checks that
 * row, and on any tap returns the tapped index and closes.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;
import com.tech.xml.XmlDevice;

/**
 * 单选列表: shows STRING_LIST under IT_TITLE with the current choice checked (IT_PARA "TYP,..|n"
 * or SEL_ITEM_POS n) and returns the picked index as IT_PARA (XmlDevice.setTypValue).
 */
public class SimpleListActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setBackButton();
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("IT_TITLE"));
		String[] arrayItem = intent.getStringArrayExtra("STRING_LIST");
		// A missing STRING_LIST gives an empty list rather than a failure.
		if (arrayItem == null) {
			arrayItem = new String[0];
		}
		// IT_PARA wins whenever present, even if SEL_ITEM_POS is also set. With neither extra, -1
		// leaves no row checked.
		int s32Sel = intent.hasExtra("IT_PARA") ? XmlDevice.getS32Value(intent.getStringExtra("IT_PARA"))
				: intent.getIntExtra("SEL_ITEM_POS", -1);

		ListView lvItem = (ListView) findViewById(R.id.lv_setting_system);
		lvItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvItem.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, arrayItem));
		// An index outside 0..length-1 is ignored; for example, 5 with three items checks nothing.
		if (s32Sel >= 0 && s32Sel < arrayItem.length) {
			lvItem.setItemChecked(s32Sel, true);
		}
		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				Intent intentResult = new Intent();
				// Only the tapped position is sent, packed by XmlDevice.setTypValue. Tapping the
				// row that is already checked still returns and closes.
				intentResult.putExtra("IT_PARA", XmlDevice.setTypValue(s32Position));
				setResult(RESULT_OK, intentResult);
				finish();
			}
		});
	}
}
