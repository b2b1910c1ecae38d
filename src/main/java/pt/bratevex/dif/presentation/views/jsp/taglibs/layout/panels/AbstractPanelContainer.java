/*
 * Provides a base JSP tag for panel containers. Its attribute values are turned into a
 * PanelContainerDefinition the first time getPanelContainerDefinition is called, and that object
 * is then cached until cleanUp. Nested panels call addPanel, which switches off responsive UI mode
 * and adds them to this container's definition. At the end tag, buildPanels takes one of two
 * paths. If a bound parent container exists that is not a Wizard, this container registers itself
 * as a panel of that parent. Otherwise it renders itself through the web UI HTML generator and,
 * when it sits inside a page container's panel, records its id in that page container's
 * innerComplexPanels map.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.PageContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

public class AbstractPanelContainer extends AbstractInnerDIFTag implements IPanelContainer {

	private static final long						serialVersionUID			= 8610587468649541455L;

	/**
	 * Maps a panel id to the ids of containers rendered inside that panel. Descendant containers
	 * fill it in buildPanels, on the map of their PageContainer ancestor.
	 */
	protected Map<String, List<String>>			   innerComplexPanels		 = new HashMap<String, List<String>>();

	/**
	 * Built on demand by getPanelContainerDefinition and set back to null by cleanUp.
	 */
	protected PanelContainerDefinition           panelContainerDefinition;

	private PanelAlignment						   align					 = PanelAlignment.CENTER;

	private Boolean							       bindToParentPanel		 = true;

	private Boolean							       border					 = true;

	private Boolean							       collapsed				 = false;

	private Boolean							       collapsible               = false;

	private Integer                              height                    = null;

	/**
	 * Holds JavaScript snippets from addOnRenderAction; the list is passed to the definition when
	 * the definition is first built.
	 */
	private List<String>							 onRenderActions   = new ArrayList<String>();

	private Boolean								     resizable				   = false;

	private Boolean								     showIndex				   = true;

	private Boolean							         split					     = true;

	Boolean										         plain                 = false;

	private String								       title                 = null;

	private PanelType							       type                  = PanelType.SIMPLE;

	private String                               width                 = null;

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#addOnRenderAction(java.lang.String)
	 */
	@Override
	public void addOnRenderAction(String actionJSCode) {
		onRenderActions.add(actionJSCode);
	}


	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#addPanel(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition)
	 */
	@Override
	public void addPanel(PanelDefinition panel) {

		//disable ResponsiveUI mode
		setResponsiveUIMode(false);
		if (DIFStartupConfiguration.getDeveloperMode()) {
			// The message is only logged in developer mode, but responsive UI mode is switched off
			// in every case.
			DIFLogger.getLogger().info("ResponsiveUI Mode disabled for stage " + getStageInstance().getID() + " due to incompatible panel (id:" + getId() + ") with childs.");
		}

		// This creates the definition on first use, which snapshots the container's attributes as
		// they are at this moment.
		getPanelContainerDefinition().addPanel(panel);
	}

	protected void buildPanels(JspWriter out, PanelContainerDefinition panelContainerDefinition) throws IOException, ConfigurationException {

		// body stays null when the tag had no body; both branches below check for or pass that
		// null.
		String body = bodyContent == null?null:bodyContent.getString();

		IPanelContainer parentPanelContainer = getPanelContainerTag();

		// When there is no bound parent, or the parent is a Wizard, the container takes the else
		// branch and renders itself on its own.
		if (parentPanelContainer != null && !(parentPanelContainer instanceof Wizard)) {

			PanelDefinition panel = new PanelDefinition(getPanelContainerDefinition());
			panel.setAlign(getAlign());

			//if not RICH Client UI, write content in the TAG
			if (getUILevel() != UILevel.RICH_CLIENT) {
				// Below rich client level, the content goes into a div whose id is the definition
				// id plus "Container", and both the panel and the definition point at that div.
				// For example, id "main" gives "mainContainer".
				panel.setContentElementID(getPanelContainerDefinition().getId() + "Container");
				panelContainerDefinition.setTargetElementID(panelContainerDefinition.getId() + "Container");
				//write the default content in the DIV innerHTML
				out.println("<div id=\"" + panelContainerDefinition.getTargetElementID() + "\">");
				out.println("<div class=\"content\">");
				if (body != null) {
					out.println(body);
				}

				out.println("</div></div>");
			}

			// Adding the panel to the parent's definition leaves the actual rendering of this
			// container to the parent.
			parentPanelContainer.getPanelContainerDefinition().addPanel(panel);

			if (body != null && getUILevel() == UILevel.RICH_CLIENT) {
				// At rich client level the body is printed bare, after registration, with no
				// wrapping divs.
				out.println(body);
			}
		}
		else {
			out.println(AbstractDIFTag.getWebUIHTMLGenerator().getPanelContainer(this, panelContainerDefinition, body));

			PageContainer parentPageContainer = getPageContainerTag();
			if (parentPageContainer != null) {
				// The code below expects a Panel tag between this container and the page container
				// whenever a page container ancestor exists.
				Panel parentPageContainerChildPanel = (Panel) findAncestorWithClass(this, Panel.class);
				if (parentPageContainerChildPanel.isInsidePageContainer()) {
					List<String> dependencyList = parentPageContainer.getInnerComplexPanels().get(parentPageContainerChildPanel.getId());
					// The dependency list is created on first use and then put back into the map.
					// For example, containers "c1" and "c2" inside panel "p1" yield p1 -> [c1,
					// c2].
					if (dependencyList == null) {
						dependencyList = new ArrayList<String>();
					}
					dependencyList.add(panelContainerDefinition.getId());
					parentPageContainer.getInnerComplexPanels().put(parentPageContainerChildPanel.getId(), dependencyList);
				}
			}
		}
	}

	@Override
	protected void cleanUp() {
		super.cleanUp();
		bindToParentPanel		 = true;
		border					     = true;
		resizable				     = false;
		height                   = null;
		width                    = null;
		type                     = PanelType.SIMPLE;
		split					       = true;
		title                    = null;
		plain                    = false;
		panelContainerDefinition = null;
		// The map and the list are replaced rather than cleared, so a reused instance does not
		// inherit entries from its last use.
		innerComplexPanels       = new HashMap<String, List<String>>();
		showIndex                = true;
		onRenderActions          = new ArrayList<String>();
	}

	protected PanelContainerDefinition createPanelDefinitionObject(String id) {
		// Called only from getPanelContainerDefinition, and only when no definition is cached; the
		// definition is keyed by getId().
		return new PanelContainerDefinition(getId());
	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {
			JspWriter out = pageContext.getOut();
			// Both IOException and ConfigurationException are wrapped as JspException, so the
			// container reports write and configuration failures the same way.
			buildPanels(out, getPanelContainerDefinition());
		}
		catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
		catch (ConfigurationException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		// The layout CSS is added to the enclosing document tag's contributions before the
		// inherited start logic runs, so a document tag must enclose this one.
		this.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
		return super.doStartTag();
	}

	public PanelAlignment getAlign() {
		return align;
	}

	public void setAlign(PanelAlignment align) {
		this.align = align;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#getBindToParentPanel()
	 */
	@Override
	public Boolean getBindToParentPanel() {
		return bindToParentPanel;
	}

	public void setBindToParentPanel(Boolean bindToParentPanel) {
		this.bindToParentPanel = bindToParentPanel;
	}

	public Boolean getBorder() {
		return border;
	}

	public void setBorder(Boolean border) {
		this.border = border;
	}

	public Boolean getCollapsed() {
		return collapsed;
	}

	public void setCollapsed(Boolean collapsed) {
		this.collapsed = collapsed;
	}

	public Boolean getCollapsible() {
		return collapsible;
	}

	public void setCollapsible(Boolean collapsible) {
		this.collapsible = collapsible;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Map<String, List<String>> getInnerComplexPanels() {
		return innerComplexPanels;
	}

	public PageContainer getPageContainerTag() {
		return (PageContainer) findAncestorWithClass(this, PageContainer.class);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#getPanelContainerDefinition()
	 */
	@Override
	public PanelContainerDefinition getPanelContainerDefinition() {

		// Attribute values are copied only on this first call; setters called after it do not
		// change the cached definition until cleanUp clears it.
		if (panelContainerDefinition == null) {
			panelContainerDefinition = createPanelDefinitionObject(getId());
			panelContainerDefinition.setHeight(getHeight());
			panelContainerDefinition.setWidth(getWidth());
			panelContainerDefinition.setTitle(getTitle());
			panelContainerDefinition.setType(getType());
			panelContainerDefinition.setCanCollapse(getCollapsible());
			panelContainerDefinition.setCollapsed(getCollapsed());
			panelContainerDefinition.setSplit(getSplit());
			panelContainerDefinition.setBorder(getBorder());
			panelContainerDefinition.setResizable(getResizable());
			panelContainerDefinition.setPlain(getPlain());
			panelContainerDefinition.setShowIndex(getShowIndex());
			panelContainerDefinition.setOnRenderActions(onRenderActions);
		}

		return panelContainerDefinition;
	}

	public IPanelContainer getPanelContainerTag() {

		// With bindToParentPanel false, null is returned and buildPanels renders the container on
		// its own.
		if (getBindToParentPanel()) {
			IPanelContainer panelContainer = (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);

			//a panel placed directly inside a page container is not bound as parent
			if (panelContainer instanceof Panel && ((Panel) panelContainer).isInsidePageContainer()) {
				// A null here also routes buildPanels to its standalone branch, where the page
				// container bookkeeping runs.
				return null;
			}

			return panelContainer;
		}

		return null;
	}

	public Boolean getPlain() {
		return plain;
	}

	public void setPlain(Boolean plain) {
		this.plain = plain;
	}

	public Boolean getResizable() {
		return resizable;
	}

	public void setResizable(Boolean resizable) {
		this.resizable = resizable;
	}

	public Boolean getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(Boolean showIndex) {
		this.showIndex = showIndex;
	}

	public Boolean getSplit() {
		return split;
	}

	public void setSplit(Boolean split) {
		this.split = split;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PanelType getType() {
		return type;
	}

	public void setType(PanelType type) {
		this.type = type;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#isPanelContainer()
	 */
	@Override
	public boolean isPanelContainer() {
		return true;
	}

}
