/*
 * Callback contract whose single method receives a bean record after an action.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.utils.common.IBeanAttributes;

public interface IJSONResponseAfterRecordChangeTrigger<T extends IBeanAttributes> {

    public abstract void doAfterAction(T record);

}
