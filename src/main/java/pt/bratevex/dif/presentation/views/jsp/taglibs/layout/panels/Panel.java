/*
 * Renders a layout panel JSP tag and registers its description with whatever container surrounds
 * it. doStartTag decides whether the body is evaluated at all: not for a disabled panel, an
 * inactive wizard step, or an inactive page of a non-rich page container. customDoEndTag then
 * writes markup for one of four contexts: a content-driven wizard, a rich-client page container, a
 * rich-client panel container or standalone panel, or a plain HTML box. The panel is also a
 * container itself. Nested tags add their definitions to a lazily built PanelContainerDefinition,
 * which toPanelDefinition folds into this panel's own PanelDefinition together with toolbar items
 * and on-render actions.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.PageContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class Panel extends AbstractInnerDIFTag implements IFootnoteContainer, IPanelContainer, IToolbar {

	private static final long serialVersionUID	= -2167305586760224325L;

	/**
	 * Toolbar entries gathered from nested tags. toPanelDefinition hands this list to the
	 * definition, and cleanUp swaps in a new list instead of clearing this one.
	 */
	protected List<AbstractToolbarItemDefinition>	toolbarItems			= new ArrayList<AbstractToolbarItemDefinition>();

	/**
	 * A boxed Boolean that is unboxed in getPanelContainerTag. When it is false the panel ignores
	 * any surrounding IPanelContainer, so the rich-client branch treats it as standalone.
	 */
	private Boolean												bindToParentPanel		= true;
	private boolean												accessible				= true;
	private PanelAlignment										align					= PanelAlignment.CENTER;
	private boolean												autoLoad					= true;
	private Boolean												border					= true;
	private Boolean												collapsed				= false;
	private Boolean												collapsible				= false;
	private String												cssClass				= null;
	private String												description;
	private boolean												enabled					= true;
	/**
	 * Created anew in doStartTag and set to null in cleanUp. Every footnote method delegates to
	 * it, so those methods only work between these two calls.
	 */
	private IFootnoteContainer									footnotesManager;
	private Integer												height					= null;
	private boolean												hidden					= false;
	private String												id;
	/**
	 * JavaScript snippets collected from nested tags; toPanelDefinition passes this list to the
	 * definition it builds.
	 */
	private List<String>										onRenderActions			= new ArrayList<String>();
	/**
	 * Built lazily by getPanelContainerDefinition and reset in doStartTag, so nested panels
	 * registered in an earlier use of this tag instance are not carried into the next one.
	 */
	private PanelContainerDefinition							panelContainerDefinition= null;
	private Boolean												split					= true;
	private String												stageID;
	private String												stageParameters;
	private String												title;
	private String												width					= null;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#addFootnote(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean)
	 */
	public void addFootnote(FootnoteBean footnote) {

		footnotesManager.addFootnote(footnote);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#addFootnotes(java.util.List)
	 */
	public void addFootnotes(List<FootnoteBean> footnotes) {

		// Each footnote goes through addFootnote, so all of them end up in the single manager
		// created in doStartTag.
		for (FootnoteBean footnote : footnotes) {
			addFootnote(footnote);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IEventSource#addOnRenderAction(java.lang.String)
	 */
	@Override
	public void addOnRenderAction(String actionJSCode) {

		onRenderActions.add(actionJSCode);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#addPanel(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition)
	 */
	public void addPanel(PanelDefinition panel) {

		getPanelContainerDefinition().addPanel(panel);
	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar#addToolbarAction(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition)
	 */
	@Override
	public void addToolbarAction(AbstractToolbarItemDefinition action) {

		toolbarItems.add(action);
	}

	@Override
	public void addToolbarActions(List<AbstractToolbarItemDefinition> actions) {

		toolbarItems.addAll(actions);
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	@Override
	protected void cleanUp() {

		// Restores the declared field defaults so a reused tag instance starts from known values.
		// Fresh lists are created rather than cleared, so any definition still holding the old
		// list reference keeps its entries.
		super.cleanUp();
		this.bindToParentPanel = true;

		this.accessible = true;
		this.align = PanelAlignment.CENTER;
		this.border = true;
		this.collapsed = false;
		this.collapsible = false;
		this.description = null;
		this.hidden = false;
		this.enabled = true;
		this.footnotesManager = null;

		this.height = null;
		this.width = null;
		this.split = true;

		this.cssClass = null;

		this.toolbarItems = new ArrayList<AbstractToolbarItemDefinition>();
		this.stageID = null;
		this.stageParameters = null;

		this.onRenderActions = new ArrayList<String>();
	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#clearAllFootnotes()
	 */
	public void clearAllFootnotes() {

		footnotesManager.clearAllFootnotes();
	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar#clearToolbarActions()
	 */
	@Override
	public void clearToolbarActions() {

		toolbarItems.clear();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer#containsFootnote(java.lang.String)
	 */
	@Override
	public boolean containsFootnote(String id) {

		return footnotesManager.containsFootnote(id);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#customDoEndTag
	 * ()
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// A disabled panel writes and registers nothing here; doStartTag has already skipped its
		// body.
		if (isEnabled()) {
			try {
				JspWriter out = pageContext.getOut();
				// Read before any branch. This call also appends and clears the footnotes
				// collected so far; see getBodyContentAsString.
				String bodyContentString = getBodyContentAsString();
				String style = "";
				// In a content-driven wizard the panel becomes a wizard step. The step is added
				// whatever happens, but its body is printed only when the panel is accessible and
				// addStep's index equals the active step number.
				if (isInsideWizard() && getWizardContainerTag().getWizardProcessedDefinition().isContentDrivenWizard()) {
					int stepIndex = getWizardContainerTag().addStep(
							new WizardStepItem(getTitle(), getDescription(), null, isEnabled(), isAccessible(), false));
					if (isAccessible() && stepIndex == getWizardContainerTag().getWizardActiveStepNumber()) {
						out.print(bodyContentString);
					}
				} else if (getUILevel().equals(UILevel.RICH_CLIENT)) {
					if (isInsidePageContainer()) {
						// After this call the page container's inner-panel count includes this
						// panel. That count is therefore this panel's 1-based position, and the
						// z-order class and the active-page test below both use it.
						getPageContainerTag().addPanel(toPanelDefinition(null));
						PageContainer pageContainer = getPageContainerTag();
						String cssClasses = "";
						// Every layout except menu gets a CSS class sized to the container.
						// Example: a container height of 400 gives the class pageContainerPanel350
						// with height 350px and right 25px.
						if (!"menu".equalsIgnoreCase(pageContainer.getLayout())) {
							String classHeight = (new Integer(pageContainer.getHeight() - 50)).toString();
							CSSDocumentContribution contrib = new CSSDocumentContribution("pageContainerPanel"
									+ classHeight);
							contrib.addClass(".pageContainerPanel" + classHeight + " { height: "
									+ classHeight + "px; right: 25px }");
							getDocumentTag().getContributions().addContribution(contrib);
							cssClasses += "contentauto pageContainerPanel" + classHeight;
						}
						// From the second page on, a zorderN class with z-index N is added. For
						// example, the third panel gets class zorder3 with z-index 3, so each
						// later page has a higher z-index than the pages before it.
						if (pageContainer.getPanelContainerDefinition().getInnerPanels().size() > 1) {
							CSSDocumentContribution contrib = new CSSDocumentContribution("zorder"
									+ pageContainer.getPanelContainerDefinition().getInnerPanels().size());
							contrib.addClass(".zorder" + pageContainer.getPanelContainerDefinition().getInnerPanels().size()
									+ " { z-index: "
									+ pageContainer.getPanelContainerDefinition().getInnerPanels().size()
									+ " }");
							getDocumentTag().getContributions().addContribution(contrib);
							cssClasses += " zorder" + pageContainer.getPanelContainerDefinition().getInnerPanels().size();
						}
						// Pages other than the active one are written with visibility hidden, and
						// an on-load script sets their display to none. Example: with active page
						// 1, the second panel (count 2) is hidden.
						if (pageContainer.getActivePage() != pageContainer.getPanelContainerDefinition().getInnerPanels().size()) {
							style = "  style=\"visibility: hidden\"";
							JavaScriptDocumentContribution jsHideOnInit = new JavaScriptDocumentContribution();
							jsHideOnInit.addJavaScriptSnippet("Ext.get('" + getPageContainerTag().getId() + getId() + "').dom.style.display = 'none';");
							jsHideOnInit.setScope(ScriptletScope.ON_LOAD);
							getContributions().addContribution(jsHideOnInit);
						}
						// The div id joins the page container id and the panel id, matching the
						// element that the on-load script above looks up.
						out.println("<div id=\"" + getPageContainerTag().getId() + getId() + "\" class=\""+cssClasses+"\""
								+ style + ">");
						out.println(bodyContentString);
						out.println();
						// Writes the footnotes the manager still holds after
						// getBodyContentAsString, then clears them so they are not written again.
						out.print(getWebUIHTMLGenerator().getFootnotesBlock(footnotesManager.getFootnotesList()));
						clearAllFootnotes();
						out.print("</div>");
					} else {
						// Built before the branch so the standalone case and the nested case work
						// with the same definition.
						PanelDefinition currentPanel = toPanelDefinition(null);
						// Standalone case: either no surrounding panel container is bound, or the
						// one found does not itself act as a panel container.
						if (!isInsidePanelContainer() || !getPanelContainerTag().isPanelContainer()) {
							// A standalone panel that holds nested panels is only logged, not
							// registered. The content markup below is still written.
							if (!getPanelContainerDefinition().getInnerPanels().isEmpty()) {
								DIFLogger
										.getLogger()
										.warn("\n\nUNSUPORTED!\nPanel component cannot be used as a main Panel Container element.\nOnly has a subcontainer for other PanelContainer as Tabs, Accordeon or PanelContainer");
							} else {
								// A standalone panel without nested panels writes an empty target
								// div named panel<id>Container, and its script contributions come
								// from the JavaScript API. The content markup itself is emitted
								// hidden.
								style = "  style=\"display:none\"";
								currentPanel.setTargetElementID("panel" + getId() + "Container");
								out.println("<div id=\"" + currentPanel.getTargetElementID() + "\"></div>");
								getContributions().addContributions(
									getWebUIJavascriptAPI().getAPIImpl().getPanel(this, currentPanel, getTagMessages()));
							}
						} else {
							// Nested case: the parent container receives the definition, and the
							// markup is emitted hidden, as in the standalone case.
							getPanelContainerTag().addPanel(currentPanel);
							style = "  style=\"display:none\"";
						}
						out.print("<div" + style + ">");
						// The id panel<id> is the contentElementID that toPanelDefinition sets,
						// which ties this div to the registered definition.
						out.println("<div id=\"panel" + getId() + "\" class=\"content nooverflow\">");
						out.println(bodyContentString);
						out.println();
						out.print(getWebUIHTMLGenerator().getFootnotesBlock(footnotesManager.getFootnotesList()));
						clearAllFootnotes();
						out.print("</div></div>");
					}
				} else {
					// Plain HTML rendering for non-rich UI levels.
					if (isInsidePageContainer()) {
						// doStartTag has already added this panel to the page container, so the
						// inner-panel count equals this panel's 1-based page number. Only the
						// active page prints its body, while the footnote block is written for
						// every page.
						if (getPageContainerTag().getActivePage() == getPageContainerTag().getPanelContainerDefinition().getInnerPanels().size()) {
							out.print(bodyContentString);
						}
						out.println();
						out.print(getWebUIHTMLGenerator().getFootnotesBlock(footnotesManager.getFootnotesList()));
						clearAllFootnotes();
					} else {
						if (isInsidePanelContainer()) {
							if (getTitle() != null) {
								// Inside Tabs the title is an h3, and inside any other panel
								// container it is an h4. The test is an exact class match, so a
								// subclass of Tabs also gets an h4.
								if (getPanelContainerTag().getClass() == Tabs.class)
									out.println("<h3" + style + ">" + getTitle() + "</h3>");
								else
									out.println("<h4" + style + ">" + getTitle() + "</h4>");
							}
							out.print("<div class=\"content\">");
						} else {
							// Outside any container the panel is a self-contained box carrying the
							// panel id, with an h3 title when a title is set.
							out.println("<div id=\"" + getId() + "\" class=\"simpleopenbox\">");
							if (getTitle() != null)
								out.println("<h3" + style + ">" + getTitle() + "</h3>");
							out.print("<div class=\"content\">");
						}
						out.print(bodyContentString);
						out.println();
						out.print(getWebUIHTMLGenerator().getFootnotesBlock(footnotesManager.getFootnotesList()));
						clearAllFootnotes();
						// Closes one div inside a container and two outside, matching the divs
						// opened above.
						if (isInsidePanelContainer()) out.print("</div>");
						else out.print("</div></div>");
					}
				}

			} catch (IOException exception) {
				// Both write failures and configuration failures reach the JSP engine as a
				// JspException that keeps the cause.
				throw new JspException("Could not write to the page!", exception);
			} catch (ConfigurationException e) {
				throw new JspException("Could not write to the page!", e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#doStartTag ()
	 */
	@Override
	public int doStartTag() throws JspException {
		// The manager is created before the enabled check, so footnote methods work from here on,
		// even for a disabled panel.
		footnotesManager = new FootnotesManager();
		// Drops nested panels collected in any earlier use of this instance.
		panelContainerDefinition = null;

		if (!isEnabled()) { return SKIP_BODY; }

		// The step number is the wizard's current item count plus one. For example, with two items
		// this panel is step 3, and its body is skipped unless step 3 is active and the panel is
		// accessible.
		if (isInsideWizard() && getWizardContainerTag().getWizardProcessedDefinition().isContentDrivenWizard()) {
			int stepIndex = getWizardContainerTag().getItems().size() + 1;
			if (!isAccessible() || stepIndex != getWizardContainerTag().getWizardActiveStepNumber()) { return SKIP_BODY; }
		} else if (isInsidePageContainer() && this.getUILevel() != UILevel.RICH_CLIENT) {
			// The index is taken before addPanel. With two pages already registered this panel is
			// page 3, and its body is evaluated only if page 3 is active.
			int pageIndex = getPageContainerTag().getPanelContainerDefinition().getInnerPanels().size() + 1;
			getPageContainerTag().addPanel(toPanelDefinition(null));
			if (pageIndex != getPageContainerTag().getActivePage()) { return SKIP_BODY; }
		}

		return super.doStartTag();
	}

	/**
	 * @return the align
	 */
	public PanelAlignment getAlign() {

		return align;
	}

	/**
	 * @param align
	 *            the align to set
	 */
	public void setAlign(PanelAlignment align) {

		this.align = align;
	}

	/**
	 * @return the bindToParentPanel
	 */
	public Boolean getBindToParentPanel() {

		return bindToParentPanel;
	}

	/**
	 * @param bindToParentPanel
	 *            the bindToParentPanel to set
	 */
	public void setBindToParentPanel(Boolean bindToParentPanel) {

		this.bindToParentPanel = bindToParentPanel;
	}

	/**
	 * Returns the trimmed body text, or an empty string when there is no body (for example after
	 * SKIP_BODY). The footnotes block is appended when footnotes exist, and those footnotes are
	 * then cleared, so customDoEndTag's later footnote output does not repeat them.
	 */
	protected String getBodyContentAsString() {

		BodyContent bodyContentObject = getBodyContent();
		String bodyContentString = "";

		if (bodyContentObject != null) {
			bodyContentString = bodyContentObject.getString().trim();
		}

		if (hasFootnotes()) {

			bodyContentString += getWebUIHTMLGenerator().getFootnotesBlock(footnotesManager.getFootnotesList());

			clearAllFootnotes();
		}

		return bodyContentString;
	}

	/**
	 * @return the border
	 */
	public Boolean getBorder() {

		return border;
	}

	/**
	 * @param border
	 *            the border to set
	 */
	public void setBorder(Boolean border) {

		this.border = border;
	}

	/**
	 * @return the collapsed
	 */
	public Boolean getCollapsed() {

		return collapsed;
	}

	/**
	 * @param collapsed
	 *            the collapsed to set
	 */
	public void setCollapsed(Boolean collapsed) {

		this.collapsed = collapsed;
	}

	/**
	 * @return the collapsible
	 */
	public Boolean getCollapsible() {

		return collapsible;
	}

	/**
	 * @param collapsible
	 *            the collapsible to set
	 */
	public void setCollapsible(Boolean collapsible) {

		this.collapsible = collapsible;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return cssClass;
	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {

		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {

		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer
	 * #getFootnote(java.lang.String)
	 */
	public FootnoteBean getFootnote(String id) {

		return footnotesManager.getFootnote(id);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer
	 * #getFootnoteSequenceNumber()
	 */
	public int getFootnoteSequenceNumber() {

		return footnotesManager.getFootnoteSequenceNumber();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer
	 * #getFootnotesList()
	 */
	public List<FootnoteBean> getFootnotesList() {

		return footnotesManager.getFootnotesList();
	}

	/**
	 * @return the height
	 */
	public Integer getHeight() {

		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(Integer height) {

		this.height = height;
	}

	public String getId() {

		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * @return the pageContainerTag
	 */
	public PageContainer getPageContainerTag() {

		// Uses the AbstractPanelContainer ancestor that the lookup finds and accepts it only if it
		// is a PageContainer. A page container further out, behind another panel container, is not
		// returned.
		Tag parentTag = findAncestorWithClass(AbstractPanelContainer.class);
		if (parentTag instanceof PageContainer) { return (PageContainer) parentTag; }
		return null;
	}

	/**
	 * @return the panelContainerDefinition
	 */
	public PanelContainerDefinition getPanelContainerDefinition() {

		// Created with the id current at first access. Inner panels added through addPanel
		// accumulate here until doStartTag resets the field.
		if (panelContainerDefinition == null) {
			panelContainerDefinition = new PanelContainerDefinition(getId());
		}
		return panelContainerDefinition;
	}

	/**
	 * @return the panelContainerTag
	 */
	public IPanelContainer getPanelContainerTag() {

		// With binding switched off the panel acts as if it had no container, so
		// isInsidePanelContainer and isPanelContainer report false. Because Panel itself
		// implements IPanelContainer, the ancestor found can be an enclosing Panel.
		if (this.getBindToParentPanel()) {
			return (IPanelContainer) findAncestorWithClass(this, IPanelContainer.class);
		} else {
			return null;
		}
	}

	/**
	 * @return the split
	 */
	public Boolean getSplit() {

		return split;
	}

	/**
	 * @param split
	 *            the split to set
	 */
	public void setSplit(Boolean split) {

		this.split = split;
	}

	/**
	 * @return the stageID
	 */
	public String getStageID() {

		return stageID;
	}

	/**
	 * @param stageID
	 *            the stageID to set
	 */
	public void setStageID(String stageID) {

		this.stageID = stageID;
	}

	/**
	 * @return the stageParameters
	 */
	public String getStageParameters() {

		return stageParameters;
	}

	/**
	 * @param stageParameters
	 *            the stageParameters to set
	 */
	public void setStageParameters(String stageParameters) {

		this.stageParameters = stageParameters;
	}

	public Tabs getTabsContainerTag() {

		return (Tabs) findAncestorWithClass(this, Tabs.class);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar#getToolbarItems
	 * ()
	 */
	@Override
	public List<AbstractToolbarItemDefinition> getToolbarItems() {

		return toolbarItems;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar#setToolbarItems
	 * (java.util.List)
	 */
	@Override
	public void setToolbarItems(List<AbstractToolbarItemDefinition> items) {

		this.toolbarItems = items;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {

		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {

		this.width = width;
	}

	/**
	 * @return the wizardContainerTag
	 */
	public Wizard getWizardContainerTag() {

		return (Wizard) findAncestorWithClass(this, Wizard.class);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer
	 * #hasFootnotes()
	 */
	public boolean hasFootnotes() {

		return footnotesManager.hasFootnotes();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar#hasToolbarItems
	 * ()
	 */
	@Override
	public boolean hasToolbarItems() {

		return !toolbarItems.isEmpty();
	}

	/**
	 * @return the accessible
	 */
	public boolean isAccessible() {

		return accessible;
	}

	/**
	 * @param accessible
	 *            the accessible to set
	 */
	public void setAccessible(boolean accessible) {

		this.accessible = accessible;
	}

	/**
	 * @return the autoLoad
	 */
	public boolean isAutoLoad() {

		return autoLoad;
	}

	/**
	 * @param autoLoad
	 *            the autoLoad to set
	 */
	public void setAutoLoad(boolean autoLoad) {

		this.autoLoad = autoLoad;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {

		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	/**
	 * @return the hidden
	 */
	public boolean isHidden() {

		return hidden;
	}

	/**
	 * @param hidden
	 *            the hidden to set
	 */
	public void setHidden(boolean hidden) {

		this.hidden = hidden;
	}

	/**
	 * @return T if the panel is inside a page container
	 */
	public boolean isInsidePageContainer() {

		return this.getPageContainerTag() != null;
	}

	/**
	 * @return T if the panel is inside a panel container
	 */
	public boolean isInsidePanelContainer() {

		return this.getPanelContainerTag() != null;
	}

	/**
	 * @return T if the panel is inside tabs
	 */
	public boolean isInsideTabs() {

		return this.getTabsContainerTag() != null;
	}

	/**
	 * @return T if the panel is inside a wizard
	 */
	public boolean isInsideWizard() {

		return this.getWizardContainerTag() != null;
	}

	/*
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer#isPanelContainer()
	 */
	@Override
	public boolean isPanelContainer() {

		// True only when the bound parent is itself a panel container, so the answer is passed
		// down a chain of nested panels. A panel with no bound parent is never a panel container.
		return getPanelContainerTag() != null && getPanelContainerTag().isPanelContainer();
	}

	/**
	 * @param panelToFill
	 *            the panel definition to fill, or null to create a new one
	 * @return the panel definition for this panel
	 */
	public PanelDefinition toPanelDefinition(PanelDefinition panelToFill) {

		// Fills the definition passed in, or a new one when null; the id is set in both cases.
		if (panelToFill == null) {
			panelToFill = new PanelDefinition(getId());
		} else {
			panelToFill.setId(getId());
		}
		panelToFill.setTitle(getTitle());
		panelToFill.setDescription(getDescription());
		panelToFill.setAccessible(isAccessible());
		panelToFill.setEnabled(isEnabled());
		// Matches the panel<id> div written in the rich-client branch of customDoEndTag.
		panelToFill.setContentElementID("panel" + getId());
		panelToFill.setBorder(getBorder());
		panelToFill.setSplit(getSplit());
		panelToFill.setCanCollapse(getCollapsible());
		panelToFill.setCollapsed(getCollapsed());
		panelToFill.setAlign(getAlign());
		panelToFill.setWidth(getWidth());
		panelToFill.setHeight(getHeight());
		panelToFill.setCssClass(getCssClass());
		panelToFill.setHidden(isHidden());
		panelToFill.setStageID(getStageID());
		panelToFill.setStageParameters(getStageParameters());
		panelToFill.setAutoLoad(isAutoLoad());

		panelToFill.setOnRenderActions(onRenderActions);

		// Inside a Dialog with clean layout, some of the values copied above are overridden: no
		// border, no resizing, no split, plain style, and backgwhite appended to the CSS class.
		Dialog dialogTag = findAncestorWithClass(Dialog.class);
		//Clean layout
		if (dialogTag != null && dialogTag.isCleanLayout()) {
			panelToFill.setBorder(false);
			panelToFill.setCssClass(StringUtils.nvl(getCssClass(), "")+" backgwhite");
			panelToFill.setResizable(false);
			panelToFill.setSplit(false);
			panelToFill.setPlain(true);
		}
		// Check if we have any PanelDefinition's in our Panel
		if (!getPanelContainerDefinition().getInnerPanels().isEmpty()) {
			panelToFill.setInnerPanels(panelContainerDefinition.getInnerPanels());
			panelToFill.setContentElementID(null);
		}
		panelToFill.setToolbarItems(getToolbarItems());

		return panelToFill;
	}
}
