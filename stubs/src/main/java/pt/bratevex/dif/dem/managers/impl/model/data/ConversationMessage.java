// Stand-in for the framework core's conversation message data bean (a persistence record; the stand-in keeps records in
// memory).
package pt.bratevex.dif.dem.managers.impl.model.data;

import java.util.Date;

public class ConversationMessage extends AbstractDataBean {

	public static FKRelations FK() {
		return new FKRelations();
	}

	/** The relations from this bean. */
	public static class FKRelations {

		public Conversation.Relations conversation() {
			return new Conversation.Relations("conversation");
		}
	}

	private Long id;
	private Conversation conversation;
	private Date creationDate;
	private String details;
	private String detailsTranslation;
	private Long documentId;
	private String message;
	private String messageTranslation;
	private Long messageType;
	private String userDescription;
	private String userId;
	private boolean isSystemMessage;

	public Date getCreationDate() {
		return creationDate;
	}

	public String getDetails() {
		return details;
	}

	public String getDetailsTranslation() {
		return detailsTranslation;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageTranslation() {
		return messageTranslation;
	}

	public Long getMessageType() {
		return messageType;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isIsSystemMessage() {
		return isSystemMessage;
	}
}
