/*
 * Implemented by objects that accept request parameter definitions, one per call.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;

public interface IRequestParameterReceiver {

    public void addRequestParameter(RequestParameterDefinition param);

}
