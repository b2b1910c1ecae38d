/*
 * Wraps a grid or properties-grid definition as a panel. The panel takes its ID from the grid
 * definition and keeps the definition for retrieval.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;

/**
 * This class defines a GridPanel object
 * 
 * @param <T>
 *            the type of the grid definition
 */

public class GridPanelDefinition<T extends AbstractGridDefinition> extends PanelDefinition {

    T gridDefinition;

    /**
     * The grid definition must be non-null because its ID is read first. A GridDefinition gives
     * type GRID, and any other definition gives PROPERTIES_GRID. The element ID becomes the ID
     * plus "_grid", so "users" gives "users_grid".
     */
    public GridPanelDefinition(T gridDefinition) {
        super(gridDefinition.getId());

        this.gridDefinition = gridDefinition;

        if (gridDefinition instanceof GridDefinition) {
            setType(PanelType.GRID);
        } else {
            setType(PanelType.PROPERTIES_GRID);
        }
        setGeneratedElementID(getId() + "_grid");

    }

    /**
     * @return the gridDefinition
     */
    public T getGridDefinition() {
        return gridDefinition;
    }

}
