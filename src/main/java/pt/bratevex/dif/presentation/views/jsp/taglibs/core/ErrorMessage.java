/*
 * Renders an error message box for the exception that the GetError parent loads. doStartTag runs
 * the parent setup, which builds the ErrorDescriptor and exposes it as the "error" page attribute,
 * then asks for the body to be buffered. customDoEndTag takes that buffered body as the message
 * text and fills an ErrorMessageBoxDefinition with title, layout, service identification, report
 * options and info panels. It then prints the markup built by the web UI HTML generator. Report
 * and detail options are fixed in demo, developer or testing mode and come from the error handling
 * configuration otherwise.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ErrorMessageBoxDefinition;
import pt.bratevex.dif.startup.DIFErrorHandingConfiguration;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <dif:errorMessage [item="" cssClass="" layout="messagebox | simple" title=""] /> A inner tag to display the error message.<br>
 * Uses internally the tag dif:getError, so all descriptions found for this property are also used by this tag.
 *
 */
public class ErrorMessage extends GetError {

    public static final String LAYOUT_MESSAGEBOX = "messagebox";
    public static final String LAYOUT_SIMPLE     = "simple";

    /**
     * 
     */
    private static final long  serialVersionUID  = -3906489178003484323L;

    private String             cssClass;

    /**
     * Defaults to the message box layout; the value is passed to the definition without being
     * checked against the two constants.
     */
    private String             layout            = LAYOUT_MESSAGEBOX;

    private String             title;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

        JspWriter out = pageContext.getOut();

        try {

            // Any one of the three startup modes counts as a controlled environment, which turns
            // on every reporting and detail option below.
            boolean controlledEnvironment = DIFStartupConfiguration.getDemoMode() || DIFStartupConfiguration.getDeveloperMode()
                    || DIFStartupConfiguration.getTestingMode();
            DIFErrorHandingConfiguration config = DIFErrorHandingConfiguration.getInstance();

            // bodyContent stays null when no body was buffered, as with an empty tag, so the
            // message falls back to an empty string.
            String messageContent = (bodyContent == null) ? "" : bodyContent.getString();

            ErrorMessageBoxDefinition errorMessage = new ErrorMessageBoxDefinition();

            errorMessage.setTitle(getTitle());
            errorMessage.setMessageContent(messageContent);
            errorMessage.setCssClass(getCssClass());
            errorMessage.setLayout(getLayout());
            // Each identification entry reads "[ID] - name"; for example, ID 12 with name Sales
            // gives "[12] - Sales".
            errorMessage.addServiceIdentificationParameter("Provider", "[" + getStageInstance().getService().getApplication().getProvider().getID() + "] - " + getStageInstance().getService().getApplication().getProvider().getName());
            errorMessage.addServiceIdentificationParameter("Application", "[" + getStageInstance().getService().getApplication().getID() + "] - " + getStageInstance().getService().getApplication().getName());
            errorMessage.addServiceIdentificationParameter("Service", "[" + getStageInstance().getService().getID() + "] - " + getStageInstance().getService().getName());
            errorMessage.addServiceIdentificationParameter("Stage", "[" + getStageInstance().getID() + "] - " + getStageInstance().getName());

            if (controlledEnvironment) {

                errorMessage.setPrivateDestinationMailAddress(false);
                errorMessage.setAllowReportIssue(true);
                errorMessage.setAllowViewErrorDetails(true);
                errorMessage.setAllowCustomReport(true);

                // Controlled environments send reports to their own destination address and never
                // mark that address as private.
                errorMessage.setDestinationMailAddress(config.getReportIssueDestinationMailControlledEnvirionment());

            } else {

                errorMessage.setPrivateDestinationMailAddress(config.isAllowCustomDestinationMail());
                errorMessage.setAllowViewErrorDetails(config.isAllowViewErrorDetails());
                errorMessage.setAllowReportIssue(config.isAllowReportIssue());
                // A custom report is offered only when issues are not reported automatically.
                errorMessage.setAllowCustomReport(!config.isAutomaticReportIssue());

                errorMessage.setDestinationMailAddress(config.getReportIssueDestinationMail());

            }

            // The description and context panels are always added; this relies on doStartTag
            // having run, since that is where the descriptor is assigned.
            errorMessage.getInfoPanels().put(getTagMessage("description"), "<b>" + getRaisedException().getDescription() + "</b>\n<p>" + getRaisedException().getStackTrace() + "</p>");
            errorMessage.getInfoPanels().put(getTagMessage("context"), "<code>" + getRaisedException().getContext() + "</code>");

            // History and hints are optional panels, left out when the descriptor has none.
            if (getRaisedException().getHistory() != null) {
                errorMessage.getInfoPanels().put(getTagMessage("history"), getRaisedException().getHistory());
            }

            if (getRaisedException().getHints() != null) {
                errorMessage.getInfoPanels().put(getTagMessage("hints"), getRaisedException().getHints());
            }

            out.print(AbstractDIFTag.getWebUIHTMLGenerator().getErrorMessageBox(this, errorMessage));

        } catch (IOException e) {
            // Write failures and configuration failures are both wrapped in the same JspException
            // with the same message.
            throw new JspException("Could not write to the page!", e);
        } catch (ConfigurationException e) {
            throw new JspException("Could not write to the page!", e);
        }

    }

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        // The parent call must come first because it creates the error descriptor and sets the
        // page attribute the body may read. Its SKIP_BODY result is replaced by EVAL_BODY_BUFFERED
        // so the body is captured for customDoEndTag.
        super.doStartTag();

        return EVAL_BODY_BUFFERED;

    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {

        return cssClass;

    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;

    }

    /**
     * @return the layout
     */
    public String getLayout() {

        return layout;

    }

    /**
     * @param layout
     *            the layout to set
     */
    public void setLayout(String layout) {

        this.layout = layout;

    }

    /**
     * @return the title
     */
    public String getTitle() {

        return title;

    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {

        this.title = title;

    }

}
