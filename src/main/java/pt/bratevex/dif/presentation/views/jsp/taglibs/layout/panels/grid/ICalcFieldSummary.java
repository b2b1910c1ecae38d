/*
 * Receives records through processRecord and group starts through newGroup, and returns a value
 * and JavaScript per data index.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

public interface ICalcFieldSummary {

    String getJSFunctionCalculation(String dataIndex);

    String getJSFunctionRenderer(String dataIndex);

    String getValue();

    void newGroup();

    void processRecord(Object record);

}
