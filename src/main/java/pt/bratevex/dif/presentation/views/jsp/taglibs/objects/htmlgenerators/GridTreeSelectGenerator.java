/*
 * Renders a tree beside a grid whose rows follow the tree's selection. At the rich-client UI
 * level, the tree and grid become the left and centre panels of a panel container, which is
 * created when none encloses the tag. An optional filter form goes on top, and node selection is
 * bound to a grid refresh. At other levels, a two-column div layout is written with CSS
 * contributions, the tree on the left and the grid rendered into the right column.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FormText;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class GridTreeSelectGenerator extends AbstractGridGenerator {

	public static StringBuffer getGridTreeSelect(AbstractInnerDIFTag tag, TreeDefinition treeDefinition, GridPanelDefinition<GridDefinition> gridPanelDefinition, boolean plainHTML, boolean renderFootnotes)
			throws ConfigurationException {
		StringBuffer buffer = new StringBuffer();

		IPanelContainer panelContainerTag = getPanelContainerTag(tag);
		AbstractPanelDefinition parentPanel = panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition();

		if (UILevel.RICH_CLIENT.equals(tag.getUILevel())) {

			// Does a MainPanel exists?
			boolean hasCreatedMainPanel = false;

			// With no enclosing panel container, a new parent panel named after the grid id is
			// created, and its markup is written into buffer. It takes the tree's height when one
			// is set.
			if (parentPanel == null) {
				parentPanel = PanelContainerHTMLGenerator.getNewParentPanel(gridPanelDefinition.getGridDefinition().getId(), buffer);

				if (treeDefinition.getHeight() != null) {
					parentPanel.setHeight(treeDefinition.getHeight());
				}

				hasCreatedMainPanel = true;
			}

			// The filtering form is rendered as a top-aligned panel of the same parent, before the
			// tree and grid are added.
			if (gridPanelDefinition.getGridDefinition().getFilteringFormPresent()) {
				buffer.append(renderFormContent(tag, gridPanelDefinition.getGridDefinition(),
												gridPanelDefinition.getGridDefinition().getFilteringFormContent(),parentPanel,true,PanelAlignment.TOP,"Filter","searchbox",true));
			}
			treeDefinition.setAlign(PanelAlignment.LEFT);
			parentPanel.addPanel(treeDefinition);

			gridPanelDefinition.setAlign(PanelAlignment.CENTER);
			parentPanel.addPanel(gridPanelDefinition);

			// Selecting a tree node refreshes the grid; the binding relies on the two component
			// ids.
			bindTreeSelectNodeEventToGridRefresh(tag, treeDefinition.getId(), gridPanelDefinition.getGridDefinition().getId());

			// The container's contribution is added only when this method created the container.
			if (hasCreatedMainPanel) {
				// Add needed contributions of panel using only rich client render mode.
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tag, (PanelContainerDefinition) parentPanel));
			}
		}
		else {
			// Outside the rich client, the filtering form content is written as is, above the
			// two-column layout.
			if (gridPanelDefinition.getGridDefinition().getFilteringFormPresent()) {
				buffer.append(gridPanelDefinition.getGridDefinition().getFilteringFormContent());
			}

			// The container height follows the number of records per page
			String style = "";

			// The container height is records per page times 25px; for example, "10" gives
			// height:250px. A value that is not numeric throws NumberFormatException from the
			// Integer constructor.
			if (gridPanelDefinition.getGridDefinition().getRecordsperpage() != null) {
				int calculatedWidth = 0;
				calculatedWidth = new Integer(gridPanelDefinition.getGridDefinition().getRecordsperpage()).intValue() * 25;
				style = "style=\"height:" + calculatedWidth + "px\"";
			}

			String widthCssAttribute = "";
			// The tree width must not be null. When it is a percentage, the right column gets the
			// remainder, so 30% gives "; width:70%;". A width without % leaves the right column
			// with no width. An unparsable number prints the stack trace and falls back the same
			// way.
			int posPercent = treeDefinition.getWidth().indexOf('%');
			if (posPercent != -1) {
				try {
					Integer widthInteger = Integer.parseInt(treeDefinition.getWidth().substring(0, posPercent));
					widthCssAttribute = "; width:" + (100 - widthInteger.intValue()) + "%;";
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The generated component id keeps the container, Left and Right ids unique per tag on
			// the page.
			String containerID = "gridTreeSelect" + tag.getComponentGeneratedId();

			CSSDocumentContribution cssContribution = new CSSDocumentContribution();
			cssContribution.addClass("#" + containerID + " {width:100%;}");
			cssContribution.addClass("#" + containerID + "Left { float: left; width:" + treeDefinition.getWidth() + ";}");
			cssContribution.addClass("#" + containerID + "Right { float: left" + widthCssAttribute + "}");
			tag.getContributions().addContribution(cssContribution);

			buffer.append("<div class=\"borderlight\" id=\"" + containerID + "\"" + style + ">\n");
			buffer.append("<div id=\"" + containerID + "Left\">\n");

			buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getTree(tag, treeDefinition));

			buffer.append("</div>");

			String bodyContent = (tag.getBodyContent() == null ? null : tag.getBodyContent().getString());
			AbstractFormComponent parentForm = (AbstractFormComponent) TagSupport.findAncestorWithClass(tag, AbstractFormComponent.class);
			FormText parentFormText = (FormText) TagSupport.findAncestorWithClass(tag, FormText.class);
			// The grid renders into the right column by target element id instead of creating its
			// own container.
			gridPanelDefinition.setTargetElementID(containerID + "Right");

			// Render grid and possible form - inside the 2 column containers
			buffer.append(renderGrid(tag, gridPanelDefinition, bodyContent, parentPanel, parentForm, parentFormText != null, renderFootnotes));

			// The clearboth div ends the floats, so the bordered container wraps both columns.
			buffer.append("<div class=\"clearboth\">&nbsp;</div>");
			buffer.append("</div>");
		}

		return buffer;
	}
}
