/*
 * Builds the markup for a properties editor, optionally paired with a tree. In rich-client mode it
 * adds up to three parts to a panel container: the tag body as a top search-box form, the tree
 * docked left and the editor grid in the centre. It reuses the enclosing container or creates one,
 * and binds tree node selection to a grid refresh. Otherwise it writes the body followed by a
 * bordered div that floats the tree and the editor side by side, with CSS contributions sizing
 * both. The returned buffer holds only inline HTML; panel, CSS and script output goes through the
 * tag's contributions.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PropertiesEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class PropertiesEditorGenerator extends AbstractGridGenerator {

    public static StringBuffer getPropertiesEditor(AbstractInnerDIFTag tag, TreeDefinition treeDefinition, PropertiesEditorDefinition propertiesEditorDefinition,
            boolean plainHTML, boolean renderFootnotes) throws ConfigurationException {

        StringBuffer buffer = new StringBuffer();
        String content = "";
        // Body content is null when the tag has no body; trimming makes a whitespace-only body
        // count as empty, so no search box is rendered.
        if (tag.getBodyContent() != null) {
            content = tag.getBodyContent().getString().trim();
        }
        AbstractPanelDefinition parentPanel;
        IPanelContainer panelContainerTag = getPanelContainerTag(tag);

        // Null when no enclosing tag provides a panel container, which makes the rich-client
        // branch create its own.
        parentPanel = (panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition());

        if (UILevel.RICH_CLIENT.equals(tag.getUILevel())) {
            // if is neaded a new panel container
            boolean hasCreatedMainPanel = false;
            if (parentPanel == null) {
                // The new container is keyed by the editor's id and receives the output buffer;
                // when there is a tree, its height becomes the container height.
                parentPanel = PanelContainerHTMLGenerator.getNewParentPanel(propertiesEditorDefinition.getId(), buffer);
                if (treeDefinition != null) {
                    parentPanel.setHeight(treeDefinition.getHeight());
                }
                // Records that this call owns the container, so only a container created here has
                // its definition contributed at the end.
                hasCreatedMainPanel = true;
            }

            if (!"".equals(content)) {
                // is a searchbox toolbar
                buffer.append(renderFormContent(tag, propertiesEditorDefinition, content, parentPanel, true, PanelAlignment.TOP, "Filter", "searchbox",
                        true));
            }
            if (treeDefinition != null) {
                // add the tree to the panel container
                treeDefinition.setAlign(PanelAlignment.LEFT);
                parentPanel.addPanel(treeDefinition);
            }

            // add the propertiesEditor to the panel container
            GridPanelDefinition<PropertiesEditorDefinition> gridPanelDefinition = new GridPanelDefinition<PropertiesEditorDefinition>(propertiesEditorDefinition);
            gridPanelDefinition.setAlign(PanelAlignment.CENTER);
            // Height is cleared on both the panel wrapper and the inner grid definition, so
            // neither carries a fixed height of its own.
            gridPanelDefinition.setHeight(null);
            gridPanelDefinition.getGridDefinition().setHeight(null);
            parentPanel.addPanel(gridPanelDefinition);
            if (treeDefinition != null) {
                // Runs after both panels are added, tying the tree's node selection to a refresh
                // of the grid with the editor's id.
                bindTreeSelectNodeEventToGridRefresh(tag, treeDefinition.getId(), propertiesEditorDefinition.getId());
            }
            if (hasCreatedMainPanel) {
                // get panel definition
                tag.getContributions().addContributions(
                        tag.getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(tag, (PanelContainerDefinition) parentPanel));
            }
        } else {
            buffer.append(content);
            String widthCssAttribute = "";
            if (treeDefinition != null) {
                // Only a percentage tree width gives the right column an explicit width: "30%"
                // gives posPercent 2, parses "30" and yields "; width:70%;". A width like "200px",
                // or a non-numeric percentage that throws, leaves the attribute empty, so the
                // right div only floats.
                int posPercent = treeDefinition.getWidth().indexOf('%');
                if (posPercent != -1) {
                    try {
                        Integer widthInteger = Integer.parseInt(treeDefinition.getWidth().substring(0, posPercent));
                        widthCssAttribute = "; width:" + (100 - widthInteger) + "%;";
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Suffixing the generated component id keeps the CSS selectors distinct when several
            // editors share a page.
            String containerID = "gridTreeSelect" + tag.getComponentGeneratedId();
            CSSDocumentContribution cssContribution = new CSSDocumentContribution();
            cssContribution.addClass("#" + containerID + " {width:100%;}");
            if (treeDefinition != null) {
                cssContribution.addClass("#" + containerID + "Left { float: left; " + "width:" + treeDefinition.getWidth() + ";}");
                // widthCssAttribute starts with "; ", so it slots straight after "float: left".
                cssContribution.addClass("#" + containerID + "Right { float: left" + widthCssAttribute + "}");
            }
            tag.getContributions().addContribution(cssContribution);
            buffer.append("<div class=\"borderlight\" id=\"" + containerID + "\">\n");
            if (treeDefinition != null) {
                buffer.append("<div id=\"" + containerID + "Left\">\n");
                buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getTree(tag, treeDefinition));
                buffer.append("</div>");
            }
            buffer.append("<div id=\"" + containerID + "Right\">\n");
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getPropertiesEditor(tag, propertiesEditorDefinition));
            buffer.append("</div>");
            // The clearing div ends the two floats so the bordered container wraps both columns.
            buffer.append("<div class=\"clearboth\">&nbsp;</div>");
            buffer.append("</div>");
        }
        return buffer;
    }
}
