/*
 * Grid definition that reports GridType.IMAGE, is made read-only at construction and adds an
 * imageWidth setting. Its columns default to three string columns named id, text and image. It
 * switches off the standard grid's features: the drag-and-drop, paging, multi-select, row editor,
 * server sort and reset-button getters return null or false. Each matching setter, along with
 * setDataList and setEditRow, throws UnsupportedAction. clone creates a new instance, lets the
 * base class fill it, then copies imageWidth.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import pt.bratevex.dif.exception.UnsupportedAction;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;

public class ImageGridDefinition extends AbstractMultipleRecordsGridDefinition {

    private Long imageWidth;

    public ImageGridDefinition(String id, IDIF2TagExecutionContext parentTag) {

        super(id, parentTag);
        // Set in the constructor, so every instance, clones included, starts read-only.
        setReadonly(true);
    }

    @Override
    public ImageGridDefinition clone() {

        // The constructor has already made the clone read-only before the base class's
        // clone(clone) runs.
        ImageGridDefinition clone = new ImageGridDefinition(getId(), getJspTag());

        super.clone(clone);

        clone.setImageWidth(getImageWidth());

        return clone;
    }

    @Override
    public List<GridColumn> getColumns() {

        // Defaults are added only while the inherited list is empty, and they go into that list
        // itself, so the first call fills it for every later call; if any column was added
        // earlier, none of the three is created. Example: with no declared columns the result is
        // id, text and image, and with one declared column it is just that column.
        if (columns.isEmpty()) {
            GridColumn idColumn = new GridColumn();
            idColumn.setId("id");
            idColumn.setDatatype(ColumnDataType.STRING);
            // Each default column is linked back to this grid through setGrid.
            idColumn.setGrid(this);
            columns.add(idColumn);
            GridColumn textColumn = new GridColumn();
            textColumn.setId("text");
            textColumn.setDatatype(ColumnDataType.STRING);
            textColumn.setGrid(this);
            columns.add(textColumn);
            GridColumn imageColumn = new GridColumn();
            imageColumn.setId("image");
            imageColumn.setDatatype(ColumnDataType.STRING);
            imageColumn.setGrid(this);
            columns.add(imageColumn);
        }
        return columns;
    }

    @Override
    public String getDragAndDropGroup() {

        return null;
    }

    @Override
    public void setDragAndDropGroup(String dragAndDropGroup) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public String getDragAndDropText() {

        return null;
    }

    @Override
    public void setDragAndDropText(String dragAndDropText) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public Boolean getEnableDragAndDrop() {

        return false;
    }

    @Override
    public void setEnableDragAndDrop(Boolean enableDragAndDrop) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public GridType getGridType() {

        return GridType.IMAGE;
    }

    @Override
    public String getGroupColumnOrderAttribute() {

        return null;
    }

    public Long getImageWidth() {

        return this.imageWidth;
    }

    public void setImageWidth(Long imageWidth) {

        this.imageWidth = imageWidth;
    }

    @Override
    public String getRecordsperpage() {

        return null;
    }

    @Override
    public void setRecordsperpage(String recordsperpage) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public boolean isMultiSelect() {

        return false;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public boolean isRowEditor() {

        return false;
    }

    @Override
    public void setRowEditor(boolean rowEditor) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public boolean isServersort() {

        return false;
    }

    @Override
    public void setServersort(boolean serversort) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

    @Override
    public boolean isShowResetConfigButton() {

        return false;
    }

    @Override
    public void setDataList(Object dataList) throws UnsupportedAction {

        // Data cannot be set on this definition at all; every call throws.
        UnsupportedAction.throwException();
    }

    @Override
    public void setEditRow(boolean editRow) throws UnsupportedAction {

        UnsupportedAction.throwException();
    }

}
