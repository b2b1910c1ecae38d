/*
 * Grid row action tag that adds a send-mail button to each row. On start it builds the row's
 * JavaScript handler, which calls openSendMailDialog with values read from the row record, and it
 * fixes the icon class and the localized tooltip. On end it writes a mail-sending component stage
 * to the page and hands a row action definition to the enclosing toolbar tag. customDoStartTag
 * must run before customDoEndTag, because the definition is built from the values set at start.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionPrivateType;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class RowActionSendMail extends RowAction {

    private static final long serialVersionUID = -5983550791309161402L;

    private String disabledJSCode;
    /**
     * Comma-separated list of record attribute paths whose values become the mail dialog's
     * argument.
     */
    private String emailAttributesPath;
    private String renderer;

    @Override
    protected void cleanUp() {

        // The parent's state is cleared first, then this tag's three attributes, so a reused
        // instance starts with none of them set.
        super.cleanUp();
        this.disabledJSCode = null;
        this.renderer = null;
        this.emailAttributesPath = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {

        try {

            // The stage is written before the parent check, so its markup reaches the page even
            // when no row action is registered.
            JspWriter out = pageContext.getOut();

            ComponentStageDefinition definition = new ComponentStageDefinition();
            definition.setRenderImmediate(true);
            definition.setStageID("MailSendStage");

            out.println(
                AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(this.pageContext, this, definition));
        }
        catch(Exception exception) {

            // Any failure while generating or writing the stage, not just I/O, is rethrown as a
            // JspException.
            throw new JspException("Could not write to the page!", exception);
        }

        if(this.getParentToolbarTag() == null) {

            // Outside a grid toolbar the tag only logs a warning, and the button is not added.
            DIFLogger.getLogger().warn("The Tag GridRowActionSendMail can only be used inside a Grid component Tag");
        }
        else {

            RowActionDefinition action =
                new RowActionDefinition(getTooltip(), getCssClass(), getJsCode(), this.getDisabledJSCode());
            action.setClassRenderer(this.getRenderer());
            action.setPrivateType(RowActionPrivateType.SEND_MAIL_ACTION);
            getParentToolbarTag().addRowAction(action);
        }
    }

    @Override
    protected int customDoStartTag() throws JspException {

        List<String> emailAttributesList = CollectionUtils.toListFromCommaSeparatedString(this.getEmailAttributesPath());

        String emailPaths = "";

        StringBuilder b = new StringBuilder();

        // Generated renderer signature; the body reads only r, the row record.
        b.append("function(v,rw,c,i,e,r){\n");
        b.append("    openSendMailDialog(");

        for (String emailAttributePath : emailAttributesList) {
            // emailPaths starts empty, so the separator is added only from the second path on. For
            // "person.email,contact.mail" the argument becomes
            // r.get('person_email')+','+r.get('contact_mail'), one comma-joined string. Each dot
            // becomes an underscore through the literal-dot regex.
            if (StringUtils.isNotBlank(emailPaths)) {
                emailPaths += "+','+";
            }
            emailPaths += "r.get('" + emailAttributePath.replaceAll("\\.", "_") + "')\n";
        }

        // With no paths, the generated call is openSendMailDialog() with no argument.
        b.append(emailPaths);

        b.append(");");

        b.append("}");

        setJsCode(b.toString());
        // These are set unconditionally and override any jsCode, cssClass or tooltip set on this
        // tag earlier.
        setCssClass("emailIcon");
        setTooltip(getTagMessage("sendMail"));

        return super.customDoStartTag();
    }

    /**
     * @return the disabledJSCode
     */
    @Override
    public String getDisabledJSCode() {

        return this.disabledJSCode;
    }

    public String getEmailAttributesPath() {

        return emailAttributesPath;
    }

    @Override
    public String getRenderer() {

        return this.renderer;
    }

    /**
     * @param disabledJSCode the disabledJSCode to set
     */
    @Override
    public void setDisabledJSCode(String disabledJSCode) {

        this.disabledJSCode = disabledJSCode;
    }

    public void setEmailAttributesPath(String emailAttributesPath) {

        this.emailAttributesPath = emailAttributesPath;
    }

    @Override
    public void setRenderer(String renderer) {

        this.renderer = renderer;
    }
}
