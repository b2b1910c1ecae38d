/*
 * Builds the bulk-actions configuration for the grid tag that encloses it, when that tag's end is
 * processed. The options are written as a JavaScript object literal with the keys k, v and d. The
 * handler names are written in without quotes, so they act as script expressions. The page size is
 * copied from the grid definition into that literal. The literal is then stored on the definition,
 * and the definition's own page size is cleared. With no enclosing grid tag, nothing happens.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.StringUtils;

public class GridBulkActions extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1L;
	
	private List<Option<String>> actions;
	private String buttonHandler;
	private String gridFilterHandler;
	private String updateRecordHandler;

	@Override
	protected void customDoEndTag() throws JspException {
		AbstractGridTag grid = (AbstractGridTag) findAncestorWithClass(this, AbstractGridTag.class);
		if (grid != null) {
			StringBuffer gridBulkActionsConfig = new StringBuffer();
			boolean isFirst = true;
			gridBulkActionsConfig.append("{ actionList: [");
			for(Option<String> option : getActions()) {
				// Single quotes are escaped with a backslash, so a key of it's becomes 'it\'s'. A
				// null value or description is written as an empty string.
				gridBulkActionsConfig.append((isFirst ? "" : ",") + "\n        {'k':'" + option.getKey().replaceAll("'", "\\\\'") + 
						"', 'v':'" + (option.getValue() == null ? "" : option.getValue().toString().replaceAll("'", "\\\\'")) + 
						"', 'd':'" + (option.getDescription() == null ? "" : option.getDescription().toString().replaceAll("'", "\\\\'")) + "'}");
				isFirst = false;
			}
			gridBulkActionsConfig.append("],\n");
			// A handler that was never set is written as the literal text null.
			gridBulkActionsConfig.append(" gridFilterHandler: " + getGridFilterHandler() +  ",\n");
			gridBulkActionsConfig.append(" updateRecordHandler: " + getUpdateRecordHandler() + ",\n");
			if (StringUtils.isNotBlank(getButtonHandler())) {
				gridBulkActionsConfig.append(" buttonHandler: " + getButtonHandler() + ",\n");
			}
			gridBulkActionsConfig.append(" recordsPerPage: " + ((GridDefinition) grid.getDefinition()).getRecordsperpage() + ",\n");
			gridBulkActionsConfig.append("}");
			// The config is stored first, and then the grid's records-per-page is set to null.
			// This order works because the page size has already been copied into the config
			// string.
			grid.getDefinition().setGridBulkActionsConfig(gridBulkActionsConfig.toString());
			((GridDefinition) grid.getDefinition()).setRecordsperpage(null);
		}
	}

	public List<Option<String>> getActions() {
		return actions;
	}

	public void setActions(List<Option<String>> actions) {
		this.actions = actions;
	}

	public String getButtonHandler() {
		return buttonHandler;
	}

	public void setButtonHandler(String buttonHandler) {
		this.buttonHandler = buttonHandler;
	}

	public String getGridFilterHandler() {
		return gridFilterHandler;
	}

	public void setGridFilterHandler(String gridFilterHandler) {
		this.gridFilterHandler = gridFilterHandler;
	}

	public String getUpdateRecordHandler() {
		return updateRecordHandler;
	}

	public void setUpdateRecordHandler(String updateRecordHandler) {
		this.updateRecordHandler = updateRecordHandler;
	}

}
