package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.math.NumberUtils;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ProgressBar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ProgressBarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Builds Ext JS based JavaScript document contributions for the web UI.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

    /**
     * Builds a panel container that lays out the given elements: the last one in the center, the others to the west.
     */
    @Override
    public List<IDocumentContribution> getPanelContainer(IDIF2TagExecutionContext tag, String panelID,
                                                         String elementIDs, String width, String height, boolean border)
            throws ConfigurationException {

        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
        StringBuffer panelBuffer = new StringBuffer();

        PanelContainerDefinition panelContainerDefinition = new PanelContainerDefinition("displayPanel" + panelID);
        panelContainerDefinition.setTargetElementID(panelID);

        if (height != null) {
            // Height must be an integer string or parsing throws. Width is passed on as given.
            panelContainerDefinition.setHeight(Integer.parseInt(height));
        }

        if (width != null) {
            panelContainerDefinition.setWidth(width);
        }

        // The IDs are split on commas without trimming, so spaces stay part of each ID. A null
        // elementIDs throws here.
        String elementIDsArray[] = elementIDs.split(",");
        for (int i = 0; i < elementIDsArray.length; i++) {
            // With "a,b,c", a and b go west and c fills the center.
            if (i == elementIDsArray.length - 1) {
                panelBuffer.append(
                        elementIDsArray[i] + ".region = 'center';\n" +
                                elementIDsArray[i] + ".layout = 'fit';\n");
            } else {
                panelBuffer.append(elementIDsArray[i] + ".region = 'west';\n");
            }

            PanelDefinition panel = new PanelDefinition(elementIDsArray[i]);
            panel.setUsePredefinedPanel(true);
            panelContainerDefinition.addPanel(panel);
        }

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();

        jsContribution.addJavaScriptSnippet(panelBuffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);

        list.add(jsContribution);
        list.addAll(getPanelContainer(tag, panelContainerDefinition));
        list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + panelID + "');"));
        return list;

    }

    /**
     * Builds an Ext progress bar that renders into "<id>Container" directly or once its hosting
     * panel is laid out.
     */
    @Override
    public List<IDocumentContribution> getProgressBar(ITagExecutionContext tag, ProgressBarDefinition barDefinition) {
        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        Map<String, String> messages = AbstractDIFTag.getTagMessages(ProgressBar.class, tag.getLanguage());

        CharSequence snippet;
        StringBuffer sb = new StringBuffer();

        DecimalFormat formatter = new DecimalFormat("0.##");

        sb.append(barDefinition.getId() + "_pbar = Ext.create('Ext.ProgressBar', {\n");
        sb.append("    id: '" + barDefinition.getId() + "Comp',\n");

        // A zero total yields 0 rather than a division result, so the text never shows NaN or
        // Infinity. Example: current 3 of total 4 gives 75, printed "75%"; 1 of 3 prints "33.33%".
        Double pctValue = (barDefinition.getTotal().equals(0D) ? 0D :
                (barDefinition.getCurrent().doubleValue() / barDefinition.getTotal().doubleValue() * 100D));

        if (barDefinition.getDescription() != null) {
            // The placeholders are regex patterns, so the dollar sign is escaped.
            sb.append("    text: '" + barDefinition.getDescription()
                    .replaceAll("\\$percent", formatter.format(pctValue) + "%")
                    .replaceAll("\\$current", formatter.format(barDefinition.getCurrent()))
                    .replaceAll("\\$total", formatter.format(barDefinition.getTotal())) + "',\n"
            );
        } else {
            sb.append("    text: '" + StringUtils.nvl(barDefinition.getTitle(), "") + formatter.format(pctValue) + "% (" + formatter.format(barDefinition.getCurrent()) + " " + messages.get("of") + " " + formatter.format(barDefinition.getTotal()) + ")',\n");
        }

        if (barDefinition.getWidth() != null) {
            // A digits-only width such as "300" is written as a number; anything else, such as
            // "50%", is written as a quoted string.
            if (NumberUtils.isDigits(barDefinition.getWidth())) {
                sb.append("    width: " + barDefinition.getWidth() + ",\n");
            } else {
                sb.append("    width: '" + barDefinition.getWidth() + "',\n");
            }
        }

        // With a hosting panel, renderTo is left out so the bar is created unrendered and the
        // panel listeners render it later.
        if (barDefinition.getRenderOnPanelWithID() == null) {
            sb.append("    renderTo: '" + barDefinition.getId() + "Container',\n");
        }

        sb.append("    animate: true,\n");
        // The bar's value is the fraction current/total, not the percentage above: 3 of 4 gives
        // 0.75.
        sb.append("    value: " + (barDefinition.getCurrent().doubleValue() / barDefinition.getTotal().doubleValue()) + "\n");
        sb.append("});");

        snippet = sb;

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.add(jsContribution);

        if (barDefinition.getRenderOnPanelWithID() != null) {
            // Render the bar once the hosting panel has been laid out or rendered
            sb = new StringBuffer();
            // Both events are hooked because either may come first; the rendered check makes the
            // bar render only once.
            sb.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterlayout', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
            sb.append("Ext.getCmp('" + barDefinition.getRenderOnPanelWithID() + "').on('afterrender', function () {with (" + barDefinition.getId() + "_pbar) {if (!rendered) render('" + barDefinition.getId() + "Container');}});");
            snippet = sb;
            jsContribution = new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, snippet.toString());
            // These listeners use the <id>_pbar variable created by the first snippet, so they get
            // an explicit order of 2000 instead of the default.
            jsContribution.setOrder(2000);
            list.add(jsContribution);
        }

        return list;
    }


}
