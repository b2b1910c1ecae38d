package pt.bratevex.dif.presentation.views.jsp.objects.contributions;
import java.util.Map;
import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.entities.system.dataprovider.DataProvider;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.LoginRegisterWindowDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MessageBoardDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserInfoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AuthenticationHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.MenuHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.MessageBoard;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Login and menu markup come from the shared generators. The message board is built here, as HTML
 * plus JavaScript contributions that are registered on the tag.
 */
public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	@Override
	public StringBuffer getLoginBox(IDIF2TagExecutionContext tag, UserInfoDefinition userInfoDefinition)
			throws IdentityManagerException {
		return AuthenticationHTMLGenerator.getLoginBox(tag, userInfoDefinition);
	}

	@Override
	public StringBuffer getLoginRegisterBoxButtonWindow(ITagExecutionContext tag,
														LoginRegisterWindowDefinition loginRegisterWindowDefinition)
			throws IdentityManagerException, ConfigurationException {
		return AuthenticationHTMLGenerator.getLoginRegistrationWindow(tag, loginRegisterWindowDefinition);
	}

	@Override
	public StringBuffer getMenu(ITagExecutionContext tagExecContext, MenuDefinition menuDefinition) throws ConfigurationException {
		return MenuHTMLGenerator.getMenu(tagExecContext, menuDefinition);
	}

	@Override
	public StringBuffer getMessageBoardHTML(AbstractInnerDIFTag tag, MessageBoardDefinition messageBoard) throws DataSetException, ConfigurationException, InstantiationException, IllegalAccessException {

		Map<String, String> tagMessages = tag.getTagMessages(MessageBoard.class);

		String title = messageBoard.getTitle();
		StringBuffer result = new StringBuffer();
		StringBuffer resultList = new StringBuffer();

		if (StringUtils.isBlank(title)) {
			title = tagMessages.get("title");
		}

		ConversationManager manager = ConversationManager.getInstance();
		// This runs before any grid or AJAX request that loads this conversation's messages is
		// emitted. Keep it ahead of them.
		manager.authorizeConversationMessages(tag.getDIFSession(), messageBoard.getConversationId());


		if (messageBoard.isShowGrid()) {

			// The grid id is also the prefix of the generated script names. For conversation 12
			// the id is "ConversationMessages12", and the scripts below use
			// ConversationMessages12_grid and ConversationMessages12_store_model. Changing it
			// means changing every reference.
			String gridID = "ConversationMessages" + messageBoard.getConversationId();
			GridDefinition gridDefinition = new GridDefinition(gridID, tag);
			gridDefinition.setAjaxEvent(DataProvider.class.getSimpleName() + ":conversationMessages?conversationID=" + messageBoard.getConversationId());
			gridDefinition.setAutoRenderGrid(true);
			gridDefinition.setReadonly(true);
			gridDefinition.setShowResetConfigButton(false);
			gridDefinition.setExportToExcel(false);
			gridDefinition.setAutoFilter(false);
			gridDefinition.setShowBorder(false);
			gridDefinition.setShowRowLines(false);
			gridDefinition.setShowStripeRows(false);
			gridDefinition.setShowHeader(false);
			gridDefinition.setTextSelectable(true);
			gridDefinition.setAutoSearch(messageBoard.isSearch());

			// The fixed 300 height applies only in overlay mode: content shown and not a side
			// page. In the other modes with content or side page, toggleChat binds the grid height
			// to the window instead.
			if (!messageBoard.isShowFullPageOnSide() && messageBoard.isShowContent()) {
				gridDefinition.setHeight("300");
			}

			// Only messageCalc is visible. The hidden columns carry record fields, and sendMessage
			// sets the conversation id column and "message" on new records, so these attribute
			// names must stay in step with that script.
			GridColumn column = new GridColumn();
			column.setAttribute("id");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("message");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isPrivate");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isSystemMessage");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("isComment");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("messageType");
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute(ConversationMessage.FK().conversation().ID());
			column.setHidden(true);
			gridDefinition.addColumnElment(column);

			column = new GridColumn();
			column.setAttribute("messageCalc");
			column.setWidth("100");
			column.setWordWrap(true);
			gridDefinition.addColumnElment(column);

			GridPanelDefinition<GridDefinition> panelDefinition = new GridPanelDefinition<GridDefinition>(gridDefinition);
			// The grid renders into the livechatdiv element that is appended to result below. That
			// element must reach the page wherever result ends up.
			panelDefinition.setTargetElementID("livechatdiv-" + messageBoard.getConversationId());

			resultList.append(AbstractDIFTag.getWebUIHTMLGenerator().getGrid(tag, panelDefinition, false, false));

			//Chat Window
			result.append("<div id=\"live-chat-" + messageBoard.getConversationId() + "\" class=\"live-chat " + (messageBoard.isSmallLayout() ? "live-chat-smallLayout " : "") +
				(messageBoard.isShowFullPageOnSide() ? "liveChat-right" : (messageBoard.isShowContent() ? "liveChat-over" : "")) + "\"" + ((messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) ? " style=\"display:none;\"" : "") + ">\n");

			// Header and close link appear only in overlay mode, where the window starts with
			// display:none and clicking the header toggles it.
			if (messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) {

				//Chat Header
				result.append("<div id=\"chat-header\" onclick=\"toggleChat" + messageBoard.getConversationId() + "();\" class=\"chat-header\">\n");
				result.append("<a id=\"chat-close-" + messageBoard.getConversationId() + "\" " + "href=\"#\" onclick=\"\" class=\"chat-close iconImage closeIcon\"></a>\n");
				result.append("<p id=\"chatTitle-" + messageBoard.getConversationId() + "\" class=\"margin10 whitetext chat-title\">" + title + "</p>\n");
				result.append("</div>\n");
			}

			//Chat Content
			result.append("<div id=\"livechat-" + messageBoard.getConversationId() + "\">\n");
			result.append("<div id=\"livechatdiv-" + messageBoard.getConversationId() + "\"></div>\n");
			result.append("</div>\n");

			//Chat Add Message
			boolean ritchTextNewMessageEditor = (!messageBoard.isShowContent()  || messageBoard.isShowFullPageOnSide());

			if (messageBoard.isShowAddMessage()) {

				// fullPageChatAdd is added only when neither content nor side page is shown.
				result.append("<div id=\"livechat-add-" + messageBoard.getConversationId() + "\"" + ((!messageBoard.isShowContent() && !messageBoard.isShowFullPageOnSide()) ? " class=\"livechat-add fullPageChatAdd\"" : "") + ">\n");
				result.append("<textarea id=\"chatmessage" + messageBoard.getConversationId() + "\" class=\"chat-message\" type=\"textarea\" placeholder=\"" + tag.getLoggedUserFullName() + " " + tagMessages.get("typeYourMessage") + "\" autofocus></textarea>\n");
				result.append("<button class=\"chat-send-button\" onclick=\"sendMessage" + messageBoard.getConversationId() + "();return false;\">" + tagMessages.get("send") + "</button>\n");
				result.append("</div>\n");

				// The rich text editor is used in every mode except overlay. Overlay keeps the
				// plain textarea, and sendMessage reads and clears each kind differently.
				if (ritchTextNewMessageEditor) {

					StringBuilder js = new StringBuilder();
					js.append("\n");
					js.append("CKEDITOR.inline('chatmessage" + messageBoard.getConversationId() + "', {\n");
					js.append("    width:'100%',\n");
					js.append("    customConfig: 'config.js?v=" + HttpUtils.getVersion() + "',\n");
					js.append("    editorplaceholder: '" + tagMessages.get("typeYourMessage") + "',\n");
					// The upload URL carries the current session id.
					js.append("    uploadUrl: 'rtfupload?sid=" + tag.getDIFSession().getSessionID() + "',\n");
					js.append("    language: '" + tag.getLanguage() + "',\n");
					js.append("    tabindex: " + tag.getTabIndexNumber() + "\n");
					js.append("})\n");

					// This cast requires the tag's JavaScript API implementation to be an
					// AbstractWebUIJavascriptExtImpl.
					AbstractWebUIJavascriptExtImpl webUI = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
					tag.getContributions().addContributions(webUI.getExtLib(ExtDependencyLibs.CKEditor, tag.getWebUIModeDescriptor()));
					tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, js.toString()));
				}
			}

			result.append("</div>\n");

			// toggleChat is defined only in these modes. The header onclick, the "see messages"
			// link and the default add link all call it, and they are emitted only when content is
			// shown.
			if (messageBoard.isShowContent() || messageBoard.isShowFullPageOnSide()) {

				JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
				StringBuffer toggleBuffer = new StringBuffer();
				toggleBuffer.append("function toggleChat" + messageBoard.getConversationId() + "(showMessages, addMessage){\n");
				toggleBuffer.append("     if (!Ext.isDefined(showMessages)) {\n");
				// Called with no arguments, it flips the window's current visibility.
				toggleBuffer.append("         showMessages = !Ext.get('live-chat-" + messageBoard.getConversationId() + "').isVisible();;\n");
				toggleBuffer.append("     }\n");
				toggleBuffer.append("     if(showMessages){\n");
				toggleBuffer.append("         Ext.get('live-chat-" + messageBoard.getConversationId() + "').dom.style.display = '';\n");

				// With the add box and conversation 12, the offset is
				// "-75-Ext.get('livechat-add-12').dom.clientHeight". The grid then gets the window
				// height less 75 pixels and less the add box height.
				String offSet = "-75" + (messageBoard.isShowAddMessage() ? "-Ext.get('livechat-add-" + messageBoard.getConversationId()  + "').dom.clientHeight" : "");

				toggleBuffer.append("         dif.ui.Util.bindGridHeightToElementHeight('" + gridID + "',\n");
				toggleBuffer.append("             'live-chat-" + messageBoard.getConversationId() + "', " + offSet + ");");

				toggleBuffer.append("         " + gridID + "_grid.doLayout();\n");

				if (messageBoard.isShowAddMessage()) {

					toggleBuffer.append("         Ext.get('chatmessage" + messageBoard.getConversationId() + "').focus();\n");
				}

				toggleBuffer.append("     } else {\n");
				toggleBuffer.append("         Ext.get('live-chat-" + messageBoard.getConversationId() + "').dom.style.display = 'none';\n");
				toggleBuffer.append("     } \n");
				toggleBuffer.append("}\n");
				javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(toggleBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.HEAD);
				tag.getContributions().addContribution(javascriptContrib);
			}

			// sendMessage goes in HEAD so the button's inline onclick can find it.
			if (messageBoard.isShowAddMessage()) {

				StringBuffer sendBuffer = new StringBuffer();
				sendBuffer.append("     function sendMessage" + messageBoard.getConversationId() + "(){\n");

				if (ritchTextNewMessageEditor) {

					sendBuffer.append("         var value = CKEDITOR.instances.chatmessage" + messageBoard.getConversationId() + ".getData();\n");
				} else {
					sendBuffer.append("         var value = Ext.get('chatmessage" + messageBoard.getConversationId() + "').getValue();\n");
				}

				sendBuffer.append("         if (value) {\n");

				// Multiline rich text is kept without preformatted blocks by swapping pre for
				// span. This applies only to editor output, and only when preformatted text is not
				// allowed.
				if (ritchTextNewMessageEditor && !messageBoard.isAllowPreformattedText()) {

					// Replace PRE with spans to get multiline text without preformatted text
					sendBuffer.append("             value = value.replaceAll('<pre>','<span>').replaceAll('</pre>','</span>');\n");
				}

				sendBuffer.append("             var store = " + gridID + "_grid.getStore();\n");
				sendBuffer.append("             var newRecord = new  " + gridID + "_store_model();\n");
				sendBuffer.append("             newRecord.set('" + ConversationMessage.FK().conversation().ID() + "', " + messageBoard.getConversationId() + ");\n");
				sendBuffer.append("             newRecord.set('message', value);\n");
				// Adding to the store is what sends the message. The 'write' listener below
				// refreshes the last-messages box after the store writes.
				sendBuffer.append("             store.add(newRecord);\n");

				if (ritchTextNewMessageEditor) {

					sendBuffer.append("             CKEDITOR.instances.chatmessage" + messageBoard.getConversationId() + ".setData(null);\n");
				} else {
					sendBuffer.append("             Ext.get('chatmessage" + messageBoard.getConversationId() + "').dom.value = '';\n");
				}
				sendBuffer.append("             " + gridID + "_grid.getView().focusRow( newRecord );\n");
				sendBuffer.append("         }\n");
				// The refresh code is inserted verbatim and, like the reload, sits outside the "if
				// (value)" block. Both run even when nothing was typed.
				sendBuffer.append(messageBoard.getRefreshFunctionOnComment()); //Call Function
				if (messageBoard.isRefreshPageOnComment())
					sendBuffer.append("location.reload();");
				sendBuffer.append("      }\n");

				JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(sendBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.HEAD);
				tag.getContributions().addContribution(javascriptContrib);

				// These lines are appended after the HEAD snippet was built, so they reach only
				// the ON_LOAD snippet. That snippet also repeats the sendMessage text already in
				// sendBuffer. The Enter key (13) sends on keyup.
				sendBuffer.append("Ext.get('chatmessage" + messageBoard.getConversationId() + "').on('keyup',\n");
				sendBuffer.append("     function(){\n");
				sendBuffer.append("         if (event.keyCode === 13) {\n");
				sendBuffer.append("             sendMessage" + messageBoard.getConversationId() + "();\n");
				sendBuffer.append("         }\n");
				sendBuffer.append("     });\n");

				// With content shown, the last-messages box reloads after every store write and
				// once on load.
				if (messageBoard.isShowContent()) {
					sendBuffer.append(gridID + "_grid.getStore().addListener('write', function(){\n");
					sendBuffer.append("   conversationLastMessages" + messageBoard.getConversationId() + "func();\n");
					sendBuffer.append("});\n");
					sendBuffer.append("conversationLastMessages" + messageBoard.getConversationId() + "func();\n");
				}

				javascriptContrib = new JavaScriptDocumentContribution();
				javascriptContrib.addJavaScriptSnippet(sendBuffer.toString());
				javascriptContrib.setScope(ScriptletScope.ON_LOAD);
				tag.getContributions().addContribution(javascriptContrib);
			}
		}

		// The last-messages box is independent of showGrid. It is filled by an AJAX call and shows
		// "Loading..." until the success action replaces it. An empty result leaves it blank.
		if (messageBoard.isShowContent()) {

			AJAXRequestDefinition lastMessagesAJAXReq = new AJAXRequestDefinition(tag, "conversationLastMessages" + messageBoard.getConversationId(), DataProvider.class.getSimpleName() + ":conversationLastMessages");

			AJAXRequestActionDefinition ajaxRequestSuccessAction = new AJAXRequestActionDefinition(lastMessagesAJAXReq, "Success", AJAXRequestActionType.JAVA_SCRIPT_CONTENT, "var resultText = '';" + "if(response.result) {resultText = response.result;}" + "Ext.get('lastMessagesDiv-" + messageBoard.getConversationId() + "').dom.innerHTML = resultText;", null, null);
			lastMessagesAJAXReq.setSuccessAction(ajaxRequestSuccessAction);

			RequestParameterDefinition param = new RequestParameterDefinition("conversationID", messageBoard.getConversationId().toString(), RequestParameterType.LITERAL, true);
			lastMessagesAJAXReq.addRequestParameter(param);

			// The default is 2 on a side page and 4 otherwise. A null limit or -1 keeps the
			// default, and any other value is used, for example 10 gives "10".
			String limit = (messageBoard.isShowFullPageOnSide()) ? "2" : "4";
			if (messageBoard.getLimit() != null && !messageBoard.getLimit().equals(Long.valueOf("-1"))) {
				limit = messageBoard.getLimit().toString();
			}

			param = new RequestParameterDefinition("limit", limit, RequestParameterType.LITERAL, true);
			lastMessagesAJAXReq.addRequestParameter(param);

			tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(tag, lastMessagesAJAXReq));

			JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
			// The PAGE_END call does the first load, after the AJAX function has been contributed.
			javascriptContrib.addJavaScriptSnippet("conversationLastMessages" + messageBoard.getConversationId() + "func();");
			javascriptContrib.setScope(ScriptletScope.PAGE_END);
			tag.getContributions().addContribution(javascriptContrib);

			resultList.append("<div class=\"messageBoardContainer\">");
			resultList.append("<p class=\"mainlabel\">" + tagMessages.get("lastMessages"));

			if (messageBoard.isShowGrid()) {
				resultList.append(" (");
				resultList.append(TagLibUtils.getLink("javascript:toggleChat" + messageBoard.getConversationId() + "();", "seeMessages", tagMessages.get("seeMessages"), tagMessages.get("seeMessages"), null, null));
				resultList.append(")");
			}

			resultList.append("</p>");

			resultList.append("<div id=\"lastMessagesDiv-" + messageBoard.getConversationId() + "\" class=\"lastMessagesDiv\" style=\"min-width:350px;\">" + "Loading..." + "</div>");

			// The add-message link appears only in overlay mode with grid and add box shown.
			if (messageBoard.isShowGrid() && messageBoard.isShowAddMessage() && !messageBoard.isShowFullPageOnSide()) {

				resultList.append("&nbsp;&nbsp;");

				String link = messageBoard.getAddMessageJavaScriptCode();

				// A blank custom code opens the chat with the add box focused. Custom code gets a
				// "javascript:" prefix unless it already starts with one in any letter case, so
				// "openForm()" becomes "javascript:openForm()".
				if (StringUtils.isBlank(link)) {

					link = "javascript:toggleChat" + messageBoard.getConversationId() + "(true, true);";
				} else if (!link.toLowerCase().startsWith("javascript:")) {
					link = "javascript:" + link;
				}

				resultList.append(TagLibUtils.getLink(link, "addMessage-" + messageBoard.getConversationId(), "<img alt=\"" + tagMessages.get("addMessage") + "\" class=\"contactsIcon iconImage\" src=\"img/spacer.gif\"/> " + tagMessages.get("addMessage"), tagMessages.get("addMessage"), null, null));
			}

			resultList.append("</div>");
		}

		// In side-page grid mode the chat window goes to the main content area and the returned
		// buffer holds only the grid and last-messages markup. Otherwise the window follows them
		// in the returned buffer.
		if (!messageBoard.isShowGrid() || !messageBoard.isShowFullPageOnSide()) {
			resultList.append(result);
		} else {
			tag.addToMainContentPageArea(result.toString());
		}

		return resultList;
	}

	/**
	 * The mode is "normal" or "small", in any case. Any other mode returns an empty buffer. A null
	 * message becomes an empty one. An unrecognised type leaves the image source without a file
	 * name.
	 */
	@Override
	public StringBuffer getMessageBox(String type, String message, String mode, String bodyContent) {
		StringBuffer out = new StringBuffer();
		if (message == null) {
			message = "";
		}

		if ("normal".equalsIgnoreCase(mode)) {
			out.append("<div class=\"warningpages marginbottom20\">\n");
			// Normal mode uses the relative "img/" folder, while small mode takes the folder from
			// TagLibUtils.
			out.append("<img src=\"img/");
			if ("info".equalsIgnoreCase(type)) {
				out.append("icon_warn_info.png");
			} else if ("error".equalsIgnoreCase(type)) {
				out.append("icon_warn_error.png");
			} else if ("warn".equalsIgnoreCase(type)) {
				out.append("icon_warn_warning.png");
			} else if ("ok".equalsIgnoreCase(type)) {
				out.append("icon_warn_ok.png");
			} else if ("hint".equalsIgnoreCase(type)) {
				// The hint icon differs by mode: question in normal mode, tip in small mode.
				out.append("icon_warn_question.png");
			}
			// Double quotes become apostrophes so the message cannot end the alt attribute. The
			// heading keeps the message unchanged.
			out.append("\" alt=\"" + message.replace("\"", "'") + "\" />");
			out.append("<h4>" + message + "</h4>");
			// bodyContent is shown only in normal mode, and only when non-null.
			if (bodyContent != null) {
				out.append("<p>" + bodyContent + "</p>");
			}
			out.append("</div>");

		} else if ("small".equalsIgnoreCase(mode)) {
			out.append("<div id=\"alertbox\">" + "<div class=\"iconsalert\">" + "<img src=\"" + TagLibUtils.getImageFolderPath());

			if ("info".equalsIgnoreCase(type)) {
				out.append("icon_warn_info.png");
			} else if ("error".equalsIgnoreCase(type)) {
				out.append("icon_warn_error.png");
			} else if ("warn".equalsIgnoreCase(type)) {
				out.append("icon_warn_warning.png");
			} else if ("ok".equalsIgnoreCase(type)) {
				out.append("icon_warn_ok.png");
			} else if ("hint".equalsIgnoreCase(type)) {
				out.append("icon_warn_tip.png");
			}
			out.append("\" alt=\"\" /></div>" + "<div class=\"alertboxtext\">" + message + "</div></div>");
		}

		return out;
	}

}
