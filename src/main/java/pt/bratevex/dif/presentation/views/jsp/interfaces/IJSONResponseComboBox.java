package pt.bratevex.dif.presentation.views.jsp.interfaces;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * JSON response for combo boxes, able to resolve the description of a given value.
 */
public interface IJSONResponseComboBox
    extends IJSONResponse {

  /**
   * Action name for asking the description of one value.
   */
  public final static String GET_DESC_ID_ACTION = "getDescForID";

  abstract public String getDescValueForID(IDIFContext dContext, String value) throws ConfigurationException;

  /**
   * Boxed, so null is possible besides true or false.
   */
  abstract public Boolean getNoSort();

  abstract public void setNoSort(Boolean noSort);

}
