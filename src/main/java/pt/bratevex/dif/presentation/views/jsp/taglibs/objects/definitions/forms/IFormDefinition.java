/*
 * Describes a form as it is built by JSP tags: the fields it holds, the bean class and data set it
 * is bound to, its buttons, grid layout, validation settings and rendering flags. Field access
 * comes at two depths: getAllFields and getAllFieldNames include fields nested in panels, while
 * getRootFields covers only top-level fields. Most members are paired getters and setters.
 * isForceFormNotReadonly is the only member with a default body.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ActionItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.utils.common.IBeanAttributes;

public interface IFormDefinition {

  /**
   * Returns the fields names as list.
   * This includes the fields inside panels
   *
   * @return
   */
  public List<String> getAllFieldNames();

  /**
   * Get a map os all fields.
   * This includes the fields inside panels
   *
   * @return
   */
  public Map<String, AbstractInputDefinition> getAllFields();

  /**
   * The bean type is bounded by IBeanAttributes, so any class set here must implement it.
   */
  public Class<? extends IBeanAttributes> getBeanClass();

  public void setBeanClass(Class<? extends IBeanAttributes> beanClass);

  /**
   * Uses the same IBeanAttributes bound as the bean class.
   */
  public IDataSet<? extends IBeanAttributes> getBeanClassDataSet();

  public void setBeanClassDataSet(IDataSet<? extends IBeanAttributes> beanClassDataSet);

  public List<ActionItemObject> getButtons();

  public void setButtons(List<ActionItemObject> buttons);

  public String getCancelStageID();

  public String getClientValidationCustomCode();

  public void setClientValidationCustomCode(String s);

  /**
   * Returns the wrapper Boolean, so it can be null; unboxing it directly would throw
   * NullPointerException. The same holds for the other Boolean members.
   */
  public Boolean getConfirmation();

  public String getConfirmationMessage();

  public String getCssClass();

  public String getDestinationStageID();

  public WindowDefinition getDialog();

  /**
   * Returns the layout grid tag itself, not a copy of its settings.
   */
  public AbstractGridTag getGrid();

  public void setGrid(AbstractGridTag grid);

  public String getHelpCategory();

  public boolean getIndentation();

  public int getIndentationLevel();

  public Integer getLabelMinWidth();

  public Integer getLabelWidth();

  public String getLayout();

  public void setLayout(String layout);

  public String getMethod();

  public String getName();

  /**
   * Returns a map of the fields in the form.
   * This does not include the fields inside panels
   *
   * @return
   */
  public Map<String, AbstractInputDefinition> getRootFields();

  public String getSubmitMaskText();

  public void setSubmitMaskText(String s);

  public String getTitle();

  public int getTotalFields();

  public Boolean getValidationAllowSubmitWithErrors();

  public void setValidationAllowSubmitWithErrors(Boolean b);

  public Boolean getValidationFunction();

  public boolean hasFieldSets();

  public boolean isAutoComplete();

  public void setAutoComplete(boolean autoComplete);

  public Boolean isBorder();

  /**
   * Implementations that do not override this report false.
   */
  public default boolean isForceFormNotReadonly() {
    return false;
  }

  public boolean isInsideDialog();

  public boolean isMandatoryMessage();

  public void setMandatoryMessage(boolean mandatoryMessage);

  public boolean isMultiPartContent();

  public void setMultiPartContent(boolean multiPartContent);

  public Boolean isNoActions();

  public boolean isNoRequiredIndicator();

  public void setNoRequiredIndicator(boolean noRequiredIndicator);

  public boolean isReadonly();

  public boolean isRenderFootnotes();

  public boolean isSaveAction();

  public boolean isSubmitAction();

  public boolean isViewRecordsReadonly();
  
  /**
   * Interface methods are implicitly public, so this setter is public even without the modifier.
   */
  void setNoActions(Boolean noActions) ;

}
