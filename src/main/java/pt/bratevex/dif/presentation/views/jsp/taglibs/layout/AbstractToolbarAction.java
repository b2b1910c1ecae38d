/*
 * Base for tags that describe one toolbar button: it keeps an id, tooltip, icon and button CSS
 * classes and JavaScript code, and finds the nearest IToolbar ancestor for subclasses to add to.
 * cleanUp clears every field, including the cached toolbar, so a reused instance searches again.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar;

public abstract class AbstractToolbarAction extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -3092306006108618885L;

	private String buttonCssClass;
	private String iconCssClass;
	private String id;
	private String jsCode;
	private IToolbar parentToolbar = null;
	private String tooltip;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		
		this.buttonCssClass = null;
		this.iconCssClass = null;
		this.jsCode = null;
		this.parentToolbar = null;
		this.tooltip = null;
		this.id = null;
	}

	public String getButtonCssClass() {
		return buttonCssClass;
	}

	public void setButtonCssClass(String cssClass) {
		this.buttonCssClass = cssClass;
	}


	/**
	 * The cssClass attribute is stored in iconCssClass; the button's own class has separate
	 * accessors, getButtonCssClass and setButtonCssClass.
	 */
	public String getCssClass() {
		return iconCssClass;
	}

	public void setCssClass(String cssClass) {
		this.iconCssClass = cssClass;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJsCode() {
		return jsCode;
	}

	public void setJsCode(String jsCode) {
		this.jsCode = jsCode;
	}

	/**
	 * Searches ancestors once and caches the hit. A null result is not cached, so when no toolbar
	 * exists every call searches again; Action calls this twice in its end tag.
	 */
	public IToolbar getParentToolbarTag() {
		if (parentToolbar == null) {
			parentToolbar = (IToolbar) findAncestorWithClass(this, IToolbar.class);
		}
		return parentToolbar;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
