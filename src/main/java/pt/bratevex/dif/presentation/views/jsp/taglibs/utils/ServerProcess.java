/*
 * An AJAX request tag flagged as a server process, with progress bar and estimated time options
 * stored on its request definition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;

public class ServerProcess extends AjaxRequest {

    private static final long	serialVersionUID	= 1L;

    @Override
    public AJAXRequestDefinition getRequestDefinition() {
    	// On first access, the superclass builds the definition into the field, which is then
    	// flagged as a server process. Later calls return that same object, so the setters below
    	// act on it.
    	if(this.requestDefinition == null){
    		super.getRequestDefinition();
    		this.requestDefinition.setServerProcess(true);
    	}
    	return this.requestDefinition;
    }

    public boolean isShowEstimatedTime() {
        return getRequestDefinition().isShowEstimatedTime();
    }

    public void setShowEstimatedTime(boolean showEstimatedTime) {
        getRequestDefinition().setShowEstimatedTime(showEstimatedTime);
    }

    public boolean isShowProgressBar() {
        return getRequestDefinition().isShowProgressBar();
    }

    public void setShowProgressBar(boolean showProgressBar) {
        getRequestDefinition().setShowProgressBar(showProgressBar);
    }
}
