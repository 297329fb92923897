/*
 * Holds one menu row or module tab: id names the row, module_id the module and outlink its link.
 * All five values are strings kept exactly as given, with no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * A menu row or module tab from the server: title, icon, module and outlink.
 */
public class ModuleBean {
	private String id;
	private String module_id;
	private String title;
	private String icon;
	private String outlink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
}
