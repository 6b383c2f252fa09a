/*
 * Builds and reads the device XML protocol. Values travel as typed strings: the setXxxValue
 * methods put a type tag and its arguments before '|', and the getXxxValue methods strip
 * everything up to the first '|' and convert the rest, falling back to 0, false or "" on bad
 * input. setSimplePara wraps a field map into a Root/Second/Third request and serializes it to
 * UTF-8 bytes. parseDocument turns a reply back into a DOM, parseThird flattens its third level
 * into a map, and parseReqIsSuccess and showXmlResultToastTips read its Err field.
 */
package com.tech.xml;

import com.sdviguardhome.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 设备XML协议: values are "TYPE,args|value" strings, requests are
 * &lt;Root DevId=".."&gt;&lt;Second&gt;&lt;Third&gt;fields&lt;/Third&gt;&lt;/Second&gt;&lt;/Root&gt;.
 */
public class XmlDevice {
	public static String setS32Value(int s32Value) {
		// No range is given, so both bounds are 0, e.g. 7 gives "S32,0,0|7".
		return "S32,0,0|" + s32Value;
	}

	public static String setS32Value(int s32Value, int s32Min, int s32Max) {
		return "S32," + s32Min + "," + s32Max + "|" + s32Value;
	}

	public static String setStrValue(String strValue) {
		// The length defaults to the string's own length; null counts as length 0 and is written
		// as empty, e.g. "abc" gives "STR,3|abc" and null gives "STR,0|".
		return setStrValue(strValue, strValue == null ? 0 : strValue.length());
	}

	public static String setStrValue(String strValue, int s32Len) {
		return "STR," + s32Len + "|" + (strValue == null ? "" : strValue);
	}

	public static String setStrValue(float fValue) {
		// The float is sent as text, e.g. 1.5f gives "STR,3|1.5".
		return setStrValue(String.valueOf(fValue));
	}

	public static String setBolValue(boolean bValue) {
		return bValue ? "BOL|T" : "BOL|F";
	}

	public static String setTypValue(int s32Value) {
		return "TYP,0|" + s32Value;
	}

	public static String setTemValue(int s32Value, int s32Min, int s32Max) {
		return "TEM," + s32Min + "," + s32Max + "|" + s32Value;
	}

	/**
	 * The text after '|', the whole text when there is none, "" for null.
	 */
	public static String getStrValue(String strValue) {
		if (strValue == null) {
			return "";
		}
		// Only the first '|' splits, so "STR,3|a|b" gives "a|b".
		int s32Pos = strValue.indexOf('|');
		return s32Pos < 0 ? strValue : strValue.substring(s32Pos + 1);
	}

	public static int getS32Value(String strValue) {
		return changeStrToS32(getStrValue(strValue));
	}

	public static boolean getBolValue(String strValue) {
		// Only an exact "T" after the bar is true; "BOL|F", "", a missing value or a lowercase "t"
		// all give false.
		return "T".equals(getStrValue(strValue));
	}

	public static int getTemValue(String strValue) {
		return changeStrToS32(getStrValue(strValue));
	}

	/**
	 * A malformed number gives 0.
	 */
	public static int changeStrToS32(String strValue) {
		try {
			// A null string throws on trim and lands in the catch, as does a value outside the int
			// range; surrounding spaces are trimmed, so " 42 " gives 42.
			return Integer.parseInt(strValue.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long changeStrToS64(String strValue) {
		try {
			return Long.parseLong(strValue.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static byte[] setSimplePara(String strDevId, String strSecond, String strThird) {
		return setSimplePara(strDevId, strSecond, strThird, null);
	}

	/**
	 * A request to the server: no device id.
	 */
	public static byte[] setSimplePara(String strSecond, String strThird, HashMap<String, String> hmPara) {
		return setSimplePara(null, strSecond, strThird, hmPara);
	}

	public static byte[] setSimplePara(String strDevId, String strSecond, String strThird, HashMap<String, String> hmPara) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("Root");
			// With a null device id the Root element carries no DevId attribute at all.
			if (strDevId != null) {
				root.setAttribute("DevId", strDevId);
			}
			doc.appendChild(root);
			Element third = doc.createElement(strThird);
			// The Second and Third elements are always written, so a null map still yields
			// <Root><Second><Third/></Second></Root>.
			root.appendChild(doc.createElement(strSecond)).appendChild(third);
			if (hmPara != null) {
				// Fields come out in the map's iteration order: arbitrary for a plain HashMap,
				// insertion order for a LinkedHashMap. Each key must be a legal XML element name,
				// or createElement throws and the whole call returns an empty array.
				for (Map.Entry<String, String> entry : hmPara.entrySet()) {
					// setTextContent stores the raw text and the serializer escapes characters
					// such as '<' and '&'.
					third.appendChild(doc.createElement(entry.getKey())).setTextContent(entry.getValue());
				}
			}
			StringWriter writer = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The declared encoding matches the charset of getBytes below, so the XML header and
			// the bytes agree.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString().getBytes("UTF-8");
		} catch (Exception e) {
			LogUtil.e("setSimplePara " + e);
			// Callers get an empty array instead of an exception; the cause is only logged.
			return new byte[0];
		}
	}

	public static Document parseDocument(byte[] data) throws Exception {
		// Malformed or empty bytes make the parser throw to the caller.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	/**
	 * The fields under the third level: name to value text.
	 */
	public static HashMap<String, String> parseThird(Document doc) {
		// LinkedHashMap keeps the reply's field order; a field name that repeats keeps only its
		// last value.
		HashMap<String, String> hmResult = new LinkedHashMap<String, String>();
		Node third = doc.getDocumentElement();
		// Descends two levels from Root, taking the first element child each time and skipping
		// whitespace text, to reach the third-level element; a missing level gives an empty map.
		for (int i = 0; i < 2 && third != null; i++) {
			third = firstElement(third);
		}
		if (third == null) {
			return hmResult;
		}
		for (Node node = third.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// getTextContent joins all text below the field, including the text of nested
				// elements.
				hmResult.put(node.getNodeName(), node.getTextContent());
			}
		}
		return hmResult;
	}

	public static Node firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				return node;
			}
		}
		return null;
	}

	public static boolean parseReqIsSuccess(Document doc, String[] arrayLabels) {
		// Success means the Err field's value after '|' is exactly "00"; a reply without Err gives
		// "" and counts as failure.
		return "00".equals(getStrValue(parseThird(doc).get("Err")));
	}

	public static void showXmlResultToastTips(Document doc, String[] arrayLabels) {
		ToastUtil.showTips(parseReqIsSuccess(doc, arrayLabels) ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
	}
}
