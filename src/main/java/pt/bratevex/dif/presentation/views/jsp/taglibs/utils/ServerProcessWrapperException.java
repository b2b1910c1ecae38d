/*
 * Checked exception raised by IRunProcessStage steps, built from a message or wrapping a cause.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

public class ServerProcessWrapperException extends Exception {
	  
  private static final long serialVersionUID = -3014850147423578725L;
  
  public ServerProcessWrapperException(String message) {
    super(message);
  }

  public ServerProcessWrapperException(Throwable throwable) {
    super(throwable);
  }
}
