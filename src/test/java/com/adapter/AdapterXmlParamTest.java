/*
 * Builds one view per row of AdapterXmlParam from six StructXmlParam rows that have different
 * value forms and starting types. It then checks three things: that getView rewrites each row's
 * type from its value, that switch and row clicks reach the callback as (what, position,
 * parameter), and what text each row shows. All views are built before any click, so the types are
 * checked after every row has been bound.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterXmlParamTest {
	/**
	 * Every row shares the same name, title, content and content2; only the value, the selector
	 * names and the starting type vary.
	 */
	private static StructXmlParam row(String strVal, String[] arrayNames, int s32Type) {
		StructXmlParam param = new StructXmlParam();
		param.setXmlVal(strVal);
		param.setOptionName("Name");
		param.setSelectorNames(arrayNames);
		param.setType(s32Type);
		param.setTitle("500");
		param.setContent("192.168.1.20");
		param.setContent2("1");
		return param;
	}

	private static String text(View view, int s32Id) {
		return ((TextView) view.findViewById(s32Id)).getText().toString();
	}

	@Test
	public void rowKindsSetTheirTypeAndCallBack() {
		List<StructXmlParam> list = new ArrayList<StructXmlParam>();
		list.add(row(XmlDevice.setBolValue(true), null, 1));
		list.add(row(XmlDevice.setTypValue(1), new String[] {"A", "B"}, 0));
		list.add(row(XmlDevice.setTemValue(-5, -100, 100), null, 0));
		list.add(row(XmlDevice.setTypValue(2), null, 1));
		list.add(row(null, null, 23));
		list.add(row(null, null, 24));
		AdapterXmlParam adapter = new AdapterXmlParam(RuntimeEnvironment.getApplication(), list);
		final List<String> calls = new ArrayList<String>();
		adapter.setCallBackListener((nWhat, nPosition, strPara) -> calls.add(nWhat + "," + nPosition + "," + strPara));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View[] views = new View[list.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = adapter.getView(i, null, parent);
		}

		// Row 0 held BOL true, so tapping its switch reports the flipped value BOL|F with what 0.
		// Row 4 reports what 2 together with its content.
		views[0].findViewById(R.id.iv_switch).performClick();
		views[4].performClick();
		assertEquals("[0,0,BOL|F, 2,4,192.168.1.20]", calls.toString());
		// The starting types were 1, 0, 0, 1, 23 and 24; binding turns them into these.
		int[] types = {0, 3, 1, 0, 23, 24};
		for (int i = 0; i < types.length; i++) {
			assertEquals("row " + i, types[i], list.get(i).getType());
		}
		// A TYP value of 1 with names A and B shows the name at index 1.
		assertEquals("B", text(views[1], R.id.tv_content));
		assertEquals("-5", text(views[2], R.id.tv_content));
		assertEquals("500 1", text(views[5], R.id.tv_title) + " " + text(views[5], R.id.tv_content2));
	}
}
