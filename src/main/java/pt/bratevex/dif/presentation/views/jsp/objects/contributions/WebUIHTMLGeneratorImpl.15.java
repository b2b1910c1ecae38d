package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.WizardStepsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.report.WizardStepDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * Generates the HTML of the web UI components, such as the wizard steps.
 */
public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

    @Override
    public StringBuffer getWizardStepsHTML(ITagExecutionContext tag, WizardStepsDefinition wizardStepsDefinition) {
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
        tag.getContributions().addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
        // The breadcrumb minimum height is scoped to this wizard's container id, so several
        // wizards on one page keep their own heights.
        if (wizardStepsDefinition.getBreadCrumbHeight() != null) {
            tag.getContributions()
                    .addContribution(new CSSDocumentContribution().addClass("#container" + wizardStepsDefinition.getId()
                            + " li.step-item .zandgartooltip {min-height: " + wizardStepsDefinition.getBreadCrumbHeight()
                            + "px;}"));
        }

        StringBuffer buffer = new StringBuffer();
        String containerCls = "";
        if (StringUtils.isNotBlank(wizardStepsDefinition.getCls()))
            containerCls = " class=\"" + wizardStepsDefinition.getCls() + "\"";
        buffer.append("<div" + containerCls + " id=\"container" + wizardStepsDefinition.getMainHTMLElementID());
        buffer.append("\" style=\"overflow: hidden;");
        if (wizardStepsDefinition.getMinWidth() != null)
            buffer.append("min-width:" + wizardStepsDefinition.getMinWidth() + "px;");
        if (wizardStepsDefinition.getMaxWidth() != null)
            buffer.append("max-width:" + wizardStepsDefinition.getMaxWidth() + "px;");
        if (StringUtils.isNotBlank(wizardStepsDefinition.getWidth())) {
            buffer.append("width:" + wizardStepsDefinition.getWidth());
            // The px unit is added only when the width ends in a digit. For example "300" becomes
            // "300px", while "50%" or "20em" is written as given.
            if (NumberUtils.isNumber(StringUtils.right(wizardStepsDefinition.getWidth(), 1)))
                buffer.append("px");
            buffer.append(";");
        }
        buffer.append("\">\n");
        buffer.append("    <div class=\"columns\" >\n");
        buffer.append("        <div class=\"col col-mx-auto\" >\n");
        if (StringUtils.isNotBlank(wizardStepsDefinition.getTitle())) {
            buffer.append("            <p class=\"text-center ");
            buffer.append(StringUtils.nvl(wizardStepsDefinition.getTitleCls(), "") + "\">");
            buffer.append(wizardStepsDefinition.getTitle() + "</p>\n");
        }
        // The step list is written empty here. Its items are not generated in this markup.
        buffer.append("            <ul id=\"" + wizardStepsDefinition.getStepsHTMLElementId() + "\"");
        buffer.append(" class=\"step\" ></ul >\n");
        buffer.append("            <div id=\"" + wizardStepsDefinition.getMainHTMLElementID() + "\">\n");

        for (WizardStepDefinition step : wizardStepsDefinition.getSteps()) {
            String cssClassAttr = StringUtils.isBlank(step.getCls()) ? "" : " class=\"" + step.getCls() + "\"";
            // Button titles resolve from the step first, then the wizard definition, then the
            // localized Wizard tag message ("previous", "next" or "close").
            String previousTitle = StringUtils.nvl(step.getPreviousButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getPreviousButtonTitle(), (String) AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("previous")));
            String nextTitle = StringUtils.nvl(step.getNextButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getNextButtonTitle(), (String) AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("next")));
            String cancelTitle = StringUtils.nvl(step.getCancelButtonTitle(),
                    StringUtils.nvl(wizardStepsDefinition.getCancelButtonTitle(), (String) AbstractDIFTag.getTagMessages(Wizard.class, tag.getLanguage()).get("close")));
            // The finish title has no localized default. The finish button appears only when the
            // step or the wizard sets a title and an onFinish function is given.
            String finishTitle = StringUtils.nvl(step.getFinishButtonTitle(), wizardStepsDefinition.getFinishButtonTitle());
            buffer.append("                <section data-step=\"" + step.getTitle() + "\">\n");
            buffer.append("                <div id=\"" + step.getId() + "\"" + cssClassAttr);
            // The style attribute is written whenever either height value is non-null. A non-null
            // but blank height therefore adds only min-height, or an empty style.
            if (wizardStepsDefinition.getHeight() != null || wizardStepsDefinition.getMinHeight() != null) {

                buffer.append(" style=\"");

                if (wizardStepsDefinition.getMinHeight() != null)
                    buffer.append("min-height:" + wizardStepsDefinition.getMinHeight() + "px;");

                if (StringUtils.isNotBlank(wizardStepsDefinition.getHeight())) {
                    buffer.append("height:" + wizardStepsDefinition.getHeight());
                    // The same unit rule as the container width applies here: "400" becomes
                    // "400px", and "auto" is kept as is.
                    if (NumberUtils.isNumber(StringUtils.right(wizardStepsDefinition.getHeight(), 1)))
                        buffer.append("px");
                    buffer.append(";");
                }

                buffer.append("\"");
            }
            buffer.append(">\n");
            buffer.append(step.getContent());
            buffer.append("                </div>\n");
            // This hidden wrapper is opened here and closed further down under the same condition.
            // Both checks must stay identical or the section markup will not balance.
            if (!wizardStepsDefinition.getShowNavigationButtons()) {
                buffer.append("                <div style=\"display:none;\">\n");
            }
            buffer.append("                <div class=\"wizardStepsPagination\">\n");
            buffer.append("                <div class=\"pagination\">\n");
            buffer.append("                <div class=\"actionsbuttons\">\n");

            // A blank title leaves the button out entirely. An inactive button is marked disabled
            // both as an attribute and as a CSS class.
            if (StringUtils.isNotBlank(previousTitle))
                buffer.append("                <button " + (step.isPrevious() ? "" : " disabled") + " class=\""
                        + (step.isPrevious() ? "" : "disabled") + " previous\" data-prev> " + previousTitle + " </button>\n");
            // Next is enabled only when the step allows it and the wizard does not block the
            // user's next action.
            if (StringUtils.isNotBlank(nextTitle))
                buffer.append("                <button " + ((step.isNext() && !wizardStepsDefinition.isPreventUserNextAction()) ? "" : " disabled")
                        + " class=\" " + ((step.isNext() && !wizardStepsDefinition.isPreventUserNextAction()) ? "" : " disabled") + " next\" data-next>" + nextTitle + "</button>\n");
            if (StringUtils.isNotBlank(finishTitle) && StringUtils.isNotBlank(wizardStepsDefinition.getOnFinishJSFunction())) {
                String eventCode = wizardStepsDefinition.getOnFinishJSFunction();
                // A bare function name is turned into a call, so "doFinish" becomes "doFinish();".
                // Values ending in ";" or ")", such as "doFinish()" or "a();b();", are used
                // unchanged.
                if (!eventCode.endsWith(";") && !eventCode.endsWith(")")) {
                    eventCode += "();";
                }
                buffer.append("                <button" + (step.isFinish() ? "" : " disabled")
                        + " class=\" " + (step.isFinish() ? "" : " disabled") + "\"");
                buffer.append(" onclick=\"" + eventCode + "\">" + finishTitle + "</button>\n");

            }
            if (StringUtils.isNotBlank(cancelTitle) && StringUtils.isNotBlank(wizardStepsDefinition.getOnCancelJSFunction())) {
                String eventCode = wizardStepsDefinition.getOnCancelJSFunction();
                if (!eventCode.endsWith(";") && !eventCode.endsWith(")")) {
                    eventCode += "();";
                }
                buffer.append("                <button " + (step.isCancel() ? "" : " disabled")
                        + " class=\" " + (step.isCancel() ? "" : " disabled") + "\"");
                buffer.append(" onclick=\"" + eventCode + "\">" + cancelTitle + "</button>\n");
            }
            buffer.append("                </div>\n");
            buffer.append("                </div>\n");
            buffer.append("</div>\n");
            if (!wizardStepsDefinition.getShowNavigationButtons()) {
                buffer.append("                </div>\n");
            }
            buffer.append("                </section>\n");

        }
        buffer.append("            </div>\n");
        buffer.append("        </div>\n");
        buffer.append("    </div>\n");
        buffer.append("</div>\n");

        // The wizard's script contributions come from the JavaScript API implementation. This
        // method returns only the static markup.
        tag.getContributions().addContributions(
                tag.getWebUIJavascriptAPI().getAPIImpl().getWizardStepsDefinition(tag, wizardStepsDefinition));
        return buffer;
    }

    /**
     * Returns true only when a footnote with this id exists and is marked rendered. A null id or
     * list throws.
     */
    private boolean isFootnoteWithIDPrinted(String id, List<FootnoteBean> list) {
        for (FootnoteBean footnoteBean : list) {
            if (id.equals(footnoteBean.getId()) && footnoteBean.isRendered())
                return true;
        }
        return false;
    }

}
