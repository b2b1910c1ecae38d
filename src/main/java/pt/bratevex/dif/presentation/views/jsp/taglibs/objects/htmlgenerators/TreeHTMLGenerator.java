/*
 * Prepares tree definitions and renders trees as plain HTML lists. buildTreeDefinition names the
 * tree after the given id plus "Tree". In rich-client mode it passes the items through
 * bindItemsToGridAJAXRefresh, which gives leaves a default JavaScript handler or a stage link and
 * can queue on-load scripts that select a node. getTree renders the HTML form: a styled div whose
 * list comes from getItemListHTML and getItemHTML calling each other recursively. Each level hands
 * down a prefix of connector images, and optionally two-digit numbers, so deeper items redraw
 * their ancestors' vertical lines. Image paths are computed once, when the class loads.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.text.DecimalFormat;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StageLinkDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;

public class TreeHTMLGenerator {

    private static final String ITEM            = TagLibUtils.getImageFolderPath() + "leaf.png";
    private static final String LINE_ELBOW      = TagLibUtils.getImageFolderPath() + "elbow.gif";
    private static final String LINE_END        = TagLibUtils.getImageFolderPath() + "elbow-end.gif";
    private static final String LINE_VERTICAL   = TagLibUtils.getImageFolderPath() + "elbow-line.gif";
    private static final String OPENED          = TagLibUtils.getImageFolderPath() + "elbow-simple-minus-nl.png";
    private static final String OPENED_LINE     = TagLibUtils.getImageFolderPath() + "elbow-minus.png";
    private static final String OPENED_START    = TagLibUtils.getImageFolderPath() + "elbow-start-minus.png";


    /**
     * Walks the items depth-first and mutates them in place, returning the same list. Nodes with
     * children are only recursed into; just leaves get handlers, stages or selection scripts.
     */
    protected static List<TreeItemDefinition> bindItemsToGridAJAXRefresh(ITagExecutionContext tag, String id, List<TreeItemDefinition> items,
            String targetStageID, Long depth, Boolean addFirstChild) {

        for (TreeItemDefinition item : items) {
            if( (item.getItems() != null) && (item.getItems().size()> 0) ) {
                item.setItems( bindItemsToGridAJAXRefresh( tag , id , item.getItems() , targetStageID , depth++ , addFirstChild ) );
            } else {
                // addFirstChild is a local parameter: resetting it stops further leaves in this
                // call, but recursive calls receive the current value and their reset never
                // reaches the caller.
                if( (addFirstChild != null) && addFirstChild.booleanValue() ) {
                    JavaScriptDocumentContribution jsCon = new JavaScriptDocumentContribution( "select firstChild" + id );
                    // The script finds the leaf by its id in the store of the Ext component named
                    // id + "Tree", expands the path to it and selects it once the page loads.
                    String js = " var newCurrentNode = Ext.getCmp('" + id + "Tree').getStore().getById('" + item.getId() + "', true);\n";
                    js += "Ext.getCmp('" + id + "Tree').expandPath(newCurrentNode.getPath());\n";
                    js += "Ext.getCmp('" + id + "Tree').getSelectionModel().select(newCurrentNode);\n";
                    jsCon.addJavaScriptSnippet( js );
                    jsCon.setScope( ScriptletScope.ON_LOAD );
                    jsCon.setOrder( 10000 );
                    tag.getContributions().addContribution( jsCon );
                    addFirstChild = false;
                }
                if( UILevel.RICH_CLIENT == tag.getUILevel() ) {
                    // Only leaves with neither a stage nor a handler get the default handler,
                    // which calls changeNode<id>Tree with the clicked node; explicit settings are
                    // kept.
                    if( (item.getStageID() == null) && (item.getJSHandler() == null) ) {
                        item.setJSHandler("function (n) {\n" + "changeNode" + id + "Tree(n);}");
                    }
                } else {
                    // Outside rich-client mode any stage on the leaf is overwritten with the
                    // target stage, and its id becomes a parameter: item "7" yields
                    // "selecteditem=7".
                    item.setStageID(targetStageID);
                    item.setStageParameters("selecteditem=" + item.getId());
                }
            }
        }
        return items;
    }

    public static TreeDefinition buildTreeDefinition(ITagExecutionContext tag, String id, String title, String width, Integer height,
            List<TreeItemDefinition> treeItems, Boolean autoNumberPrefix, Boolean selectFirst) {

        tag.getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
        // The "Tree" suffix matches the Ext.getCmp(id + "Tree") lookups in the generated scripts.
        TreeDefinition def = new TreeDefinition(id + "Tree");
        def.setWidth(width);
        def.setHeight(height);
        def.setBorder(UILevel.RICH_CLIENT.equals(tag.getUILevel()));
        def.setCanCollapse(true);
        def.setTitle(title);

        // A null flag leaves the definition's own default numbering setting untouched.
        if (autoNumberPrefix != null) {
            def.setAutoNumberPrefix(autoNumberPrefix);
        }
        if (tag.getUILevel() == UILevel.RICH_CLIENT) {

            // Leaves are bound to the main requested stage, with selectFirst controlling the
            // first-leaf selection script.
            def.setItems(bindItemsToGridAJAXRefresh(tag, id, treeItems, tag.getMainRequestedStageID(), 1L, selectFirst));

            // check if we must have a select first node: a single top-level node is selected on load.
            if (def.getItems().size() == 1) {
                // This selection uses the single top-level item's id and shares ON_LOAD scope and
                // order 10000 with the first-leaf script.
                JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("select first node" + id);
                jsContrib.addJavaScriptSnippet("Ext.getCmp('" + id + "Tree').getSelectionModel().select(Ext.getCmp('" + id + "Tree').getStore().getById('"
                        + def.getItems().get(0).getId() + "', true));\n");
                jsContrib.setScope(ScriptletScope.ON_LOAD);
                jsContrib.setOrder(10000);
                tag.getContributions().addContribution(jsContrib);
            }
        } else {
            // Outside rich-client mode the items are stored exactly as given.
            def.setItems(treeItems);
        }
        return def;
    }

    /**
     * Emits one li element and then, after closing it, the child list as following markup rather
     * than nested inside it. itemPrefix grows by one connector image per level, and that is the
     * prefix the children receive.
     */
    protected static StringBuffer getItemHTML(AbstractInnerDIFTag tag, TreeItemDefinition item, String prefix, boolean autoNumberPrefix,
            boolean firstInList, boolean lastInList, boolean rootNode) {

        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferComments = new StringBuffer();
        String itemPrefix = prefix;

        buffer.append("      <li>");
        buffer.append(itemPrefix);
        // Root items get no elbow. A last child draws an end elbow and passes a blank spacer to
        // its descendants; any other child draws an elbow and passes a vertical line so
        // descendants continue it.
        if (!rootNode) {
            if (lastInList) {
                buffer.append("<img alt=\" \" src=\"" + LINE_END + "\" />");
                itemPrefix += "<img alt=\" \" src=\"" + TagLibUtils.getImageFolderPath() + "elbow-space.gif\" />";
            } else {
                buffer.append("<img alt=\" \" src=\"" + LINE_ELBOW + "\" />");
                itemPrefix += "<img alt=\" \" src=\"" + LINE_VERTICAL + "\" />";
            }
        }

        // item.getItems() must be non-null here. A single child and a last child both use OPENED,
        // a first child OPENED_START and a middle child OPENED_LINE.
        if (item.getItems().isEmpty()) {
            buffer.append("<img alt=\" \" src=\"" + ITEM + "\" />");
        } else {
            if (firstInList && lastInList) {
                buffer.append("<img alt=\" \" src=\"" + OPENED + "\" />");
            } else {
                if (lastInList) {
                    buffer.append("<img alt=\" \" src=\"" + OPENED + "\" />");
                } else {
                    if (firstInList) {
                        buffer.append("<img alt=\" \" src=\"" + OPENED_START + "\" />");
                    } else {
                        buffer.append("<img alt=\" \" src=\"" + OPENED_LINE + "\" />");
                    }
                }
            }
        }
        buffer.append("&nbsp;");

        if (item.getStatus() != null) {
            buffer.append("");
        }

        if (item.getStageID() != null) {
            // Access is checked against the resolved stage, and the description still shows when
            // access is denied.
            StageLinkDefinition linkDefinition = new StageLinkDefinition(tag);
            linkDefinition.setStage(AbstractDIFTag.getDemManager().getStage(item.getStageID()));
            linkDefinition.setLinkDesc(item.getTitle());
            linkDefinition.setHasAccess(tag.hasAccessToStage(linkDefinition.getStage().getID()));
            linkDefinition.setStageLink(AbstractDIFTag.getStageLink(item.getStageID()));
            linkDefinition.setParameters(item.getStageParameters());
            linkDefinition.setShowDescriptionWhenNoAccess(true);
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getStageLink(tag, linkDefinition));
        } else {

            // An external URL is rendered as a link with an external-link marker; otherwise the
            // title is written as plain text.
            if (item.getUrl() != null) {
                buffer.append("<a tabindex=\"\" title=\"" + item.getTitle() + "\" href=\"" + item.getUrl() + "\">" + item.getTitle() + "</a>"
                        + "<span class=\"externalink\"> </span>");
            } else {
                buffer.append(item.getTitle());
            }
        }

        HelpItem helpItem = null;
        // Help and error icons on this item all use the tag's generated component id.
        String itemID = tag.getComponentGeneratedId();
        if (item.getHelpID() != null) {
            helpItem = tag.getDocumentTag().getHelpItems().getItem(item.getHelpID());
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHelpIconHTML(itemID, tag, helpItem.getShortDescription()));
        }

        // The error icon is always requested; the flag tells the generator whether an error is
        // present.
        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getErrorIconHTML(itemID, tag, item.getError(), item.getError() != null));

        // Tip, help and error descriptions are collected separately and appended as one block
        // after the icons.
        if (item.getTip() != null) {
            bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), "leftPad35 marginZero", null));
        }
        if (helpItem != null) {
            bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(tag, helpItem.getShortDescription()));
        }
        if (item.getError() != null) {
            bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getErrorDescriptorHTML(tag, item.getError()));
        }
        if (bufferComments.length() > 0) {
            buffer.append(bufferComments.toString() + "\n");
        }

        buffer.append("</li>\n");
        if (!item.getItems().isEmpty()) {
            // Children are rendered as non-root items with the extended prefix, so their elbows
            // appear.
            buffer.append(getItemListHTML(tag, item.getItems(), itemPrefix, autoNumberPrefix, false));
        }
        return buffer;
    }

    protected static StringBuffer getItemListHTML(AbstractInnerDIFTag tag, List<TreeItemDefinition> items, String prefix,
            boolean autoNumberPrefix, boolean rootNode) {

        StringBuffer buffer = new StringBuffer();
        int number = 1;
        // Numbers are padded to at least two digits: 1 gives "01", 12 gives "12" and 100 gives
        // "100".
        DecimalFormat df = new DecimalFormat("00");

        for (int i = 0; i < items.size(); i++) {
            TreeItemDefinition item = items.get(i);
            String calcPrefix = null;
            // With numbering, the inherited prefix comes first. Under the first root item, whose
            // prefix is "01. ", its first child gets "01. 01. " and then its own elbow image.
            if (autoNumberPrefix) {
                calcPrefix = df.format(number++) + ". ";
                if (prefix != null) {
                    calcPrefix = prefix + calcPrefix;
                }
            } else {
                calcPrefix = prefix;
            }
            // Position flags come from the index; a one-item list is both first and last.
            buffer.append(getItemHTML(tag, item, calcPrefix, autoNumberPrefix, (i == 0), (i == (items.size() - 1)), rootNode));
        }
        return buffer;
    }

    public static StringBuffer getTree(AbstractInnerDIFTag tag, TreeDefinition treeDefinition) {

        tag.getDocumentTag().getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());
        StringBuffer buffer = new StringBuffer();
        String heightclass = "";
        String borderclass = "";

        buffer.append("\n");
        // A height of 300 adds the class "height300" and a contribution of that name defining
        // ".height300 { height: 300px }".
        if (treeDefinition.getHeight() != null) {
            heightclass = " height" + treeDefinition.getHeight();
            CSSDocumentContribution contrib = new CSSDocumentContribution("height" + treeDefinition.getHeight());
            contrib.addClass(".height" + treeDefinition.getHeight() + " { height: " + treeDefinition.getHeight() + "px }");
            tag.getDocumentTag().getContributions().addContribution(contrib);
        }
        if (treeDefinition.isBorder()) {
            borderclass = " borderlight";
        }
        buffer.append("    <div class=\"tree" + heightclass + borderclass + "\"><ul>\n");
        // Rendering starts with an empty prefix and root mode, so top-level items get no connector
        // images.
        buffer.append(getItemListHTML(tag, treeDefinition.getItems(), "", treeDefinition.getAutoNumberPrefix(), true).toString());
        buffer.append("    </ul></div>\n");

        return buffer;
    }
}
