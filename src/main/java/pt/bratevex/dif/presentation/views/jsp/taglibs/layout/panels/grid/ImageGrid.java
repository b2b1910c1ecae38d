/*
 * Renders an image grid panel from a JSP tag. doStartTag qualifies the ajax event with the stage
 * ID and registers the grid CSS. It then builds a fresh ImageGridDefinition from the tag
 * attributes and asks for the body to be buffered. customDoEndTag adds the toolbar items, wraps
 * the definition with the alignment and prints the HTML produced by the web UI generator. The end
 * step reads the definition made at start, so doStartTag must run first, and cleanUp puts every
 * attribute back to its default so the next use of the instance starts clean.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ImageGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.utils.config.ConfigurationException;

public class ImageGrid extends AbstractGridTag {

	private static final long serialVersionUID = -6951533529287407890L;
	
	/**
	 * Panel alignment (default is center)
	 */
	private PanelAlignment align = PanelAlignment.CENTER;
	
	/**
	 * Initial collapsed state (defaults to false)
	 */
	private boolean collapsed = false;
	
	/**
	 * Collapsible panel (defaults to false)
	 */
	private boolean collapsible = false;
	
	/**
	 * Panel's height
	 */
	private Integer height;
	
	/**
	 * The ImageGridDefinition object created on {@link #doStartTag()}
	 */
	private ImageGridDefinition imageGridDefinition;

	/**
	 * Width of the rendered images
	 */
	private Long imageWidth;
	
	/**
	 * Message displayed when no data in the grid
	 */
	private String noDataMessage;
	
	/**
	 * If true border is rendered on panel (default is true)
	 */
	private boolean showBorder = true;
	
	/**
	 * If true the panel header is displayed (default is true)
	 */
	private boolean showHeader = true;
	
	/**
	 * Panel's width
	 */
	private String width;
	
	
	@Override
	public void addFootnotes(List<FootnoteBean> footnotes){
		
	}
	
	@Override
	protected void cleanUp() {
		// The parent's cleanup runs first. This method then resets both inherited attributes (ajax
		// event, grouping, id, title, toolbar actions, top-panel flags) and this tag's own
		// attributes to the same defaults the field initializers give.
		super.cleanUp();
		
		this.ajaxEvent = null;
		this.groupColumn = null;
		this.groupDir = null;
		this.id = null;
		this.renderInnerContentOnTopPanel = true;
		this.title = null;
		this.height = null;
		this.noDataMessage = null;
		this.width = null;
		// A new list is assigned instead of clearing the old one, so a list object taken before
		// cleanup keeps its items.
		this.toolbarActions = new ArrayList<>();
		this.showBorder = true;
		this.showHeader = true;
		this.renderOnTopPanel = true;
		this.imageWidth = null;
		this.align = PanelAlignment.CENTER;
		this.collapsed = false;
		this.collapsible = false;
		
	}

	@Override
	protected void customDoEndTag() throws JspException {
		
		// Parent end handling runs before the toolbar items are copied, so any items present at
		// this point reach the definition before it is rendered.
		super.customDoEndTag();
		
		getImageGridDefinition().addToolbarItems(getToolbarItems());
		
		JspWriter out = super.pageContext.getOut();
        try {
        	// Wraps the definition built in doStartTag; the only panel setting applied here is
        	// alignment, which defaults to CENTER.
        	GridPanelDefinition<ImageGridDefinition> panelDefinition = new GridPanelDefinition<ImageGridDefinition>(getImageGridDefinition());
        	panelDefinition.setAlign(getAlign());
        	out.print(AbstractDIFTag.getWebUIHTMLGenerator().getImageGrid(this, panelDefinition));
        } catch (IOException e) {
            // Both write failures and configuration failures from the generator are rethrown as
            // JspException, so the container sees one exception type.
            throw new JspException(e);
        } catch (ConfigurationException e) {
			throw new JspException(e);
		}
	}
	
	@Override
	public int doStartTag() throws JspException {
		
		// Each start of the tag gets a new footnotes manager, so footnotes from an earlier use are
		// not kept.
		super.theFootnotesManager = new FootnotesManager();
		
		// An event without a colon is prefixed with the stage ID; for example "refresh" becomes
		// "<stageID>:refresh", while "other:refresh" is left as is, and a null event stays null.
		if ( (super.getAjaxEvent() != null) && (!super.getAjaxEvent().contains(":")) ) {
			super.setAjaxEvent(getStageInstance().getID() + ":" + super.getAjaxEvent());
		}
		
		// Adds the grid style sheet from the style provider to the enclosing document's
		// contributions.
		getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());
		
		// This runs after the event qualification above, so setAjaxEvent below copies the prefixed
		// form.
		this.imageGridDefinition = new ImageGridDefinition(getId(), this);
		this.imageGridDefinition.setTitle(getTitle());
		this.imageGridDefinition.setAjaxEvent(getAjaxEvent());
		this.imageGridDefinition.setNoDataMessage(getNoDataMessage());
		this.imageGridDefinition.setWidth(getWidth());
		// The Integer height is passed as text: 300 becomes "300" and a missing height stays null.
		this.imageGridDefinition.setHeight(getHeight() == null ? null : getHeight().toString());
		this.imageGridDefinition.setCollapsed(isCollapsed());
		this.imageGridDefinition.setCollapsible(isCollapsible());
		this.imageGridDefinition.setShowBorder(isShowBorder());
		this.imageGridDefinition.setShowHeader(isShowHeader());
		this.imageGridDefinition.setImageWidth(getImageWidth());
		
		// The definition is always marked read-only, whatever the tag attributes say.
		this.imageGridDefinition.setReadonly(true);

		
		
		Tabs parentTabPanel =  getTabsContainerTag();
		// Records the id of the enclosing Tabs tag, or null when getTabsContainerTag() returns
		// null.
		this.imageGridDefinition.setParentTabsPanelId(parentTabPanel == null ? null : parentTabPanel.getId());
		
		// Asks the container to buffer the tag body, so nested content is evaluated before
		// customDoEndTag renders the panel.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public PanelAlignment getAlign() {
		return align;
	}

	public void setAlign(PanelAlignment align) {
		this.align = align;
	}
	
	/**
	 * Returns the definition built in doStartTag; it is null until that method has run on this
	 * instance.
	 */
	@Override
	public AbstractGridDefinition getDefinition() {
		return imageGridDefinition;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
	
	public ImageGridDefinition getImageGridDefinition() {
		return imageGridDefinition;
	}

	public Long getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(Long imageWidth) {
		this.imageWidth = imageWidth;
	}

	public String getNoDataMessage() {
		return noDataMessage;
	}

	public void setNoDataMessage(String noDataMessage) {
		this.noDataMessage = noDataMessage;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}
	
	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}
	
}
