/*
 * Definition of a standard grid, whose getGridType returns NORMAL. It keeps its own drag-and-drop,
 * paging, selection, row-editor, sorting, header-height and CSS settings on top of the shared
 * multi-record grid base. Every IGridDefinition setter that declares UnsupportedAction is accepted
 * here and simply stores its value, unlike ImageGridDefinition. clone builds a new instance with
 * the same id and JSP tag, lets the base class fill it through super.clone(clone), then copies
 * this class's settings onto it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;

public class GridDefinition extends AbstractMultipleRecordsGridDefinition implements Cloneable {

    private String  dragAndDropGroup             = null;
    private String  dragAndDropText              = null;
    /**
     * Boxed to match IGridDefinition, but it starts as false so an unconfigured grid reports drag
     * and drop off instead of null.
     */
    private Boolean enableDragAndDrop            = false;
    private String  groupColumnOrderAttribute    = null;
    /**
     * There is no setter for this field in this class, so clone copies it by direct field access.
     */
    private String  headerHeight;
    private boolean multiSelect;
    private String  recordsperpage;
    private boolean rowEditor                    = false;
    private boolean serversort                   = false;
    /**
     * Starts as true, unlike the other flags; ImageGridDefinition always reports false for it.
     */
    private boolean showResetConfigButton        = true;
    private boolean textSelectable;
    private String  cssClass;

    public GridDefinition(String id, IDIF2TagExecutionContext parentTag) {

        super(id, parentTag);
    }

    @Override
    public GridDefinition clone() {

        // The assignments below run after the base class's clone(clone), so for these settings the
        // values written here are the ones the clone keeps.
        GridDefinition clone = new GridDefinition(getId(), getJspTag());

        super.clone(clone);

        clone.setDragAndDropGroup(getDragAndDropGroup());
        clone.setDragAndDropText(getDragAndDropText());
        clone.setEnableDragAndDrop(getEnableDragAndDrop());
        clone.setMultiSelect(isMultiSelect());
        clone.setRecordsperpage(getRecordsperpage());
        clone.setRowEditor(isRowEditor());
        clone.setServersort(isServersort());
        clone.setTextSelectable(isTextSelectable());
        // Java allows one instance to write another instance's private field of the same class,
        // which is how this value reaches the clone.
        clone.headerHeight = this.headerHeight;
        // newRow and editRow are read through inherited accessors; setEditRow is the override in
        // this class, which only assigns and declares no UnsupportedAction.
        clone.setNewRow(isNewRow());
        clone.setEditRow(isEditRow());
        clone.setCssClass(getCssClass());

        return clone;
    }

    @Override
    public String getCssClass() {

        return cssClass;
    }

    @Override
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;
    }

    @Override
    public String getDragAndDropGroup() {

        return this.dragAndDropGroup;
    }

    @Override
    public void setDragAndDropGroup(String dragAndDropGroup) {

        this.dragAndDropGroup = dragAndDropGroup;
    }

    @Override
    public String getDragAndDropText() {

        return this.dragAndDropText;
    }

    @Override
    public void setDragAndDropText(String dragAndDropText) {

        this.dragAndDropText = dragAndDropText;
    }

    @Override
    public Boolean getEnableDragAndDrop() {

        return this.enableDragAndDrop;
    }

    @Override
    public void setEnableDragAndDrop(Boolean enableDragAndDrop) {

        this.enableDragAndDrop = enableDragAndDrop;
    }

    @Override
    public GridType getGridType() {

        // Fixed value that lets code branching on grid type tell this class apart from
        // ImageGridDefinition, which returns IMAGE.
        return GridType.NORMAL;
    }

    @Override
    public String getGroupColumnOrderAttribute() {

        return this.groupColumnOrderAttribute;
    }

    /**
     * @param groupColumnOrderAttribute
     *            the groupColumnOrderAttribute to set
     */
    public void setGroupColumnOrderAttribute(String groupColumnOrderAttribute) {

        this.groupColumnOrderAttribute = groupColumnOrderAttribute;
    }

    @Override
    public String getRecordsperpage() {

        return this.recordsperpage;
    }

    @Override
    public void setRecordsperpage(String recordsperpage) {

        this.recordsperpage = recordsperpage;
    }

    @Override
    public boolean isMultiSelect() {

        return this.multiSelect;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

        this.multiSelect = multiSelect;
    }

    @Override
    public boolean isRowEditor() {

        return this.rowEditor;
    }

    @Override
    public void setRowEditor(boolean rowEditor) {

        this.rowEditor = rowEditor;
    }

    @Override
    public boolean isServersort() {

        return this.serversort;
    }

    @Override
    public void setServersort(boolean serversort) {

        this.serversort = serversort;
    }

    @Override
    public boolean isShowResetConfigButton() {

        return this.showResetConfigButton;
    }

    public void setShowResetConfigButton(boolean showResetConfigButton) {

        this.showResetConfigButton = showResetConfigButton;
    }

    @Override
    public void setDataList(Object dataList) {

        // Unchecked cast into the inherited dataList field: null is stored as null, and an
        // argument that is not a List fails here with ClassCastException.
        this.dataList = (List<Object>) dataList;
    }

    @Override
    public void setEditRow(boolean editRow) {

        // Writes the inherited editRow field directly and never throws.
        this.editRow = editRow;
    }


    public String getHeaderHeight() {

        return this.headerHeight;
    }

    public boolean isTextSelectable() {

        return this.textSelectable;
    }

    public void setTextSelectable(boolean textSelectable) {

        this.textSelectable = textSelectable;
    }

}
