package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

/**
 * Progress sink for a server process. The arguments are message, current count and total count, in
 * that order.
 */
public interface IServerProcessNotifier
{
  void notify(Integer current, Integer total);
  
  void notify(String message, Integer current);

  void notify(String message, Integer current, Integer total);
  
  void setProcessEnded();
  
  /**
   * Set progress to failed and consider it ended
   */
  void setProcessFailed();
}
