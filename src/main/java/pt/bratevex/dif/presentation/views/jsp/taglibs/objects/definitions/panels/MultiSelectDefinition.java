/*
 * Groups what a multi-select setup needs: a grid definition for the multi-select itself, two
 * GridPanelDefinition wrappers of standard GridDefinition grids held as available and selected, an
 * id column name for each, the add and delete event names, and a drag-and-drop flag. Values are
 * set through the constructors or setters and read back unchanged. No method checks or links them.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;

public class MultiSelectDefinition {

    /**
     * Final and without a setter, so the grid given at construction stays for this object's life;
     * it may be any AbstractGridDefinition, while the other two grids must wrap GridDefinition.
     */
    private final AbstractGridDefinition multiSelectGridPanelDefinition;
    private String                       addEvent;
    private GridPanelDefinition<GridDefinition> availableGridPanelDefinition;
    private String                       delEvent;
    /**
     * Neither constructor sets this, so it stays false until setEnableDragAndDrop is called.
     */
    private Boolean                      enableDragAndDrop = false;
    private String                       idColumn;
    private String                       idColumnSelected;
    private GridPanelDefinition<GridDefinition> selectedGridPanelDefinition;

    /**
     * Uses "id" as the id column of both grids.
     */
    public MultiSelectDefinition(AbstractGridDefinition multiSelectGridPanelDefinition, GridPanelDefinition<GridDefinition> availableGridPanelDefinition,
                                 GridPanelDefinition<GridDefinition> selectedGridPanelDefinition,
                                 String addEvent, String delEvent) {

        this(multiSelectGridPanelDefinition, availableGridPanelDefinition, selectedGridPanelDefinition, "id", "id", addEvent, delEvent);
    }

    /**
     * Stores every argument as given, with no null checks; idColumnID goes to idColumn and
     * idColumnSelected to the field of the same name.
     */
    public MultiSelectDefinition(AbstractGridDefinition multiSelectGridPanelDefinition, GridPanelDefinition<GridDefinition> availableGridPanelDefinition,
                                 GridPanelDefinition<GridDefinition> selectedGridPanelDefinition,
                                 String idColumnID, String idColumnSelected, String addEvent, String delEvent) {

        this.availableGridPanelDefinition = availableGridPanelDefinition;
        this.selectedGridPanelDefinition = selectedGridPanelDefinition;
        this.idColumn = idColumnID;
        this.idColumnSelected = idColumnSelected;
        this.addEvent = addEvent;
        this.delEvent = delEvent;
        this.multiSelectGridPanelDefinition = multiSelectGridPanelDefinition;
    }

    public String getAddEvent() {

        return addEvent;
    }

    public void setAddEvent(String addEvent) {

        this.addEvent = addEvent;
    }

    public GridPanelDefinition<GridDefinition> getAvailableGridPanelDefinition() {

        return availableGridPanelDefinition;
    }

    public void setAvailableGridPanelDefinition(GridPanelDefinition<GridDefinition> availableGridPanelDefinition) {

        this.availableGridPanelDefinition = availableGridPanelDefinition;
    }

    public String getDelEvent() {

        return delEvent;
    }

    public void setDelEvent(String delEvent) {

        this.delEvent = delEvent;
    }

    public Boolean getEnableDragAndDrop() {

        return enableDragAndDrop;
    }

    public void setEnableDragAndDrop(Boolean enableDragAndDrop) {

        this.enableDragAndDrop = enableDragAndDrop;
    }

    public String getIdColumn() {

        return idColumn;
    }

    public void setIdColumn(String idColumn) {

        this.idColumn = idColumn;
    }

    public String getIdColumnSelected() {

        return idColumnSelected;
    }

    public void setIdColumnSelected(String idColumnSelected) {

        this.idColumnSelected = idColumnSelected;
    }

    public AbstractGridDefinition getMultiSelectGridPanelDefinition() {

        return multiSelectGridPanelDefinition;
    }

    public GridPanelDefinition<GridDefinition> getSelectedGridPanelDefinition() {

        return selectedGridPanelDefinition;
    }

    public void setSelectedGridPanelDefinition(GridPanelDefinition<GridDefinition> selectedGridPanelDefinition) {

        this.selectedGridPanelDefinition = selectedGridPanelDefinition;
    }

}
