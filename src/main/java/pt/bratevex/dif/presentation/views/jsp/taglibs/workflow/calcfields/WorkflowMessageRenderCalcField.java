/*
 * Shows a record's stored message in readable form for a given language in a grid column. getValue
 * reads the raw message from the record and passes it to the conversation manager to be parsed.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.calcfields;

import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowMessageRenderCalcField
	extends AbstractCalcField {
	
	private final String messageFieldPath;
	private final String language;
	
	public WorkflowMessageRenderCalcField(String messageFieldPath, String language) {
		
		this.messageFieldPath = messageFieldPath;
		this.language = language;
	}
	
	
	
	
	/**
	 * Sorting uses the raw message field, not the parsed text shown.
	 */
	@Override
	public String getOrderByField(){
		return messageFieldPath;
	}
	
	

	@Override
	public String getValue(Object record,
			String calcFieldID) throws ConfigurationException {
		
		String messageToParse = ((IBeanAttributes) record).getAttributeAsString(messageFieldPath);
		try {
			messageToParse = ConversationManager.getInstance().getParsedMessage(messageToParse,
					language);
		} catch (DataSetException e) {
			e.printStackTrace();
		}
		
		return messageToParse;
	}
}
