/*
 * Holds one status report per stage: a message, a type and an optional description, exposed
 * through getters for the view. Each reportMessage overload overwrites the message and type. The
 * two-argument form leaves any earlier description in place.
 */
package pt.bratevex.dif.presentation.views.jsp.entities;

import pt.bratevex.dif.presentation.views.jsp.entities.interfaces.IMessageReportStage;

public abstract class AbstractMessageReportStage implements
    IMessageReportStage {

  private String statusMessage            = null;
  private String statusMessageDescription = null;
  private String statusMessageType        = null;

  @Override
  public String getStatusMessage() {

    return statusMessage;
  }

  @Override
  public String getStatusMessageDescription() {

    return statusMessageDescription;
  }

  @Override
  public String getStatusMessageType() {

    return statusMessageType;
  }

  public void reportMessage(String type,
      String message) {

    statusMessage     = message;
    statusMessageType = type;
  }

  /**
   * Uses the exception's message as the description, falling back to toString() when the message
   * is null. The exception must not be null.
   */
  public void reportMessage(String type,
      String message,
      Exception exception) {

    reportMessage(type, message);

    if (exception.getMessage() != null) {
      statusMessageDescription = exception.getMessage();
    } else {
      statusMessageDescription = exception.toString();
    }
  }

  public void reportMessage(String type,
      String message,
      String description) {

    reportMessage(type, message);

    statusMessageDescription = description;
  }
}
