/*
 * Receiver of profile pairs sent by nested profile tags.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

public interface IDashboardComponent {
	
	public void    addProfile(String id, String value);
	
}
