/*
 * Exposes a tag's JSON response proxy and tells whether a given event ID belongs to that tag.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseProxy;

public interface ITagWithJSONResponseDataset {
	
	public JSONResponseProxy getJSONEventResponse();

	public boolean matchAjaxEvent(String eventID);
	
}
