package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.AbstractTreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;

/**
 * Tag that renders a tree of items, either as a panel inside an enclosing panel container or on
 * its own.
 */
public class Tree extends AbstractTreeItemContainer {

	/**
	 * Request parameter holding the selected item id. PropertiesEditor reads it to build its
	 * title.
	 */
	public static final String	SELECTED_ID_PARAM	= "selecteditem";

	private static final long	serialVersionUID	= -1886619212414728803L;

	private String				ajaxEvent			= null;
	private PanelAlignment		align				= PanelAlignment.CENTER;
	/**
	 * Left null when not given, so the definition keeps its own default.
	 */
	private Boolean				autoNumberPrefix;
	private Boolean				border				= true;
	private Boolean				collapsed			= false;
	private Boolean				collapsible			= false;
	private Integer				height				= null;
	private String				title				= null;
	private String				width				= null;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		// Items are cleared so a reused instance does not render the previous tree's items.
		clearItems();
		height = null;
	}

	@Override
	protected void customDoEndTag() throws JspException {
		try {
			getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());

			JspWriter out = pageContext.getOut();
			TreeDefinition def = new TreeDefinition(getId());

			def.setBorder(getBorder());
			def.setHeight(getHeight());
			def.setWidth(getWidth());
			def.setCanCollapse(getCollapsible());
			def.setCollapsed(getCollapsed());
			def.setAlign(getAlign());
			def.setTitle(getTitle());
			def.setType(PanelType.TREE);
			def.setItems(getItems());
			def.setAjaxEvent(getAjaxEvent());
			// Read from the field, not the getter, because the getter turns null into false and
			// would override the definition's default.
			if (this.autoNumberPrefix != null) {
				def.setAutoNumberPrefix(this.autoNumberPrefix);
			}
			// Rich client inside a panel container: the container renders the tree. Rich client
			// alone: an empty div with the tag id is written and the script contribution fills it.
			// Any other level gets server-generated HTML.
			if (UILevel.RICH_CLIENT.equals(getUILevel())) {
				IPanelContainer panelContainer = getPanelContainerTag();

				if (panelContainer != null) {
					panelContainer.addPanel(def);
				} else {
					out.println("<div id=\"" + id + "\"></div>");
					def.setTargetElementID(id);
					getDocumentTag().getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getTree(this, def, true, getTagMessages()));
				}
			} else {
				out.println(AbstractDIFTag.getWebUIHTMLGenerator().getTree(this, def));
			}
		} catch (IOException exception) {
			// Write failures surface as a JspException instead of being swallowed.
			throw new JspException("Could not write to the page!", exception);
		}
	}

	/**
	 * @return the AJAX event that loads the tree's nodes
	 */
	public String getAjaxEvent() {
		return ajaxEvent;
	}

	/**
	 * @return the align
	 */
	public PanelAlignment getAlign() {
		return align;
	}

	/**
	 * @return the border
	 */
	public Boolean getBorder() {
		return border;
	}

	/**
	 * @return the collapsed
	 */
	public Boolean getCollapsed() {
		return collapsed;
	}

	/**
	 * @return the collapsible
	 */
	public Boolean getCollapsible() {
		return collapsible;
	}

	/**
	 * @return the height
	 */
	public Integer getHeight() {
		return height;
	}

	/**
	 * @return the enclosing panel container tag, or null if there is none
	 */
	public IPanelContainer getPanelContainerTag() {
		return (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * A bare event name is qualified with the stage instance ID, e.g. "load" becomes
	 * "<stageID>:load".
	 *
	 * @param ajaxEvent the ajaxEvent to set
	 */
	public void setAjaxEvent(String ajaxEvent) {
		if (ajaxEvent != null && !ajaxEvent.contains(":"))
			ajaxEvent = getStageInstance().getID() + ":" + ajaxEvent;
		this.ajaxEvent = ajaxEvent;
	}

	/**
	 * @param align the align to set
	 */
	public void setAlign(PanelAlignment align) {
		this.align = align;
	}

	/**
	 * @param autoNumberPrefix the autoNumberPrefix to set
	 */
	public void setAutoNumberPrefix(Boolean autoNumberPrefix) {
		this.autoNumberPrefix = autoNumberPrefix;
	}

	/**
	 * @return the autoNumberPrefix
	 */
	public Boolean getAutoNumberPrefix() {
		return autoNumberPrefix != null && autoNumberPrefix;
	}

	/**
	 * @param border the border to set
	 */
	public void setBorder(Boolean border) {
		this.border = border;
	}

	/**
	 * @param collapsed the collapsed to set
	 */
	public void setCollapsed(Boolean collapsed) {
		this.collapsed = collapsed;
	}

	/**
	 * @param collapsible the collapsible to set
	 */
	public void setCollapsible(Boolean collapsible) {
		this.collapsible = collapsible;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}
}
