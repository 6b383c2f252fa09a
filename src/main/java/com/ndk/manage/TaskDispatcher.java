package com.ndk.manage;

import com.MaApplication;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 任务分发: XML tasks are sent one at a time; the reply to the current task gets the fields named by
 * its string array in StructDocument.getHmData(), then the next task is sent.
 */
public class TaskDispatcher {
	private static final TaskDispatcher	s_taskDispatcher	= new TaskDispatcher();
	private final LinkedList<StructTask>	m_listTask	= new LinkedList<StructTask>();

	public static TaskDispatcher getInstance() {
		return s_taskDispatcher;
	}

	public synchronized void addTask(StructTask task) {
		m_listTask.add(task);
		// Only a task added to an empty queue is sent here. The others go out from onReply, so one
		// task at a time is waiting.
		if (m_listTask.size() == 1) {
			sendTask(task);
		}
	}

	private void sendTask(StructTask task) {
		byte[] data = XmlDevice.setSimplePara(task.getSecondLabel(), task.getThirdLabel(), task.getMapLabel());
		NetManage.getSingleton().reqTap(data, task.getTapDef());
	}

	/**
	 * Called on the main thread for each XML reply before the screens get it.
	 */
	synchronized void onReply(StructDocument structDoc) {
		// Synchronized with addTask, so a task added during a reply is neither sent twice nor
		// skipped.
		StructTask task = m_listTask.peek();
		String[] arrayLabels = structDoc.getArrayLabels();
		// A reply whose last label differs from the current task's third label goes on to the
		// screens and leaves the queue as it is.
		if (task == null || !task.getThirdLabel().equals(arrayLabels[arrayLabels.length - 1])) {
			return;
		}
		HashMap<String, Object> hmData = structDoc.getHmData();
		HashMap<String, String> hmThird = XmlDevice.parseThird(structDoc.getDocument());
		// 'Ln' gathers the list rows. Any other name takes the value of the matching third-level
		// field, and a name missing from the reply is left out.
		for (String strField : MaApplication.getContext().getResources().getStringArray(task.getResId())) {
			if ("Ln".equals(strField)) {
				hmData.put(strField, parseList(structDoc));
			} else if (hmThird.containsKey(strField)) {
				hmData.put(strField, XmlDevice.getStrValue(hmThird.get(strField)));
			}
		}
		// Removed only after its fields are filled, so the next peek gives the following task.
		m_listTask.poll();
		if (!m_listTask.isEmpty()) {
			sendTask(m_listTask.peek());
		}
	}

	/**
	 * The rows under Ln, each a map of its fields.
	 */
	private List<HashMap<String, Object>> parseList(StructDocument structDoc) {
		List<HashMap<String, Object>> listRows = new ArrayList<HashMap<String, Object>>();
		// This is the third level: root, then its first element, then that one's first element.
		Node third = XmlDevice.firstElement(XmlDevice.firstElement(structDoc.getDocument().getDocumentElement()));
		for (Node ln = third.getFirstChild(); ln != null; ln = ln.getNextSibling()) {
			if (!"Ln".equals(ln.getNodeName())) {
				continue;
			}
			for (Node row = ln.getFirstChild(); row != null; row = row.getNextSibling()) {
				// Text nodes between elements, such as whitespace, are skipped.
				if (row.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				HashMap<String, Object> hmRow = new HashMap<String, Object>();
				for (Node field = row.getFirstChild(); field != null; field = field.getNextSibling()) {
					if (field.getNodeType() == Node.ELEMENT_NODE) {
						hmRow.put(field.getNodeName(), XmlDevice.getStrValue(field.getTextContent()));
					}
				}
				listRows.add(hmRow);
			}
		}
		return listRows;
	}
}
