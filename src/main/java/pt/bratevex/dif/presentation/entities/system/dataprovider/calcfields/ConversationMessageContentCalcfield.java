/*
 * Renders each conversation message record as an HTML chat bubble for a grid calculated field,
 * returned as a string from getValue. The instance remembers the date, time and user of the last
 * printed record, so calls must come in display order: a repeated user omits the name header, and
 * a repeated date shows only the time. A message counts as a system message when it is flagged as
 * one or when any registered IConversationRender claims it; other messages are cleaned with
 * Jsoup's basic safelist. In comment-only mode a system message is shown only through its details,
 * and it is skipped when those details are blank or equal the previous record's.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider.calcfields;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.conversation.IConversationRender;
import pt.bratevex.dif.conversation.MessageType;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.MessageBoard;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class ConversationMessageContentCalcfield extends AbstractCalcField {

	/**
	 * Fetched from the IoC registry on the first isSystemMessage call that needs it, then shared
	 * by every instance of this class.
	 */
	private static List<IConversationRender>	renders				= null;
	IDocumentRepositoryManager					docRepository		= DIFIoCRegistry.getRegistry().getImplementation(
																		IDocumentRepositoryManager.class);
	private IDIFContext							context;
	private boolean								isCommentOnlyMode	= false;
	/**
	 * Values from the last printed record, which the next getValue call compares against; they
	 * start null, so the first record always shows the full date and time.
	 */
	private String								lastDate			= null;
	private String								lastDateTime		= null;
	/**
	 * Translated details of the previous record; set for every record, printed or not, and used to
	 * suppress repeated details in comment-only mode.
	 */
	private String								lastMessageDetails	= null;
	private String								lastTime			= null;
	private String								lastUser			= null;

	public ConversationMessageContentCalcfield(IDIFContext context, boolean isCommentOnlyMode) {
		this.context = context;
		this.isCommentOnlyMode = isCommentOnlyMode;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		StringBuffer result = new StringBuffer();

		ConversationMessage conversationMessage = (ConversationMessage) record;
		String recordMessage = MessageUtils.getTranslation(context, conversationMessage.getMessage(), conversationMessage.getMessageTranslation());
		String recordDetails = MessageUtils.getTranslation(context, conversationMessage.getDetails(), conversationMessage.getDetailsTranslation());
		boolean hasDetails = StringUtils.isNotBlank(recordDetails);

		try {
			boolean isSystemMessage = isSystemMessage(conversationMessage);
			// The "isComment" field id returns early, before any HTML is built or any state
			// changes, giving "true" for a non-system message.
			if ("isComment".equalsIgnoreCase(calcFieldID)) {
				return Boolean.toString(!isSystemMessage);
			}

			// Only user-written text is sanitised; the text of a system message passes through
			// unchanged.
			if (!isSystemMessage) {
				recordMessage = sanitizeHTML(recordMessage);
				recordDetails = sanitizeHTML(recordDetails);
			}

			String img = null;
			String message = ConversationManager.getInstance().getParsedMessage(recordMessage, context.getLanguage());

			// A message that parses to the long-message marker takes its details as the body.
			if (MessageBoard.LONG_MESSAGE_ID.equalsIgnoreCase(message)) {
				message = recordDetails;
			}

			String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(conversationMessage.getCreationDate());
			String date = new SimpleDateFormat("dd-MM-yyyy").format(conversationMessage.getCreationDate());
			String time = new SimpleDateFormat("HH:mm").format(conversationMessage.getCreationDate());
			// Example: if the previous record was at 09:15 on the same day and this one is at
			// 09:40, isSameDate is true and isSameDateTime is false, so the date column shows only
			// 09:40; had this one also been at 09:15, the column would be empty.
			boolean isSameDateTime = lastDateTime != null && lastDateTime.equals(dateTime);
			boolean isSameDate = lastDate != null && lastDate.equals(date);
			boolean isSameTime = lastTime != null && lastTime.equals(time);
			// Two null user ids also count as the same user.
			boolean isSameUser = (lastUser != null && lastUser.equals(conversationMessage.getUserId()))
					|| (lastUser == null && conversationMessage.getUserId() == null);
			// User ids are compared ignoring case; the current user's messages float right and all
			// others float left.
			boolean isCurrentUser = context.getSession().getUser().getID().equalsIgnoreCase(conversationMessage.getUserId());
			boolean printMessage = true;

			// In comment-only mode a system message is printed only when its details are non-blank
			// and differ from the previous record's details.
			if (isSystemMessage && isCommentOnlyMode) {
				printMessage = StringUtils.isNotBlank(recordDetails)
						&& (lastMessageDetails == null || !lastMessageDetails.equals(recordDetails));
			}

			if (printMessage) {
				// The details become the body, and the record is styled as an ordinary comment
				// with no type icon.
				if (isSystemMessage && isCommentOnlyMode) {
					message = recordDetails;
					isSystemMessage = false;
				} else {
					message = ConversationManager.getInstance().getParsedMessage(message, context.getLanguage());
					img = MessageType.getImage(conversationMessage.getMessageType());
				}

				result.append("<div class=\"chat-message\">\n");
				if (!isSameUser) {
					result.append("<div class=\"chat-message-user"+(isSameUser ? "" : " chat-message-user-separator")+" float"
							+ (isCurrentUser ? "Right" : "Left") + "\">\n");
					result.append(escapeHTML(conversationMessage.getUserDescription()));
					result.append("</div>\n");
				}

				result.append("<div class=\"clearboth width100 displayflex " + (isCurrentUser ? " floatRight" : " floatLeft") + "\">\n");

				String dateHTML = "<div class=\"messageDate" + (isCurrentUser ? " floatRight" : " floatLeft alignRight") + "\">"
						+ (isSameDateTime ? "" : (isSameDate ? time : dateTime)) + "</div>\n";

				StringBuilder messageHTML = new StringBuilder("<div class=\"chat-message-content"
						+ (isCurrentUser ? " floatRight" : " floatLeft") + (isSameUser && isSameDate ? " sameUserDate" : "")
						+ (isSystemMessage ? " chat-message-system" : (isCurrentUser ? " chat-message-current-user" : " chat-message-other-user"))
						+ "\">\n");

				messageHTML.append("<span>");
				if (img != null && !isSystemMessage) {
					messageHTML.append("<img align=\"left\" class=\"margintopzero\" width=\"12\" alt=\""
							+ MessageType.fromId(conversationMessage.getMessageType()) + "\"  title=\""
							+ MessageType.fromId(conversationMessage.getMessageType()) + "\" src=\"img/" + img + "\"/>&nbsp;");
				}
				messageHTML.append(message);
				messageHTML.append("</span>\n");

				// An attached document adds a download link to the details, after a line break
				// when details already existed; repository, encoding or crypto failures are
				// printed and the link is left out.
				if (conversationMessage.getDocumentId() != null) {
					try {
						recordDetails = StringUtils.nvl(recordDetails, "");
						if(hasDetails){
							recordDetails = recordDetails + "<br/>";
						}
						recordDetails = recordDetails
								+ AbstractDIFTag.getWebUIHTMLGenerator().getDownload(DIFIoCRegistry.getRegistry()
										.getImplementation(IDocumentRepositoryManager.class).getDocument(conversationMessage.getDocumentId()), true);
					} catch (DocumentRepositoryException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (CryptoException e) {
						e.printStackTrace();
					} catch (InternalFrameworkException e) {
						e.printStackTrace();
					}
				}

				// Details appear below the message only outside comment-only mode and only when
				// they differ from the body, so a long message that already used them as its body
				// does not repeat them.
				if (StringUtils.isNotBlank(recordDetails) && !isCommentOnlyMode && !recordDetails.equals(message)) {
					messageHTML.append("<div class=\"" + (hasDetails ? "messageDetails" : "") + "\">" + recordDetails + "</div>\n");
				}

				messageHTML.append("</div>\n");

				// The current user's bubble comes before its date and other users' dates come
				// before the bubble, matching their right and left placement.
				if (isCurrentUser) {
					result.append(messageHTML.toString() + dateHTML);
				} else {
					result.append(dateHTML + messageHTML.toString());
				}

				result.append("</div>\n");
				result.append("</div>\n");

				// Grouping state advances only for printed records, so skipped system messages do
				// not break date or user grouping.
				if (dateTime != null) {
					lastDateTime = dateTime;
					lastDate = date;
					lastTime = time;
				}

				lastUser = conversationMessage.getUserId();
			}

			lastMessageDetails = MessageUtils.getTranslation(context, conversationMessage.getDetails(), conversationMessage.getDetailsTranslation());
		} catch (DataSetException e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * True when the record is flagged as a system message or when any registered render accepts
	 * its raw message text.
	 */
	private boolean isSystemMessage(ConversationMessage conversationMessage) {
		if (conversationMessage.isIsSystemMessage()) {
			return true;
		}
		if (renders == null) {
			renders = DIFIoCRegistry.getRegistry().getImplementations(IConversationRender.class);
		}

		for (IConversationRender render : renders) {
			if (render.isProcessMessage(conversationMessage.getMessage())) {
				return true;
			}
		}

		return false;
	}

	private static String sanitizeHTML(String text) {
		return text == null ? null : Jsoup.clean(text, Safelist.basic());
	}

	/**
	 * Escapes the five HTML special characters, ampersand first so the entities added afterwards
	 * are not escaped again; used for the user description.
	 */
	private static String escapeHTML(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

}
