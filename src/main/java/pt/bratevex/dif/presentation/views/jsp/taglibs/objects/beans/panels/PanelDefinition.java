/*
 * Concrete panel in the definition tree. It adds content sources (HTML, an element ID, a stage or
 * a script builder), alignment, a description, enabled and accessible flags, and a toolbar through
 * the IToolbar contract. One constructor builds a panel by copying a PanelContainerDefinition's
 * settings; the others create an empty panel from an ID, optionally flagged to use a predefined
 * panel. The parent link that AbstractPanelDefinition.addPanel sets decides isPanelContainer. The
 * toolbar add, clear and get methods all work directly on one shared list.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;

/**
 * This class defines a Panel entity.
 */

public class PanelDefinition extends AbstractPanelDefinition implements IToolbar {

    /**
     * Protected so subclasses can reach it directly. It starts non-null, but setToolbarItems may
     * replace it with null, and hasToolbarItems allows for that.
     */
    protected List<AbstractToolbarItemDefinition> toolbarActions = new ArrayList<AbstractToolbarItemDefinition>();
    private boolean                             accessible        = true;
    private PanelAlignment                      align             = null;
    private String                              contentElementID  = null;
    private String                              contentHTML;
    private String                              contentJSBuilder;
    private String                              contentStageID;
    private String                              description;
    /**
     * The empty string stands for the default alignment.
     */
    private String                              toolbarActionAlign = "";
    private boolean                             editorMode        = false;
    private boolean                             enabled           = true;
    /**
     * Set only through setParentPanel, which addPanel calls when this panel is added as a child.
     */
    private AbstractPanelDefinition              parentPanel       = null;
    private boolean                             usePredefinedPanel = false;

    /**
     * Constructor
     * 
     * @param panelContainerDefinition
     *            the panel container definition to copy the settings from
     */
    public PanelDefinition(PanelContainerDefinition panelContainerDefinition) {
        // The container must be non-null. Hidden is forced to false whatever the container's
        // state. The container's inner panels are assigned without changing their parent links.
        super(panelContainerDefinition.getId());

        setTitle(panelContainerDefinition.getTitle());
        setHidden(false);
        setType(panelContainerDefinition.getType());
        setHeight(panelContainerDefinition.getHeight());
        setWidth(panelContainerDefinition.getWidth());
        this.setTargetElementID(panelContainerDefinition.getTargetElementID());
        this.setInnerPanels(panelContainerDefinition.getInnerPanels());
        this.setBorder(panelContainerDefinition.isBorder());
        this.setActivePanel(panelContainerDefinition.getActivePanel());
        this.setCanCollapse(panelContainerDefinition.isCanCollapse());
        this.setCollapsed(panelContainerDefinition.isCollapsed());
        this.setShowIndex(panelContainerDefinition.getShowIndex());
        // The render actions are taken from the container.
        this.setOnRenderActions(panelContainerDefinition.getOnRenderActions());
    }

    /**
     * @param id
     */
    public PanelDefinition(String id) {
        // Delegates with usePredefinedPanel false.
        this(id, false);
    }
    
    public PanelDefinition(String id, boolean usePredefinedPanel) {
        super(id);
        this.usePredefinedPanel = usePredefinedPanel;
	}

    @Override
    public void addToolbarAction(AbstractToolbarItemDefinition action) {
        toolbarActions.add(action);
    }

    @Override
    public void addToolbarActions(List<AbstractToolbarItemDefinition> actions) {
        // Appends all the given actions after the existing ones, keeping their order.
        this.toolbarActions.addAll(actions);
    }

    @Override
    public void clearToolbarActions() {
        toolbarActions.clear();

    }

    public PanelAlignment getAlign() {
        return align;
    }

    public void setAlign(PanelAlignment align) {
        this.align = align;
    }

    public String getContentElementID() {
        return this.contentElementID;
    }

    public void setContentElementID(String contentElementID) {
        this.contentElementID = contentElementID;
    }

    public String getContentHTML() {
        return this.contentHTML;
    }

    public void setContentHTML(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    public String getContentJSBuilder() {
        return this.contentJSBuilder;
    }

    /**
     * @param contentJSBuilder
     *            the JSBuilder used to insert content in a panel
     */
    public void setContentJSBuilder(String contentJSBuilder) {
        this.contentJSBuilder = contentJSBuilder;
    }

    public String getContentStageID() {
        return contentStageID;
    }

    public void setContentStageID(String contentStageID) {
        this.contentStageID = contentStageID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AbstractPanelDefinition getParentPanel() {
        return parentPanel;
    }

    public void setParentPanel(AbstractPanelDefinition parentPanel) {
        this.parentPanel = parentPanel;
    }
    
    /**
     * Returns the live list, so changes to it change this panel's toolbar.
     */
    @Override
    public List<AbstractToolbarItemDefinition> getToolbarItems() {
        return toolbarActions;
    }

    /**
     * @param actions
     *            the actions to set
     */
    @Override
    public void setToolbarItems(List<AbstractToolbarItemDefinition> actions) {
        this.toolbarActions = actions;
    }    

    /**
     * False both when the list is null and when it is empty.
     */
    @Override
    public boolean hasToolbarItems() {
        return (toolbarActions != null && !toolbarActions.isEmpty());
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
     * @return the editorMode
     */
    public boolean isEditorMode() {
        return editorMode;
    }

    /**
     * @param editorMode
     *            the editorMode to set
     */
    public void setEditorMode(boolean editorMode) {
        this.editorMode = editorMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True only once a parent has been set, for example by a parent's addPanel call.
     */
    @Override
    public boolean isPanelContainer() {
        return getParentPanel() != null;
    }

	/**
	 * @return the usePredefinedPanel
	 */
	public boolean isUsePredefinedPanel() {
		return usePredefinedPanel;
	}

	/**
	 * @param usePredefinedPanel the usePredefinedPanel to set
	 */
	public void setUsePredefinedPanel(boolean usePredefinedPanel) {
		this.usePredefinedPanel = usePredefinedPanel;
	}

    /**
     * @return "left", "center" or "right" to align the toolbar actions, or "" for the default
     */
    public String getToolbarActionAlign() {
        return toolbarActionAlign;
    }
}
