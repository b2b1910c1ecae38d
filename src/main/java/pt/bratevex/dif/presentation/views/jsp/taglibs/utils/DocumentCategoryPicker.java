/*
 * Configures a list picker dialog that lists document categories through the
 * difservicesutil:documentCategories AJAX event, passing the page security token as a literal
 * request parameter. It sets size and paging defaults, uses the name attribute as the description
 * column, and adds extra grid columns and the workflow viewer. Only then does it hand over to the
 * parent end-tag logic, so that logic sees every setting made here.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.documents.model.data.DocumentCategory;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.AbstractListPickerWithWorkflowViewer;
import pt.bratevex.utils.common.StringUtils;

public class DocumentCategoryPicker extends AbstractListPickerWithWorkflowViewer {

  private static final long serialVersionUID = 2116301233264491441L;

  @Override
  public void customDoEndTag() throws JspException {
    // A title given on the page is kept; the localized dialogTitle message is only the fallback.
    setTitle(StringUtils.nvl(getTitle(), getTagMessage("dialogTitle")));
    setAjaxEvent("difservicesutil:documentCategories");
    addRequestParameter(new RequestParameterDefinition("securityToken", getSecurityToken(), RequestParameterType.LITERAL, true));
    
    // Width and height apply only when the page left them unset.
    setWidthIfNull(950);
    setHeightIfNull(700);
    setRecordsperpage(20L);
    setIdColumnAlign("right");
    setSelectElementType(SelectElementType.ACTION_LINK);
    setDescriptionColumnAttribute("name");
    setDescriptionColumnTitle(getTagMessage("name"));
    
    GridColumn column;
    
    // Auto map column
    column = new GridColumn();
    column.setAttribute("autoMap");
    column.setTitle(getTagMessage("autoMap"));
    column.setWidth("100");
    this.addInnerElement(column);
    
    // Hidden description column
    column = new GridColumn();
    column.setAttribute("description");
    column.setWidth("100");
    column.setHidden(true);
    this.addInnerElement(column);
    
    // Id hidden column
    column = new GridColumn();
    // The parent category id and name are read through the documentCategory foreign-key path.
    column.setAttribute(DocumentCategory.FK().documentCategory().ID());
    column.setWidth("70px");
    column.setAlign("right");
    column.setHidden(true);
    this.addInnerElement(column);
    
    // Parent category column
    column = new GridColumn();
    column.setAttribute(DocumentCategory.FK().documentCategory().NAME());
    column.setTitle(getTagMessage("parentCategory"));
    column.setWidth("50");
    this.addInnerElement(column);
    
    // Actions column
    column = new GridColumn();
    column.setAttribute("actions");
    column.setWidth("100px");
    this.addInnerElement(column);
    
    // Adds the BPMN viewer library and includes the WorkflowViewerStage once per main document,
    // tracked by a scratch-pad flag; inside a grid, the stage is handed to the grid instead of
    // being printed.
    this.addWorkflowViewer();
    
    super.customDoEndTag();
  }

}
