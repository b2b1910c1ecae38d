/*
 * Produces a grid's output, either as plain HTML or through panel-aware rendering. When Excel
 * export is enabled and the grid has an ajax event, it first appends an export button to the
 * grid's toolbar.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormText;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class GridGenerator extends AbstractGridGenerator {

	/**
	 * Changes the grid definition's toolbar in place, so each call with export enabled adds
	 * another export button to the same definition.
	 */
	public static StringBuffer getGrid(AbstractInnerDIFTag tag, GridPanelDefinition<GridDefinition> gridPanelDefinition, boolean plainHTML, boolean renderFootnotes, AbstractPanelDefinition parentPanel) throws ConfigurationException {
		GridDefinition grid = gridPanelDefinition.getGridDefinition();

		if (grid.isExportToExcel() && grid.getAjaxEvent() != null)
		{
			String eventFullPath = grid.getAjaxEvent();
			// An event name without a colon is qualified with the current stage id. Example: event
			// list in stage S1 becomes S1:list.
			if (!eventFullPath.contains(":"))
				eventFullPath = tag.getStageID() + ":" + eventFullPath;

			// The export link targets the exportToExcel event of the difservicesutil stage. It
			// passes the qualified event path and the tag's security token.
			String link = AbstractDIFTag.getStageLink("difservicesutil", HTTPControllerConfiguration.getInstance().getListenerDocName(), "_event=exportToExcel&jsonResponseID=" + eventFullPath + "&securityToken=" + tag.getSecurityToken());

			boolean alignRight = false;

			// The scan stops at the first ToolbarItemDefinition that reports right alignment.
			// Other item types leave the flag unchanged.
			for (AbstractToolbarItemDefinition toolbar : grid.getToolbarItems())
			{
				if (toolbar instanceof ToolbarItemDefinition)
					alignRight = ((ToolbarItemDefinition) toolbar).isAlignRight();
				if (alignRight)
					break;
			}

			// Whether a right-aligned item was found decides if an extra ToolbarItemDefinition
			// goes in ahead of the button. The button itself is always added last.
			if (!alignRight)
				grid.addToolbarItem(new ToolbarItemDefinition(true, false, ""));

			// The click script calls dif.ui.components.Grid.exportToExcel with the grid's client
			// variable, its id plus _grid, and the export link.
			grid.addToolbarItem(
				new ButtonDefinition(tag.getTagMessage("exportExcelDesc"),
						tag.getTagMessage("exportExcelTitle"),
						"mimexls",
						"dif.ui.components.Grid.exportToExcel(" + gridPanelDefinition.getGridDefinition().getId() + "_grid,'" + link + "');"
				));

		}

		String bodyContent = (tag.getBodyContent() == null ? null : tag.getBodyContent().getString());

		// Plain HTML output skips the panel container and form lookups entirely.
		if (plainHTML)
			return getHTMLGrid(tag, gridPanelDefinition.getGridDefinition(), bodyContent);
		else {

			IPanelContainer panelContainerTag = getPanelContainerTag(tag);

			// An enclosing tag that reports it is not a panel container is treated as absent.
			if (panelContainerTag != null && !panelContainerTag.isPanelContainer())
				panelContainerTag = null;

			// A parentPanel passed in takes precedence over one taken from the enclosing container
			// tag.
			if (parentPanel == null)
				parentPanel = panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition();

			AbstractFormComponent parentForm = (AbstractFormComponent) TagSupport.findAncestorWithClass(tag, AbstractFormComponent.class);
			// Only whether a FormText ancestor exists is passed on, not the tag itself.
			FormText parentFormText = (FormText) TagSupport.findAncestorWithClass(tag, FormText.class);

			return renderGrid(tag, gridPanelDefinition, bodyContent, parentPanel, parentForm, parentFormText!= null, renderFootnotes);
		}
	}
}
