/*
 * Checks XmlDevice's text forms for values, such as "S32,0,10|7", and that each setter's output
 * reads back through the matching getter. It also checks that bad input yields 0 or an empty
 * string. Finally, it checks that a request built by setSimplePara parses back into labels, the
 * DevId attribute and third-level fields.
 */
package com.tech.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tech.struct.StructDocument;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class XmlDeviceTest {
	@Test
	public void valueFormsReadBack() {
		assertEquals("S32,0,10|7", XmlDevice.setS32Value(7, 0, 10));
		assertEquals(7, XmlDevice.getS32Value(XmlDevice.setS32Value(7)));
		// A negative temperature survives the round trip within the -100 to 100 range.
		assertEquals(-40, XmlDevice.getTemValue(XmlDevice.setTemValue(-40, -100, 100)));
		assertEquals("STR,11|1234", XmlDevice.setStrValue("1234", 11));
		assertTrue(XmlDevice.getBolValue(XmlDevice.setBolValue(true)));
		assertFalse(XmlDevice.getBolValue(XmlDevice.setBolValue(false)));
		assertEquals(3, XmlDevice.getS32Value(XmlDevice.setTypValue(3)));
	}

	@Test
	public void malformedValuesGiveZeroOrEmpty() {
		// A non-numeric value after the bar gives 0 instead of an exception.
		assertEquals(0, XmlDevice.getS32Value("S32,0,10|ten"));
		assertEquals(0, XmlDevice.getS32Value(null));
		assertEquals("", XmlDevice.getStrValue(null));
		// Text with no type prefix is returned as it is.
		assertEquals("00", XmlDevice.getStrValue("00"));
		// Trailing junk makes the whole number 0, not the leading 12.
		assertEquals(0L, XmlDevice.changeStrToS64("12x"));
	}

	@Test
	public void requestParsesIntoLabelsAndFields() throws Exception {
		HashMap<String, String> hmPara = new HashMap<String, String>();
		hmPara.put("Code", XmlDevice.setS32Value(1));
		hmPara.put("Err", "01");
		Document doc = XmlDevice.parseDocument(XmlDevice.setSimplePara("DEV1", "Host", "SetVolume", hmPara));
		// The labels are the element path from the root down to the command.
		assertArrayEquals(new String[] {"Root", "Host", "SetVolume"}, new StructDocument(doc).getArrayLabels());
		assertEquals("DEV1", doc.getDocumentElement().getAttribute("DevId"));
		assertEquals(1, XmlDevice.getS32Value(XmlDevice.parseThird(doc).get("Code")));
		// The reply check is false for this document, whose Err is "01".
		assertFalse(XmlDevice.parseReqIsSuccess(doc, null));
	}
}
