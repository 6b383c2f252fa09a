/*
 * Holds one row of a parameter list: the raw value string in XmlDevice's "TYPE,args|value" form,
 * which XmlDevice.getStrValue and its siblings read, plus display texts and a selector. The
 * getters and setters do no checks.
 */
package com.tech.struct;

/**
 * 参数列表的一行: the value ("TYPE,args|value"), its name and how the row shows it.
 */
public class StructXmlParam {
	private String		XmlVal;
	private String		OptionName;
	private int			Type;
	private String		Content;
	private String		Content2;
	private String		Title;
	private String		Label;
	private String[]	SelectorNames;
	private int			SelPosition;
	/**
	 * NumScale, DisplayType and Edit have getters but no setters in this class.
	 */
	private int			NumScale;
	private int			DisplayType;
	private boolean		Edit;

	public String getXmlVal() {
		return XmlVal;
	}

	public void setXmlVal(String xmlVal) {
		XmlVal = xmlVal;
	}

	public String getOptionName() {
		return OptionName;
	}

	public void setOptionName(String optionName) {
		OptionName = optionName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContent2() {
		return Content2;
	}

	public void setContent2(String content2) {
		Content2 = content2;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setLabel(String label) {
		Label = label;
	}

	/**
	 * The stored array itself is returned, so a caller that edits it changes this row.
	 */
	public String[] getSelectorNames() {
		return SelectorNames;
	}

	public void setSelectorNames(String[] selectorNames) {
		SelectorNames = selectorNames;
	}

	public int getSelPosition() {
		return SelPosition;
	}

	public void setSelPosition(int selPosition) {
		SelPosition = selPosition;
	}

	/**
	 * A scale of 0 shows the number as it is.
	 */
	public boolean isNumScale() {
		// A negative scale counts as no scale too, the same as 0.
		return NumScale > 0;
	}

	public int getNumScale() {
		return NumScale;
	}

	public int getDisplayType() {
		return DisplayType;
	}

	public boolean isEdit() {
		return Edit;
	}
}
