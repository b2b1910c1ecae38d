package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Timeline;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.SummaryDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TimelineDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserProfileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.TreeHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.WizardHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.IUserProfileInfo;
import pt.bratevex.dif.presentation.views.jsp.taglibs.security.UserProfile;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

    @Override
    public StringBuffer getSummaryItemsHTML(SummaryDefinition definition, List<SummaryItemDefinition> items) {

        StringBuffer result = new StringBuffer();

        result.append("<div id=\"infodetailsinfo\">\n");

        boolean isFirstItem = true;
        for (SummaryItemDefinition itemDef : items) {
            String valueContent = itemDef.getValue();
            String isHighlightCssClass = ((itemDef.getHighlight()) ? " textHighlight" : "");
            String cssClass = " class=\"" + itemDef.getCssClass() + " " + isHighlightCssClass + " \"";

            // An item with an id always gets its value wrapped in a span carrying that id and the
            // classes. First-letter styling applies only to highlighted items without an id.
            if (StringUtils.isNotBlank(itemDef.getId())) {
                valueContent = "<span id=\"" + itemDef.getId() + "\"" + cssClass + ">" + valueContent + "</span>";

            } else if ((StringUtils.isNotBlank(valueContent))
                    && (itemDef.getHighlight())) {
                // Highlighted values get their first letter styled apart when it is alphabetic
                if (StringUtils.isNotBlank(valueContent) && StringUtils.isAlpha(StringUtils.left(valueContent, 1))) {
                    // For example, the highlighted value "Maria" becomes "M" in the first-letter
                    // span followed by "aria" in the classed span.
                    valueContent = "<span class=\"textHighlightFirstLetter\">"
                            + StringUtils.left(valueContent, 1) + "</span>" + "<span " + cssClass + ">" + valueContent.substring(1) + "</span>";
                } else {
                    // A value starting with a non-letter, such as "3 days", stays whole in one
                    // span.
                    valueContent = "<span " + cssClass + ">" + valueContent + "</span>";
                }

            }

            if (StringUtils.isNotBlank(itemDef.getActionJS())
                    || StringUtils.isNotBlank(itemDef.getActionURL())
                    || StringUtils.isNotBlank(itemDef.getActionStage())) {

                String url = "#null";
                String onClickAttribute = "";
                // Precedence is stage, then URL, then javascript. The onClick handler is only set
                // when neither a stage nor a URL is given.
                if (StringUtils.isNotBlank(itemDef.getActionStage())) {
                    url = TagLibUtils.getStageLinkWithParameters(
                            itemDef.getActionStage(), itemDef.getActionStageParameters());
                } else if (StringUtils.isNotBlank(itemDef.getActionURL())) {
                    url = itemDef.getActionURL();
                } else if (StringUtils.isNotBlank(itemDef.getActionJS())) {
                    url = "#null";
                    // The trailing return false keeps the browser from following the "#null" href
                    // after the script runs.
                    onClickAttribute = " onClick=\""
                            + itemDef.getActionJS() + "; return false;\"";
                }

                // With a label, the link is added after the value and the label is its text.
                // Without a label, the value itself becomes the link text.
                if (StringUtils.isNotBlank(itemDef.getActionLabel())) {

                    valueContent = valueContent + " <a href=\"" + url + "\""
                            + onClickAttribute + ">" + itemDef.getActionLabel()
                            + "</a>";
                } else {
                    valueContent = "<a href=\"" + url + "\"" + onClickAttribute
                            + ">" + valueContent + "</a>";
                }
            } else if (StringUtils.isNotBlank(itemDef.getActionLabel())) {
                valueContent = valueContent + itemDef.getActionLabel();
            }

            // Each item flagged newLine closes the previous list and opens a new one. The first
            // item has no list before it to close, so it only opens one. For example, items A, B
            // (newLine) and C give <ul>A</ul><ul>B, separator, C</ul>.
            if (!isFirstItem) {
                if ((itemDef.getNewLine() != null) && itemDef.getNewLine()) {
                    result.append("    </ul>");
                }
            }

            if (((itemDef.getNewLine() != null) && itemDef.getNewLine())
                    || isFirstItem) {
                if (StringUtils.isNotBlank(itemDef.getId())) {
                    result.append("    <ul id=\"" + itemDef.getId() + "SummaryItemContainer" + "\">");
                } else {
                    result.append("    <ul>");
                }

            }

            // Items that share a row are divided by a separator item. The first item of a row
            // never gets one.
            if (((itemDef.getNewLine() == null) || !itemDef.getNewLine())
                    && !isFirstItem) {
                result.append("    <li class=\"separation\">&nbsp;</li>");
            }

            result.append("    <li>");

            if (StringUtils.isNotBlank(itemDef.getTitle())) {
                result.append("<span class=\"mainlabel\">" + itemDef.getTitle() + ": </span>");
            }

            // This class wraps the full value, including any link built above.
            if (!((itemDef.getValueCSSClass() == null) || ""
                    .equals(itemDef.getValueCSSClass()))) {
                result.append("<span class=\"" + itemDef.getValueCSSClass() + "\">" + valueContent + "</span>");
            } else {
                result.append(valueContent);
            }
            result.append("</li>");

            isFirstItem = false;
        }

        if (StringUtils.isNotBlank(definition.getBodyContent())) {
            result.append(definition.getBodyContent());
        }

        // Closes whichever list was opened last, so body content from the definition ends up
        // inside that last list.
        result.append("    </ul>\n");

        result.append("</div>\n");

        return result;
    }

    /**
     * Always returns an empty buffer.
     */
    @Deprecated
    @Override
    public StringBuffer getThemeSelector(AbstractInnerDIFTag tag,
            String cssClass) {

        StringBuffer buffer = new StringBuffer();

        return buffer;
    }

    @Override
    public String getTimeline(IDIF2TagExecutionContext tag, TimelineDefinition timelineDefinition) {
        StringBuilder builder = new StringBuilder();

        // Label text for the "see all" link, taken from the Timeline tag messages in the tag
        // language.
        String verTodos = AbstractDIFTag.getTagMessages(Timeline.class, tag.getLanguage()).get("verTodos");

        String cssClass = "";
        if (timelineDefinition.isSmallLayout()) {
            cssClass = " class=\"timeLineSmall\"";
        }

        builder.append("<div id=\"" + timelineDefinition.getId() + "\"" + cssClass + ">\n");
        if (StringUtils.isNotBlank(timelineDefinition.getTitle())) {
            builder.append("  <h3>" + timelineDefinition.getTitle() + "</h3>\n");
        }
        if (StringUtils.isNotBlank(timelineDefinition.getSubTitle())) {
            builder.append("  <p>" + timelineDefinition.getSubTitle() + "</p>\n");
        }
        // Empty list; the events are filled in by the timeline javascript contribution
        builder.append("  <ul id=\"" + timelineDefinition.getId() + "list\"" + " class=\"timeline\">\n");
        builder.append("  </ul>\n");
        builder.append("</div>\n");
        // The "see all" link is added only for a positive event limit. It calls
        // showEvents<id>('all') and then hides itself through its own element id.
        if (timelineDefinition.getLimitEvents() != null && timelineDefinition.getLimitEvents() > 0) {
            builder.append(TagLibUtils.getLink("javascript:showEvents" + timelineDefinition.getId() + "('all');"
                    + "Ext.get('showEvents" + timelineDefinition.getId() + "').setVisible(false); ",
                    "showEvents" + timelineDefinition.getId(), verTodos, verTodos, null, null));
        }

        tag.getContributions().addContributions(
                Document.getWebUIStyleProvider().getCSSCoreComponentsStyle());

        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getTimeline(tag, timelineDefinition));

        return builder.toString();
    }

    @Override
    public String getTip(String tip, String extraCSSClass, String id) {
        // An empty or null tip produces an empty string, whatever the other arguments are.
        if (StringUtils.isNotEmpty(tip)) {
            if (extraCSSClass == null) {
                extraCSSClass = "";
            } else {
                // The extra class is trimmed and given one leading space, so "  warn " becomes "
                // warn".
                extraCSSClass = " " + extraCSSClass.trim();
            }
            if (id != null) {
                // The element id is the given id plus "Tip", so "name" becomes "nameTip".
                return "<div class=\"fieldhint clearboth" + extraCSSClass + "\" id=\"" + id + "Tip" + "\" >" + tip + "</div>";
            } else {
                return "<div class=\"fieldhint clearboth" + extraCSSClass + " \">" + tip + "</div>";
            }

        }

        return "";
    }

    @Override
    public StringBuffer getTree(AbstractInnerDIFTag tag, TreeDefinition tree) {
        return TreeHTMLGenerator.getTree(tag, tree);
    }

    /**
     * The text is inserted into the list item exactly as given.
     */
    public StringBuffer getUnnumberedNote(String text) {
        return new StringBuffer("    <li>" + text + "</li>");
    }

    @Override
    public StringBuffer getUserProfile(IDIF2TagExecutionContext tag,
            UserProfileDefinition definition) throws IdentityManagerException {

        StringBuffer buffer = new StringBuffer();
        IDIFContext context = tag.getStageInstance().getContext();

        // A visitor who is not logged in gets an empty buffer.
        if (context.getSession().isLogged()) {

            IUserProfileInfo info = null;
            Map<String, String> messages = AbstractDIFTag.getTagMessages(UserProfile.class, context.getLanguage());

            // An implementation is looked up only when an id is configured. Otherwise the session
            // user supplies the data.
            if (StringUtils.isNotBlank(definition.getUserProfileInfoImplementationID())) {
                info = DIFIoCRegistry.getRegistry().getImplementation(
                        IUserProfileInfo.class, definition.getUserProfileInfoImplementationID());
            }

            String name;
            String photoURL;
            String changeProfileStageID;
            List<String> adicionalItemsToShow = new ArrayList<String>();

            if (info == null) {
                DIFUserInSession user = context.getSession().getUser();
                // Falls back to the user id when the user has no name.
                name = StringUtils.nvl(context.getSession().getUser().getName(), context.getSession().getUser().getID());

                photoURL = "img/icon_user.png";
                changeProfileStageID = definition.getChangeProfileStageID();

                // The profile line reads "id [description]", using the profile name when there is
                // no description, and it is escaped.
                if (StringUtils.isNotBlank(user.getProfileID())) {
                    adicionalItemsToShow.add(escapeHTML(user.getID() + " ["
                            + StringUtils.nvl(user.getProfile().getDescription(), user.getProfile().getName()) + "]"));
                }
            } else {
                name = info.getUserName(context);

                photoURL = StringUtils.nvl(info.getPhotoURL(context), "img/icon_user.png");
                changeProfileStageID = info.getChangeProfileStageID(context);
                adicionalItemsToShow = info.getAditionalInfo(context);

            }

            // The name is escaped once here and then used in the alt and title attributes and in
            // the list item.
            name = escapeHTML(name);

            buffer.append("<div id=\"profileInfo\">");

            if (definition.isShowFoto()) {

                buffer.append("  <div class=\"perfilAreaBoxPhoto\">\n");
                buffer.append("    <img src=\"" + photoURL + "\" alt=\"[" + name + "]\" title=\"[" + name + "]\"/>\n");
                buffer.append("  </div>\n");

            }

            buffer.append("  <div class=\"perfilAreaContent\">\n");
            buffer.append("    <h2 class=\"perfilAreaTitle\">" + messages.get("profile") + "</h2>\n");

            // The change-profile action is shown only when a stage id is available.
            if (StringUtils.isNotBlank(changeProfileStageID)) {
                List<ActionItemObject> list = new ArrayList<ActionItemObject>();
                ActionItemObject item = new ActionItemObject(tag,
                        ActionItemType.CUSTOM.toString(), "changeProfile",
                        messages.get("changeProfile"), messages.get("changeProfile"));
                item.setStageID(changeProfileStageID);

                list.add(item);

                buffer.append(this.getActions(tag, null, null, false, false, false, list, null));
            }

            buffer.append("    <ul>\n");
            buffer.append("      <li>" + name + "</li>\n");
            // A null list from the info implementation is tolerated and simply adds no items.
            if (adicionalItemsToShow != null) {
                for (String item : adicionalItemsToShow) {
                    buffer.append("      <li>" + item + "</li>\n");
                }
            }

            buffer.append("    </ul>\n");
            buffer.append("  </div>\n");
            buffer.append("</div>\n");
        }

        return buffer;
    }

    /**
     * Returns null for null input. It escapes the five characters that matter in both HTML text
     * and quoted attributes, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHTML(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    @Override
    public StringBuffer getWindow(ITagExecutionContext tag,
            WindowDefinition definition, String content, String bindTo, String jsCondition)
            throws ConfigurationException {
        StringBuffer result = new StringBuffer();

        if (definition.isCleanLayout()) {
            // nvl keeps an unset body class from turning into "null" in front of " backgwhite".
            definition.setBodyCssClass(StringUtils.nvl(definition.getBodyCssClass(), "") + " backgwhite");

            // A title panel is built only when a title is set, no title panel was declared, and a
            // subtitle exists.
            if (StringUtils.isNotBlank(definition.getTitle())
                    && !definition.isTitlePanelDeclared()) {
                if (StringUtils.isNotBlank(definition.getSubTitle())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("<div id=\"panel" + definition.getId());
                    builder.append("TitleContainer\" class=\"content nooverflow\">\n");
                    builder.append("<h4 id=\"" + definition.getId()
                            + "SubTitle" + "\"class=\"panelSubTitle\">");
                    builder.append(definition.getSubTitle());
                    builder.append("</h4>");
                    builder.append("</div>");

                    // Without a panel container, the subtitle markup is framed and put in front of
                    // the window content.
                    if (definition.getPanelContainerDefinition() == null) {
                        builder.insert(0, "<div class=\"titlePanel paddingbottom10\">\n");
                        builder.append("</div>");
                        content = builder + content;
                    } else {
                        // Hidden markup that the title panel uses as its content element
                        result.append("<div style=\"display: none\">\n");
                        result.append(builder);
                        result.append("</div>");

                        PanelDefinition titlePanel = new PanelDefinition(
                                definition.getId() + "TitleContainer");
                        titlePanel.setAlign(PanelAlignment.TOP);
                        titlePanel.setMinHeight(35);
                        // This must match the id written into the hidden markup above: "panel"
                        // plus the window id plus "TitleContainer".
                        titlePanel.setContentElementID("panel" + definition.getId() + "TitleContainer");
                        titlePanel.setCssClass("titlePanel backgwhite");
                        titlePanel.setBorder(false);
                        titlePanel.setSplit(false);
                        titlePanel.setPlain(true);

                        definition.getPanelContainerDefinition(true).addPanel(
                                titlePanel);
                    }
                }
            }
        }

        // The panel container is only used when it holds at least one inner panel.
        if (definition.getPanelContainerDefinition() != null
                && !definition.getPanelContainerDefinition().getInnerPanels().isEmpty()) {

            if (definition.isCleanLayout()) {
                definition.getPanelContainerDefinition().setBorder(false);
                definition.getPanelContainerDefinition().setCssClass(
                        "backgwhite");
                definition.getPanelContainerDefinition().setResizable(false);
                definition.getPanelContainerDefinition().setSplit(false);
                definition.getPanelContainerDefinition().setPlain(true);
            }

            PanelContainerDefinition mainPanel = definition.getPanelContainerDefinition();
            mainPanel.setId(definition.getId() + "MainPanel");
            mainPanel.setResizable(false);
            mainPanel.setSplit(false);
            mainPanel.setPlain(true);

            // The tag must be an IDIF2TagExecutionContext at this point, or the cast throws
            // ClassCastException.
            tag.getContributions().addContributions(
                    tag.getWebUIJavascriptAPI().getAPIImpl()
                            .getPanelContainer((IDIF2TagExecutionContext) tag, mainPanel));

            // Window items point at the main panel component. For example, the id "win1" gives
            // "win1MainPanelComp".
            definition.setItems(mainPanel.getId() + "Comp");
        }

        tag.getContributions().addContributions(
                Document.getWebUIStyleProvider().getCSSLayoutStyle());

        // When content is null, no hidden content element is written. A generated id is only used
        // when no content element id was set.
        if (content != null) {
            if (definition.getContentElementID() == null) {
                definition.setContentElementID(tag.getComponentGeneratedId());
            }
            String cssClass = "dialogArea "
                    + ((definition.getCssClass() == null) ? ""
                            : definition.getCssClass());

            result.append("<div style=\"display: none; position: absolute;\"><div id=\""
                    + definition.getContentElementID() + "\" class=\"" + cssClass + "\">" + content + "</div></div>");
        }

        // The submit handler name is replaced by an anonymous function whose body is the old
        // value. For a window "win1" with no handler, this gives "function (btn)
        // {extvar_funcwin1.hide();}".
        StringBuffer jsHandlerCode = new StringBuffer();
        jsHandlerCode.append("function (btn) {");

        if (definition.getSubmitJSFunctionName() != null) {
            jsHandlerCode.append(definition.getSubmitJSFunctionName());
        } else {
            jsHandlerCode.append("extvar_func" + definition.getId()
                    + ".hide();");
        }
        jsHandlerCode.append("}");

        definition.setSubmitJSFunctionName(jsHandlerCode.toString());

        List<IDocumentContribution> contribs = new ArrayList<IDocumentContribution>();

        // The window script is built from the definition, so the settings changed above must
        // already be in place.
        tag.getContributions().addContributions(
                tag.getWebUIJavascriptAPI().getAPIImpl().getWindow(tag, definition));

        if (bindTo != null) {

            // bindTo ==> componentID:eventID
            String[] param = bindTo.split(":");
            String componentID = param[0];

            definition.setAnimationTargetComponentID(componentID);

            contribs.addAll(tag.getWebUIJavascriptAPI().getAPIImpl().getWindowLaunch(tag.getWebUIModeDescriptor(), definition.getId(), bindTo, jsCondition));
        }

        tag.getContributions().addContributions(contribs);

        return result;
    }

    @Override
    public StringBuffer getWizard(AbstractInnerDIFTag tag,
            WizardDefinition wizard, IFormComponent form, String body, IFormComponent formComponent)
            throws ConfigurationException, InstantiationException,
            IllegalAccessException {

        return WizardHTMLGenerator.getWizard(tag, wizard, form, body, formComponent);
    }
}
