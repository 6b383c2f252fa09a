package com.tech.struct;

import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 设备XML应答: the document, the element path down its first children (the last is the request name)
 * and the fields a task asked for.
 */
public class StructDocument {
	private Document				m_document;
	private String[]				m_arrayLabels;
	/**
	 * Filled by TaskDispatcher.onReply before the screens get the reply. It stays empty when no
	 * task matched.
	 */
	private HashMap<String, Object>	m_hmData	= new HashMap<String, Object>();

	public StructDocument(Document document) {
		m_document = document;
		List<String> listLabels = new ArrayList<String>();
		Element element = document.getDocumentElement();
		// Root, second and third level; the level below holds the values
		while (element != null && listLabels.size() < 3) {
			listLabels.add(element.getTagName());
			// A missing first element ends the walk, so a shallow document gives fewer than three
			// labels.
			element = (Element) XmlDevice.firstElement(element);
		}
		m_arrayLabels = listLabels.toArray(new String[0]);
	}

	public Document getDocument() {
		return m_document;
	}

	public String[] getArrayLabels() {
		return m_arrayLabels;
	}

	public HashMap<String, Object> getHmData() {
		return m_hmData;
	}
}
