/*
 * Tag for a paged container whose active page can come from the request or the session. doStartTag
 * settles activePage and hasIndexPage before delegating to the panel-container start. Later,
 * buildPanels packs the attributes, the buffered body, the panel container definition and the
 * inner complex panels into a PageContainerDefinition, which the HTML generator prints.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PageContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;

/**
 * This class will instantiate a page container object.<br />
 * This page container object has two different layouts:
 * {@link PageContainer#BOX} or {@link PageContainer#MENU}.<br />
 * The default layout is {@link PageContainer#BOX}.
 */
public class PageContainer
	extends AbstractPanelContainer {

	public static final String 	BOX 				= "box";
	public static final String 	MENU 				= "menu";
	private static final long 	serialVersionUID 	= -8701318340534507430L;

	private Integer activePage;
	private Boolean hasIndexPage;
	private String layout = BOX;
	
	@Override
	protected void buildPanels(JspWriter out, PanelContainerDefinition panelContainerDefinition) throws IOException {
		
		BodyContent 			bodyContent 	= getBodyContent();
		PageContainerDefinition definition 		= new PageContainerDefinition(getId());
		
		definition.setTitle(getTitle());
		definition.setLayout(getLayout());
		definition.setActivePage(getActivePage());
		definition.setHasIndexPage(getHasIndexPage());
		definition.setHeight(getHeight());
		// A missing body is sent as an empty string, so the generator always receives non-null
		// body text.
		definition.setBody(bodyContent == null ? "" : bodyContent.getString());

		definition.setPanelContainerDefinition(getPanelContainerDefinition());
		
		definition.setInnerComplexPanels(getInnerComplexPanels());
		
	    out.print(getWebUIHTMLGenerator().getPageContainer(this, definition));
	}

	@Override
	protected void cleanUp() {
		this.activePage 	= null;
		this.hasIndexPage 	= null;
		// Restores the BOX default, and clears the title, before the superclass clean-up runs.
		this.layout 		= "box";
		setTitle(null);
		super.cleanUp();
	}
	
	@Override
	public int doStartTag() throws JspException {
		
		// The request parameter name has no id prefix, so it applies to every page container in
		// the request. The session fallback is per container: for id "tabs" it reads the attribute
		// "tabspageContainerIndex".
		Object pageParameter = getDIFRequest().getParameter("pageContainerIndex");
		
		if (pageParameter == null)
			pageParameter = getDIFSession().getAttribute(getId() + "pageContainerIndex");
		
		// A found value must parse as an integer, or parseInt throws. With neither source, an
		// attribute value other than 0 is kept, and null or 0 becomes 1: activePage 0 gives 1,
		// activePage 3 stays 3.
		if (pageParameter != null)
			this.activePage = Integer.parseInt(pageParameter.toString());
		else 
			if ((activePage == null) || (activePage == 0))
				this.activePage = 1;
		
		if (this.hasIndexPage == null)
			this.hasIndexPage = true;
		
		// Its return value is not used; the body is always buffered so buildPanels can read it.
		super.doStartTag();
		
		return EVAL_BODY_BUFFERED;
	}

	public Integer getActivePage() {
		return activePage;
	}

	public void setActivePage(int activePage) {
		this.activePage = activePage;
	}

	public void setActivePage(Integer activePage) {
		this.activePage = activePage;
	}

	public Boolean getHasIndexPage() {
		return hasIndexPage;
	}

	public void setHasIndexPage(Boolean hasIndexPage) {
		this.hasIndexPage = hasIndexPage;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		// Null, empty or blank input falls back to BOX; for example "  " becomes "box".
		if ((layout == null) || ("".equals(layout.trim()))) {
			this.layout = PageContainer.BOX;
		} else {
			this.layout = layout;
		}
	}

	@Override
	public boolean isPanelContainer() {
		return false;
	}
	
}
