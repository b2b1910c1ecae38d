package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

/**
 * Progress sink for a server process. The arguments are message, current count and total count, in
 * that order.
 */
public interface IServerProcessNotifier
{
  void notify(Integer paramInteger1, Integer paramInteger2);
  
  void notify(String paramString, Integer paramInteger);

  void notify(String paramString, Integer paramInteger1, Integer paramInteger2);
  
  void setProcessEnded();
  
  /**
   * Set progress to failed and consider it ended
   */
  void setProcessFailed();
}
