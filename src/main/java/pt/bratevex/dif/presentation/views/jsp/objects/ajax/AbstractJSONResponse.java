package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.FilteredResults;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;

/**
 * <p>
 * Provides an abstract class that enables ignoring the UI level of the user. If in RICH_CLIENT then process JSON, else just spit
 * HTML raw.
 * <p>
 * Correct usage:
 * <ul>
 * <li>Constructor {@link AbstractJSONResponse#AbstractJSONResponse(IDIFContext) AbstractJSONResponse(IDIFContext)}
 * <li>Your code...
 * <li>Method {@link AbstractJSONResponse#setRawData(List) setRawData(List)}
 * </ul>
 * <p>
 * This abstract class uses ajaxData
 */

public abstract class AbstractJSONResponse<T> extends AbstractJSONResponseCommon implements IJSONResponse {


  protected IDIFContext context = null;
  protected String      id;
  private T             ajaxData = null;
  private boolean       persistent        = false;
  private List<?>       rawData           = null;
  private UILevel       uiLevel           = null;

  public AbstractJSONResponse() {
    this(null,false);
  }

  /**
   * Constructor that will initialize the data according to the context 
   * and create/set the fields accordingly in order to provide an easy
   * way to determine if some raw data has the exact same UI layout to render to HTML or JSON
   * considering the user UI Level.
   * <br><br>
   * 
   * @param context
   */
  public AbstractJSONResponse(IDIFContext context) {
    this(context,false);
  }
  
  /**
   * Constructor that will initialize the data according to the context 
   * and create/set the fields accordingly in order to provide an easy
   * way to determine if some raw data has the exact same UI layout to render to HTML or JSON
   * considering the user UI Level.
   * <br><br>
   * 
   * @param context
   * @param forceNoAJAX true if the UILevel will be forced to static HTML
   */
  public AbstractJSONResponse(IDIFContext context, boolean forceNoAJAX) {
    // Presetting the level makes getUILevel skip the session lookup, so the forced static HTML
    // mode holds for the object's whole life.
    if(forceNoAJAX)
      uiLevel = UILevel.STATIC_HTML;
    
    this.id = null;
    this.persistent = false;
    this.context = context;
    
    this.rawData = null;
    this.ajaxData = null;
  }

  /**
   * Persists the data set images to the session
   * Obtains data from session if its available and puts
   * in the variable {@link #ajaxData} or {@link #rawData} (depending on the UI level) according to the <i>id</i>
   * of the data set. 
   * 
   * @param id
   * @param context
   */
  public AbstractJSONResponse(String id, IDIFContext context) {
    this(id, context, false);
  }
  
  /**
   * Persists the data set images to the session
   * Obtains data from session if its available and puts
   * in the variable {@link #ajaxData} or {@link #rawData} (depending on the UI level) according to the <i>id</i>
   * of the data set. 
   * 
   * @param id
   * @param context
   * @param forceNoAJAX true if the UILevel will be forced to static HTML
   */
  public AbstractJSONResponse(String id, IDIFContext context, boolean forceNoAJAX) {
    // This must come before isAJAXEnabled below, or the cache key and the restored field would
    // follow the session's level instead.
    if(forceNoAJAX)
      uiLevel = UILevel.STATIC_HTML;
    
    this.persistent = true;
    this.context = context;    
    
    // The key prefix follows the UI level, so JSON and raw images are cached separately per stage.
    // Id "list" becomes "JSONCache:<stage>:list" or "RawCache:<stage>:list". The context must be
    // non-null here.
    if(isAJAXEnabled()) {
      this.id = "JSONCache:" + context.getStage() + ":" + id;
  
      this.rawData = null;
      // Only the field matching the level is restored; the other stays null.
      this.ajaxData = (T) context.getSession().getAttribute(this.id);
      
    } else {
      this.id = "RawCache:" + context.getStage() + ":" + id;

      this.rawData = (List<?>) context.getSession().getAttribute(this.id);
      this.ajaxData = null;      
    }
  }

  /**
   * Return the client DataSet instance for the bean
   * 
   * @return T
   */
  protected T getAjaxData() {
    return ajaxData;
  }

  /**
   * Sets the client data to reflect the raw data
   * 
   * @param t
   */
  protected void setAjaxData(T t) {
    this.ajaxData = t;
    
    // Only instances built with an id write to the session; otherwise id is null.
    if(persistent)
      this.context.getSession().addAttribute(id, t);    
  }  
  
  /**
   * @return the raw data wrapped in a {@link FilteredResults}
   */
  protected FilteredResults getRawData() {
    return new FilteredResults(rawData);
  }

  /**
   * Sets the raw data to initialize the client images
   * Persists the raw data to the session
   * 
   * @param rawData
   */
  protected void setRawData(List<?> rawData) {
    this.rawData = rawData;
    
    // Raw data is stored only outside rich client mode, matching the RawCache key chosen in the
    // constructor.
    if(persistent && !isAJAXEnabled())
      this.context.getSession().addAttribute(this.id, this.rawData);
  }
  
  /**
   * Retrieves the UILevel from the TagLib session attribute, defaulting to RICH_CLIENT when there is no context
   * @return the UI level
   */
  private UILevel getUILevel(IDIFContext context) {
    // The level is resolved once and cached, so later session changes are not seen. With no
    // context it falls back to RICH_CLIENT.
    if (uiLevel == null) {
      if(context == null) {
        uiLevel = UILevel.RICH_CLIENT;
        
      } else {
        uiLevel = TagLibUtils.getUILevel(context.getSession());
      }
    }
    return uiLevel;
  } 
  
  @Override
  public boolean isAJAXEnabled() {
    return getUILevel(context).equals(UILevel.RICH_CLIENT);
  }
  
  @Override
  public boolean isDataInitialized() {
    // True once data was restored from the session or set by either setter.
    return (ajaxData != null || rawData != null); 
  }
 
  @Override
  public boolean isPersistent() {
    return persistent;
  }
}
