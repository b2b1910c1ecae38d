/*
 * Panel definition that always reports itself as a panel container, marks itself as the main one
 * when constructed, and carries a createComponent flag that defaults to true.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;

public class PanelContainerDefinition extends AbstractPanelDefinition {

    private boolean createComponent = true;

    public PanelContainerDefinition(String id) {

        super(id);

        setMainPanelContainer(true);
    }

    public boolean isCreateComponent() {

        return this.createComponent;
    }

    public void setCreateComponent(boolean createComponent) {

        this.createComponent = createComponent;
    }

    @Override
    public boolean isPanelContainer() {

        return true;
    }

}
