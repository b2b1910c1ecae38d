/*
 * JSP tag that configures a list picker dialog for choosing a workflow, with a workflow viewer
 * attached. customDoEndTag fills in the title, the ajax event "difservicesutil:workflows" with a
 * security token, size defaults, grouping by application name and the grid columns. It then hands
 * control to the parent end-tag logic. The useUID flag decides whether the business class id
 * serves as the id column or appears as a separate "UID" column.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.utils.common.StringUtils;

public class WorkflowPicker extends AbstractListPickerWithWorkflowViewer {

    private static final long serialVersionUID = 3328250224865218902L;
    /**
     * Reset to false in cleanUp, so every use of a reused handler starts with the numeric id
     * column.
     */
    private boolean useUID = false;

    @Override
    protected void cleanUp() {

        super.cleanUp();
        useUID = false;
    }

    @Override
    public void customDoEndTag() throws JspException {

        // A title given on the tag is kept; only a null title falls back to the localized message.
        setTitle(StringUtils.nvl(getTitle(), getTagMessage("dialogTitle")));
        setAjaxEvent("difservicesutil:workflows");
        addRequestParameter(new RequestParameterDefinition("securityToken", getSecurityToken(), RequestParameterType.LITERAL, true));

        // With useUID the id column shows businessClassId, left-aligned and 150px wide; otherwise
        // it shows the default id, right-aligned.
        if (isUseUID()) {
            setIdColumnAlternativeAttributeName("businessClassId");
            setIdColumnSize("150px");
            setIdColumnAlign("left");
        } else {
            setIdColumnAlign("right");
        }

        // Applied only when no width or height was given, for example a 950 by 700 dialog.
        setWidthIfNull(950);
        setHeightIfNull(700);
        // Clears any records-per-page value.
        setRecordsperpage(null);

        setGroupByColumn("appName");
        setSelectElementType(SelectElementType.ACTION_LINK);
        setSelectRowAnywhere(false);

        setDescriptionColumnAttribute("desc");
        setDescriptionColumnTitle(getTagMessage("name"));

        GridColumn column = null;
        
   	    // Skipped when useUID is on, because the id column already shows businessClassId.
   	    if (!isUseUID()) {

	        column = new GridColumn();
	        column.setAttribute("businessClassId");
	        column.setTitle("UID");
	        column.setWidth("40");
	        addInnerElement(column);
   	 	}

        // Name and description are hidden columns; the visible text comes from the "desc"
        // attribute set as the description column.
        column = new GridColumn();
        column.setAttribute("name");
        column.setTitle(getTagMessage("name"));
        column.setWidth("100");
        column.setHidden(true);
        addInnerElement(column);

        column = new GridColumn();
        column.setAttribute("description");
        column.setWidth("100");
        column.setHidden(true);
        addInnerElement(column);

        column = new GridColumn();
        column.setAttribute("appName");
        column.setTitle(getTagMessage("appName"));
        column.setWidth("50");
        addInnerElement(column);

        column = new GridColumn();
        column.setAttribute("versionCalc");
        column.setTitle(getTagMessage("versionCalc"));
        column.setWidth("70px");
        column.setAlign("right");
        addInnerElement(column);

        column = new GridColumn();
        column.setAttribute("instancesCount");
        column.setTitle(getTagMessage("instancesCount"));
        column.setWidth("70px");
        column.setAlign("right");
        addInnerElement(column);

        column = new GridColumn();
        column.setAttribute("actions");
        column.setWidth("90px");
        addInnerElement(column);

        // The viewer and all columns are added before the parent end tag runs, so they are in
        // place when it executes.
        addWorkflowViewer();
        super.customDoEndTag();
    }

    public boolean isUseUID() {

        return useUID;
    }

    public void setUseUID(boolean useUID) {

        this.useUID = useUID;
    }	
	
}
