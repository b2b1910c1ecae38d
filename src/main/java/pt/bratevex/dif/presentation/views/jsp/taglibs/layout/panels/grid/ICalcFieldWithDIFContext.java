/*
 * Lets an object be given, and later return, the IDIFContext it works with.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface ICalcFieldWithDIFContext {
	
	public IDIFContext getContext();
	
	public void setContext(IDIFContext context);

}
