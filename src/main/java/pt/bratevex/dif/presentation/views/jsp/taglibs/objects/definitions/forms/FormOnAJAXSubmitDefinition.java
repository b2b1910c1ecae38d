/*
 * Holds the content, result variable name and error-handling flag for a form's AJAX submit; the
 * constructor sets all three together and the setters change them afterwards.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public class FormOnAJAXSubmitDefinition {

  private String content;
  /**
   * The only constructor always overwrites this true default, so passing null leaves the flag
   * null.
   */
  private Boolean handleErrors = true;
  private String resultVar;

  public FormOnAJAXSubmitDefinition(String content, String resultVar, Boolean handleErrors) {

    this.content = content;
    this.resultVar = resultVar;
    this.handleErrors = handleErrors;
  }

  public String getContent() {

    return content;
  }

  public void setContent(String content) {

    this.content = content;
  }

  public Boolean getHandleErrors() {

    return handleErrors;
  }

  public void setHandleErrors(Boolean handleErrors) {

    this.handleErrors = handleErrors;
  }

  public String getResultVar() {

    return resultVar;
  }

  public void setResultVar(String resultVar) {

    this.resultVar = resultVar;
  }

}
