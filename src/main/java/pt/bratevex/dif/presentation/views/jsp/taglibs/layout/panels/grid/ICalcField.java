/*
 * Contract for a calculated grid field: it yields a string value per record and field, supplies
 * document contributions and HTML markup with or without a multi-record grid definition, holds
 * plain-text and readonly flags, and receives record lists through two preparation methods.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public interface ICalcField {

    /**
     * Value for one record object and field name, returned as a string.
     */
    String getValue(Object obj, String field) throws ConfigurationException;

    List<IDocumentContribution> getContributions(IDIF2TagExecutionContext context, String viewStateId) throws ConfigurationException;

    /**
     * The contributions for the field in the given grid.
     */
    List<IDocumentContribution> getContributions(IDIF2TagExecutionContext context, String viewStateId, AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException;

    /**
     * Returns markup as a StringBuffer rather than a list of contributions.
     */
    StringBuffer getHTMLContribution(IDIF2TagExecutionContext context) throws ConfigurationException;

    /**
     * The HTML contribution for the field in the given grid.
     */
    StringBuffer getHTMLContribution(IDIF2TagExecutionContext context, AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException;

    String getOrderByField();

    boolean isPlainTextMode();

    void setPlainTextMode(boolean plainTextMode);

    boolean isReadonly();

    void setReadonly(boolean readonly);

    /**
     * Bean-attribute records come here; prepareDataObject below accepts a list of any object type.
     */
    void prepareData(List<IBeanAttributes> data) throws ConfigurationException;
    
    void prepareDataObject(List<? extends Object> data) throws ConfigurationException;
}
