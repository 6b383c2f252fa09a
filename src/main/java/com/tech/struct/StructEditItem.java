package com.tech.struct;

/**
 * 菜单行: a row's title and its kind (7: title and arrow).
 */
public class StructEditItem {
	private String	Title;
	/**
	 * Kept, but AdapterSimpleEdit draws every row alike whatever the kind.
	 */
	private int		Type;

	public StructEditItem(String title, int type) {
		Title = title;
		Type = type;
	}

	public String getTitle() {
		return Title;
	}
}
