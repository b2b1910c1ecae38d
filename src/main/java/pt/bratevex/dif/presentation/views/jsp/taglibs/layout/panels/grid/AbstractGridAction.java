/*
 * Base for JSP tags nested in a grid that describe a grid action by its icon CSS class, JavaScript
 * code and tooltip, and that locate their enclosing Grid tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public abstract class AbstractGridAction extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= -3092306006108618885L;
	private String				iconCssClass;
	private String				jsCode;
	private Grid		parentGrid			= null;
	private String				tooltip;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		iconCssClass = null;
		jsCode = null;
		parentGrid = null;
		tooltip = null;
	}

	public String getCssClass() {
		return iconCssClass;
	}

	public void setCssClass(String iconCssClass) {
		this.iconCssClass = iconCssClass;
	}

	public String getJsCode() {
		return jsCode;
	}

	public void setJsCode(String jsCode) {
		this.jsCode = jsCode;
	}

	/**
	 * Finds the parent grid tag.
	 */
	public Grid getParentToolbarTag() {
		// The ancestor search runs once and is cached until cleanUp. It yields null when the tag
		// is not inside a Grid.
		if (this.parentGrid == null) {
			this.parentGrid = (Grid) findAncestorWithClass(this, Grid.class);
		}
		return this.parentGrid;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
