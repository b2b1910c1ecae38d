/*
 * Declares an empty public class with no members and no behaviour.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

public class AbstractFormText {

}
