/*
 * Holds the settings of one node in a tree of panel definitions: identity, size, title, collapse,
 * load and render flags, and the list of child PanelDefinition objects. addPanel links a child in
 * both directions. It appends the child to the inner panels and sets this object as the child's
 * parent, and that parent link is what PanelDefinition.isPanelContainer checks. Most members are
 * plain accessors. The few with logic derive values: the default generated element ID, the split
 * flag as limited by the panel type, and whether any child is sized by percentage. Subclasses must
 * supply isPanelContainer.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPanelDefinition {

    /**
     * Protected so subclasses can read it. getGeneratedElementID builds its default from this
     * value, so a later setId also changes that default while no explicit ID is set.
     */
    protected String            id;
    private String              activePanel         = null;
    /**
     * Component IDs of children declared outside this definition. Entries are only ever appended,
     * and callers receive copies rather than this list.
     */
    private List<String>        addicionalInnerPanelIDs = new ArrayList<String>();
    private boolean             autoInnerHTMLHeight = false;
    private boolean             autoLoad            = true;
    private boolean             border              = true;
    private boolean             canCollapse         = false;
    private boolean             collapsed           = false;
    private String              cssClass;
    /**
     * Explicit element ID. While it is null, getGeneratedElementID derives one from id.
     */
    private String              generatedElementID;
    private Integer             height              = null;
    private boolean             hidden              = false;
    /**
     * Starts non-null, but setInnerPanels can replace it with null; getInnerPanels recreates an
     * empty list in that case.
     */
    private List<PanelDefinition> innerPanels         = new ArrayList<PanelDefinition>();
    private Boolean             mainPanelContainer  = false;
    private Integer             minHeight           = null;
    private List<String>        onRenderActions     = new ArrayList<String>();
    private boolean             plain               = false;
    private boolean             render              = true;
    private Boolean             resizable           = false;
    private Boolean             showIndex;
    /**
     * Boxed value that getSplit combines with the panel type; it is not returned on its own.
     */
    private Boolean             split               = true;
    private String              stageID;
    private String              stageParameters;
    private boolean             stateful            = false;
    private String              targetElementID     = null;
    private String              title               = null;
    /**
     * Defaults to SIMPLE. The subclass constructors shown override it, for example CALENDAR, GRID
     * or PROPERTIES_GRID, or the type copied from a container.
     */
    private PanelType           type                = PanelType.SIMPLE;
    private String              width               = null;

    public AbstractPanelDefinition(String id) {
	this.id = id;
    }

    /**
     * The child is appended through getInnerPanels, so this works even after setInnerPanels(null).
     * Setting the parent afterwards makes the child report itself as a panel container.
     */
    public void addPanel(PanelDefinition childPanel) {
	getInnerPanels().add(childPanel);
	childPanel.setParentPanel(this);
    }

    public String getActivePanel() {
	return activePanel;
    }

    public void setActivePanel(String activePanel) {
	this.activePanel = activePanel;
    }

    public String getCssClass() {
	return cssClass;
    }

    public void setCssClass(String cssClass) {
	this.cssClass = cssClass;
    }

    /**
     * Falls back to the ID plus a fixed suffix, so id "main" with nothing set gives "mainComp".
     * GridPanelDefinition sets its own value instead.
     */
    public String getGeneratedElementID() {
	if (generatedElementID == null) {
	    return id + "Comp";
	}
	return generatedElementID;
    }

    public void setGeneratedElementID(String generatedElementID) {
	this.generatedElementID = generatedElementID;
    }

    public Integer getHeight() {
	return height;
    }

    public void setHeight(Integer height) {
	this.height = height;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    /**
     * Lazily recreates the list, so callers such as addPanel and hasRelativeSizedInnerPanels never
     * get null back.
     */
    public List<PanelDefinition> getInnerPanels() {
	if (innerPanels == null) {
	    this.innerPanels = new ArrayList<PanelDefinition>();
	}
	return innerPanels;
    }

    public void setInnerPanels(List<PanelDefinition> innerPanels) {
	this.innerPanels = innerPanels;
    }

    public Boolean getMainPanelContainer() {
	return mainPanelContainer;
    }

    public void setMainPanelContainer(Boolean mainPanelContainer) {
	this.mainPanelContainer = mainPanelContainer;
    }

    public List<String> getOnRenderActions() {
	return onRenderActions;
    }

    public void setOnRenderActions(List<String> onRenderActions) {
	this.onRenderActions = onRenderActions;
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

    /**
     * The stored flag holds only when the panel is not an accordion. For example, split true with
     * type TABS gives true, but split true with type ACCORDION gives false.
     */
    public Boolean getSplit() {
	return split && !type.equals(PanelType.ACCORDION);
    }

    public void setSplit(Boolean split) {
	this.split = split;
    }

    public String getStageID() {
	return stageID;
    }

    public void setStageID(String stageID) {
	this.stageID = stageID;
    }

    public String getStageParameters() {
	return stageParameters;
    }

    public void setStageParameters(String stageParameters) {
	this.stageParameters = stageParameters;
    }

    public String getTargetElementID() {
	return targetElementID;
    }

    public void setTargetElementID(String targetElementID) {
	this.targetElementID = targetElementID;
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

    /**
     * True as soon as any child has a width containing "%". For example, children with widths
     * "50%" and "200" give true, and children with null and "200" give false. An empty child list
     * gives false.
     */
    public boolean hasRelativeSizedInnerPanels() {
	boolean result = false;

	for (PanelDefinition innerPanel : getInnerPanels()) {
	    result = result || (innerPanel.getWidth() != null && innerPanel.getWidth().contains("%"));
	}

	return result;
    }

    /**
     * @return the autoInnerHTMLHeight
     */
    public boolean isAutoInnerHTMLHeight() {
	return autoInnerHTMLHeight;
    }

    /**
     * @param autoInnerHTMLHeight
     *            the autoInnerHTMLHeight to set
     */
    public void setAutoInnerHTMLHeight(boolean autoInnerHTMLHeight) {
	this.autoInnerHTMLHeight = autoInnerHTMLHeight;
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
     * @return the border
     */
    public boolean isBorder() {
	return border;
    }

    /**
     * @param border
     *            the border to set
     */
    public void setBorder(boolean border) {
	this.border = border;
    }

    /**
     * @return the canCollapse
     */
    public boolean isCanCollapse() {
	return canCollapse;
    }

    /**
     * @param canCollapse
     *            the canCollapse to set
     */
    public void setCanCollapse(boolean canCollapse) {
	this.canCollapse = canCollapse;
    }

    /**
     * @return the collapsed
     */
    public boolean isCollapsed() {
	return collapsed;
    }

    /**
     * @param collapsed
     *            the collapsed to set
     */
    public void setCollapsed(boolean collapsed) {
	this.collapsed = collapsed;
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
     * Each subclass decides what makes it a panel container; PanelDefinition answers by whether a
     * parent is set.
     */
    public abstract boolean isPanelContainer();

    /**
     * @return the plain
     */
    public boolean isPlain() {
	return plain;
    }

    /**
     * @param plain
     *            the plain to set
     */
    public void setPlain(boolean plain) {
	this.plain = plain;
    }

    /**
     * @return the stateful
     */
    public boolean isStateful() {
	return stateful;
    }

    /**
     * @param stateful
     *            the stateful to set
     */
    public void setStateful(boolean stateful) {
	this.stateful = stateful;
    }


    /**
     * Adds the component ID of a panel declared elsewhere (e.g. an included panel) to the inner panels.
     */
    public void addAddicionalInnerPanelID(String innerPanelID) {
        addicionalInnerPanelIDs.add(innerPanelID);
    }

    /**
     * @return a new list with the additional inner panel IDs, which the caller may extend
     */
    public List<String> getAddicionalInnerPanelIDs() {
        // Because a copy is returned, anything the caller adds to it never reaches this panel; use
        // addAddicionalInnerPanelID to register an ID.
        return new ArrayList<String>(addicionalInnerPanelIDs);
    }

    public Integer getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(Integer minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * @return whether the panel is rendered into its target element
     */
    public boolean isRender() {
        return render;
    }
}
