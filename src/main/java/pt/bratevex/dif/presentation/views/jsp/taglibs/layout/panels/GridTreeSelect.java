/*
 * A Grid tag that shows a tree of TreeItem children beside the grid, both written out by
 * GridTreeSelectGenerator at end tag. Tree items live in a TreeItemsManager created on first use,
 * and every item method here (add, clear, get and set) delegates to it; setTreeItemManager can
 * swap in another container. One height, 650 when unset, is applied to both the grid and the tree,
 * and the tree defaults to "33%" width. The grid is wrapped in a centred panel with the
 * reset-config button hidden, while the tree is left aligned.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ITreeItemContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.GridTreeSelectGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.TreeHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.TreeItemsManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The component that represents a grid tree select.
 * Children must be of type TreeItem.
 */
public class GridTreeSelect extends Grid implements ITreeItemContainer {

    private static final long serialVersionUID = 1L;

    /**
     * Null when unset; passed as-is to the tree builder, as is selectFirst.
     */
    private Boolean autoNumberPrefix;

    private Integer height = null;

    private Boolean selectFirst;

    private ITreeItemContainer treeItemManager = null;

    private String treeTitle = null;

    private String treeWidth = null;

    @Override
    public void addItem(TreeItem item) {

        getTreeItemManager().addItem(item);
    }

    @Override
    public void clearItems() {

        getTreeItemManager().clearItems();
    }

    @Override
    protected void customDoEndTag() throws JspException {

        JspWriter out = pageContext.getOut();

        // The grid takes the height as a string, e.g. 650 becomes "650".
        getGridDefinition().setHeight(StringUtils.toStringOrNull(getHeight()));
        try {
            GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(getGridDefinition());
            gridPanelDefinition.setAlign(PanelAlignment.CENTER);
            gridPanelDefinition.getGridDefinition().setShowResetConfigButton(false);

            // The tree gets the items collected from child TreeItem tags plus the title, width and
            // height resolved by the getters below.
            TreeDefinition treeDefinition = TreeHTMLGenerator.buildTreeDefinition(this, getId(), getTreeTitle(), getTreeWidth(), getHeight(),
                    getItems(), getAutoNumberPrefix(), getSelectFirst());
            treeDefinition.setAlign(PanelAlignment.LEFT);
            // Height is set on the tree definition again after it is built, so the tree always
            // matches the grid's height.
            treeDefinition.setHeight(getHeight());
            
            out.print(GridTreeSelectGenerator.getGridTreeSelect(this, treeDefinition, gridPanelDefinition, false,
            		isRenderFootnotes()));
        } catch (IOException e) {
            // Both write failures and configuration errors are rethrown as JspException with the
            // cause kept.
            throw new JspException(e);
        } catch (ConfigurationException e) {
            throw new JspException(e);
        }
    }

    @Override
    public int doStartTag() throws JspException {

        return super.doStartTag();
    }

    /**
     * If true, prepends the item's index to its title.
     */
    public Boolean getAutoNumberPrefix() {

        return autoNumberPrefix;
    }

    public void setAutoNumberPrefix(Boolean autoNumberPrefix) {

        this.autoNumberPrefix = autoNumberPrefix;
    }

    @Override
    public Integer getHeight() {

        // Defaults to 650 when unset; setHeight(null) brings that default back.
        if (height == null)
            return 650;

        return height;
    }

    @Override
    public void setHeight(Integer height) {

        this.height = height;
    }

    @Override
    public List<TreeItemDefinition> getItems() {

        return getTreeItemManager().getItems();
    }

    @Override
    public void setItems(List<TreeItemDefinition> items) {

        getTreeItemManager().setItems(items);
    }

    /**
     * If true, selects the first node.
     */
    public Boolean getSelectFirst() {

        return selectFirst;
    }

    public void setSelectFirst(Boolean selectFirst) {

        this.selectFirst = selectFirst;
    }

    public ITreeItemContainer getTreeItemManager() {

        // Created on first access, so items can be added before any manager is set.
        if (treeItemManager == null) {
            treeItemManager = new TreeItemsManager();
        }

        return treeItemManager;
    }

    public void setTreeItemManager(ITreeItemContainer treeItemManager) {

        this.treeItemManager = treeItemManager;
    }

    /**
     * Aliases for getItems and setItems, both backed by the tree item manager.
     */
    public List<TreeItemDefinition> getTreeItems() {

        return getItems();
    }

    public void setTreeItems(List<TreeItemDefinition> items) {

        setItems(items);
    }

    public String getTreeTitle() {

        return treeTitle;
    }

    public void setTreeTitle(String treeTitle) {

        this.treeTitle = treeTitle;
    }

    private String getTreeWidth() {

        // Defaults to "33%" when unset; the value is a CSS-style string rather than a number.
        if (treeWidth == null)
            return "33%";

        return treeWidth;
    }

    public void setTreeWidth(String treeWidth) {

        this.treeWidth = treeWidth;
    }
}
