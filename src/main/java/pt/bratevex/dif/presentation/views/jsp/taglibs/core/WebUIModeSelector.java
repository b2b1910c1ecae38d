package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLoggerInterceptorImpl;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * <br>
 * <dif:webUIModeSelector cssClass="designators" allowAccessibility="boolean" allowHTML="boolean" allowRich="boolean"/>
 * The mode selector is used to generate a list of the available modes and allow the selected mode to be used. The link
 * to change the mode will preserve the parameters passed to the question used to get to the page and will add (or
 * modify if existing) a WebUIMode parameter (webui_mode) with the mode to use.
 * 
 * For availability of the generation, there is always the need to have the current mode accessible in order to not show
 * this link if the actual mode is already the mode the link is for.
 *
 */
public class WebUIModeSelector extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID  = -5580604722683597667L;
    private boolean           allowAccessibility = true;
    private boolean           allowHTML          = true;
    private boolean           allowRich          = true;

    private String            cssClass;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        Map<String, String> messages = getTagMessages();
        JspWriter out = pageContext.getOut();

        String spanStart;
        String linkStart;

        try {
            if (getCssClass() != null) {
                out.println("<div class=\"" + getCssClass() + "\">");
            }

            linkStart = "<a href=\"" + getHttpControllerConfig().getListenerName() + "?stage=" + getMainResponse().getStageInstance().getID() + getParametersPassed() + "&" + "webui_mode" + "=";
            spanStart = "<span class=\"active\">";

            // accessibility mode, if allowed
            if (isAllowAccessibility()) {
                if (getUILevel() == UILevel.ACCESSIBILITY) {
                    out.print(spanStart + messages.get("access") + "</span>");
                } else {
                    out.print(linkStart + "access\"" + getTabIndexAttribute() + ">" + messages.get("access") + "</a>");
                }
                out.print(" ");
            }
            // HTML mode, if allowed
            if (isAllowHTML()) {
                if (getUILevel() == UILevel.STATIC_HTML) {
                    out.print(spanStart + messages.get("html") + "</span>");
                } else {
                    out.print(linkStart + "html\"" + getTabIndexAttribute() + ">" + messages.get("html") + "</a>");
                }
                out.print(" ");
            }
            // Rich mode, if allowed
            if (isAllowRich()) {
                if (getUILevel() == UILevel.RICH_CLIENT) {
                    out.print(spanStart + messages.get("rich") + "</span>");
                } else {
                    out.print(linkStart + "rich\"" + getTabIndexAttribute() + ">" + messages.get("rich") + "</a>");
                }
                out.print(" ");

                if (getUILevel() == UILevel.RICH_CLIENT && (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode())) {
                    out.print("( ");
                    String innerLinkStart = "<a href=\"" + getHttpControllerConfig().getListenerName() + "?stage=" + getMainResponse().getStageInstance().getID() + getParametersPassed() + "&";

                    // toggle IDE mode
                    out.print(innerLinkStart + "webui_ide_mode" + "=" + (getIDEMode() ? "OFF" : "ON") + "\"" + getTabIndexAttribute() + ">IDE Mode: " + (getIDEMode() ? "ON" : "OFF") + "</a>");
                    out.print(" | ");

                    if (getIDEMode()) {
                        out.print("<a class=\"ideLink\" href =\"" + TagLibUtils.getStageLink("ide") + "\">DIF IDE</a> | ");
                    }

                    // toggle UI Debug
                    out.print(innerLinkStart + "webui_debug_mode" + "=" + (getUIDebug() ? "OFF" : "ON") + "\"" + getTabIndexAttribute() + ">DebugUI: " + (getUIDebug() ? "ON" : "OFF") + "</a>");
                    out.print(" | ");

                    // renew messages cache
                    out.print(innerLinkStart + "webui_use_messages_cache" + "=" + (DIFStartupConfiguration.getUseMessagesCache().booleanValue() ? "false" : "true") + "\"" + getTabIndexAttribute() + ">UseMessageCache: " + (DIFStartupConfiguration.getUseMessagesCache().booleanValue() ? "ON" : "OFF") + "</a>");
                    out.print("|");
                    out.print(innerLinkStart + "webui_use_messages_cache" + "=refresh\"" + getTabIndexAttribute() + ">Refresh</a>");
                    out.print(" | ");

                    // toggle logging for this stage
					boolean isStageLogActive = DIFLoggerInterceptorImpl.isMonitoredStage(getMainResponse().getStageInstance());
                    out.print(innerLinkStart + "logme" + "=" + (isStageLogActive ? "OFF" : "ON") + "\"" + getTabIndexAttribute() + ">LogMe: " + (isStageLogActive ? "ON" : "OFF")
                            + "</a>");
                    out.print(" | ");

                    // toggle ui compat mode
                    out.print(innerLinkStart + "webui_compat_mode" + "=" + (getUICompatibilityMode() ? "OFF" : "ON") + "\"" + getTabIndexAttribute() + ">Compat: " + (getUICompatibilityMode() ? "ON" : "OFF") + "</a>");
                    out.print(") ");
                }
            }

            if (getCssClass() != null) {
                out.println("\n</div>");
            }

            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspException("Could not write to the page!", e);
        }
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

    public String getParametersPassed() throws UnsupportedEncodingException {

        if (getMainRequest().getParameters().isEmpty()) {
            return "";
        }
        Map<String, String> encodedParameters = new LinkedHashMap<String, String>();

        for (Map.Entry<String, Object> paramEntry : getMainRequest().getParameters().entrySet()) {
            if ((!"webui_compat_mode".equalsIgnoreCase(paramEntry.getKey())) && (!"webui_debug_mode".equalsIgnoreCase(paramEntry.getKey()))
                    && (!"webui_ide_mode".equalsIgnoreCase(paramEntry.getKey())) && (!"webui_mode".equalsIgnoreCase(paramEntry.getKey()))
                    && (!"webui_use_messages_cache".equalsIgnoreCase(paramEntry.getKey())) && (!"stage".equalsIgnoreCase(paramEntry.getKey()))
                    && (!"securityToken".equalsIgnoreCase(paramEntry.getKey()))) {
                String valueAsString = StringUtils.toStringOrNull(paramEntry.getValue());
                if (valueAsString != null) {
                    valueAsString = URLEncoder.encode(valueAsString, "utf8");
                }
                encodedParameters.put(URLEncoder.encode(paramEntry.getKey(), "utf8"), paramEntry.getValue() != null ? URLEncoder.encode(StringUtils.toStringOrNull(paramEntry.getValue()), "utf8") : null);
            }
        }

        return "&" + CollectionUtils.keyValueMapToString(encodedParameters, "&", "=");
    }

    /**
     * @return the allowAccessibility
     */
    public boolean isAllowAccessibility() {

        return allowAccessibility;
    }

    /**
     * @param allowAccessibility
     *            the allowAccessibility to set
     */
    public void setAllowAccessibility(boolean allowAccessibility) {

        this.allowAccessibility = allowAccessibility;
    }

    /**
     * @return the allowHTML
     */
    public boolean isAllowHTML() {

        return allowHTML;
    }

    /**
     * @param allowHTML
     *            the allowHTML to set
     */
    public void setAllowHTML(boolean allowHTML) {

        this.allowHTML = allowHTML;
    }

    /**
     * @return the allowRich
     */
    public boolean isAllowRich() {

        return allowRich;
    }

    /**
     * @param allowRich
     *            the allowRich to set
     */
    public void setAllowRich(boolean allowRich) {

        this.allowRich = allowRich;
    }
}
