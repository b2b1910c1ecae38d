/*
 * Tab panel container tag. doStartTag marks the container as TABS before the superclass start
 * runs. buildPanels picks the active tab by index and then hands the rendering to the superclass.
 * The active tab defaults to 0 and cleanUp clears it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A tag for the representation/manipulation of a tab panel object.
 * 
 * 
 */
public class Tabs extends AbstractPanelContainer {

    private static final long serialVersionUID = -2167305586760224325L;

    private Integer           activeTab;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.AbstractPanelContainer#buildPanels(javax.servlet.jsp.JspWriter,
     *      pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition)
     */
    @Override
    protected void buildPanels(JspWriter out, PanelContainerDefinition panelContainerDefinition) throws IOException, ConfigurationException {

        // An index beyond the inner panel list leaves the active panel as the container had it;
        // with three panels, 2 selects "2", while 5 sets nothing.
        if (getActiveTab() < getPanelContainerDefinition().getInnerPanels().size()) {

            getPanelContainerDefinition().setActivePanel(String.valueOf(getActiveTab()));
        }

        super.buildPanels(out, panelContainerDefinition);
    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
     */
    @Override
    protected void cleanUp() {

        // Resetting to null makes a reused handler fall back to tab 0.
        activeTab = null;
        super.cleanUp();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        setType(PanelType.TABS);
        return super.doStartTag();
    }

    /**
     * @return the activeTab
     */
    public int getActiveTab() {

        // An unset active tab means the first tab, index 0.
        if (activeTab == null) {

            return 0;
        }

        return activeTab;
    }

    /**
     * @param activeTab
     *            the activeTab to set
     */
    public void setActiveTab(int activeTab) {

        this.activeTab = activeTab;
    }
}
