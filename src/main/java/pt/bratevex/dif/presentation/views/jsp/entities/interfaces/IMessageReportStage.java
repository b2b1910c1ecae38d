/*
 * Declares a stage that records a status message with a type and an optional description or
 * exception, and exposes the message, its description and its type.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.interfaces;

public interface IMessageReportStage {

	public String getStatusMessage();
	
	public String getStatusMessageDescription();
	
	public String getStatusMessageType();
	
	public void reportMessage(String messageType, String message);

	public void reportMessage(String messageType, String message, String descr);
	
	public void reportMessage(String messageType, String message, Exception exception);
}
