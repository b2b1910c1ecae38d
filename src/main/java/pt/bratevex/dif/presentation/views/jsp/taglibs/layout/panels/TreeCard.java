/*
 * Panel container tag for the tree-card layout, whose definition is a TreeCardPanelDefinition.
 * doStartTag marks the type TREE_CARD before the superclass start runs. Each
 * getPanelContainerDefinition call copies the active panel, tree width, index and expand-all
 * settings onto that definition, so values set before the call reach the output. cleanUp restores
 * the same defaults as the field initializers.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeCardPanelDefinition;

public class TreeCard extends AbstractPanelContainer {

    private static final long      serialVersionUID = -2167305586760224325L;

    /**
     * expandAll starts false and showIndex starts true; cleanUp restores exactly these values so a
     * reused handler behaves like a new one.
     */
    private Boolean                expandAll        = false;
    private String                 activePanel;
    private Boolean                showIndex        = true;
    private Long                   treeWidth;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
     */
    @Override
    protected void cleanUp() {

        treeWidth = null;
        activePanel = null;
        showIndex = true;
        expandAll = false;
        super.cleanUp();
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer#createPanelDefinitionObject(java.lang.String)
     */
    @Override
    protected PanelContainerDefinition createPanelDefinitionObject(String id) {

        // Supplies the TreeCardPanelDefinition subtype that getPanelContainerDefinition casts to,
        // built with the tag's own id from getId.
        return new TreeCardPanelDefinition(getId());
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

        // Adds nothing of its own; the rendering is left wholly to the superclass.
        super.customDoEndTag();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        // The type is set before delegating, so the superclass start already sees TREE_CARD.
        setType(PanelType.TREE_CARD);
        return super.doStartTag();
    }

    /**
     * @return the activePanel
     */
    public String getActivePanel() {

        return activePanel;
    }

    /**
     * @return the expandAll
     */
    public Boolean getExpandAll() {

        return expandAll;
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer#getPanelContainerDefinition()
     */
    @Override
    public PanelContainerDefinition getPanelContainerDefinition() {

        // The cast throws ClassCastException if the superclass holds any other definition type.
        TreeCardPanelDefinition definition = (TreeCardPanelDefinition) super.getPanelContainerDefinition();
        // The copy happens on every call, so the latest attribute values overwrite earlier ones.
        // When activePanel and treeWidth are unset, null is copied for them.
        definition.setActivePanel(getActivePanel());
        definition.setTreeWidth(getTreeWidth());
        definition.setShowIndex(getShowIndex());
        definition.setExpandAll(getExpandAll());

        return panelContainerDefinition;
    }

    /**
     * @return the showIndex
     */
    public Boolean getShowIndex() {

        return showIndex;
    }

    /**
     * @return the treeWidth
     */
    public Long getTreeWidth() {

        return treeWidth;
    }

    /**
     * @param activePanel
     *            the activePanel to set
     */
    public void setActivePanel(String activePanel) {

        this.activePanel = activePanel;
    }

    /**
     * @param expandAll
     *            the expandAll to set
     */
    public void setExpandAll(Boolean expandAll) {

        this.expandAll = expandAll;
    }

    /**
     * @param showIndex
     *            the showIndex to set
     */
    public void setShowIndex(Boolean showIndex) {

        this.showIndex = showIndex;
    }

    /**
     * @param treeWidth
     *            the treeWidth to set
     */
    public void setTreeWidth(Long treeWidth) {

        this.treeWidth = treeWidth;
    }
}
