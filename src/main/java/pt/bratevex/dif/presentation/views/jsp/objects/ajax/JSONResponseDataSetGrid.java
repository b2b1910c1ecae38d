/*
 * Builds a grid response from a data set and manages the list of field names it outputs, which the
 * base class holds in fields. Field names registered through the static alwaysAddField methods are
 * merged into that list once per instance. The merge happens the first time getAttributes runs
 * with a non-null attribute list and a data set, and only names that the data set defines and that
 * are not already present are appended. The other methods add SQL expression fields and group-by
 * fields to the same list, or set up REST handling.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.type.Type;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.SQLExpressionField;
import pt.bratevex.dif.model.utils.AbstractBeanRelationsAttributes;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetGrid<T extends IBeanAttributes> extends AbstractJSONResponseDataSetGrid<T> {

    /**
     * Shared by every instance and never cleared; names may repeat here because duplicates are
     * skipped when merged.
     */
    private static List<String>										alwaysAddFields			 = new ArrayList<String>();
    /**
     * Keyed by the data set's bean class, so the lookup in getAttributes matches only that exact
     * class.
     */
    private static Map<Class<? extends IBeanAttributes>, List<String>>	alwaysAddFieldsOfBeans	 = new HashMap<Class<? extends IBeanAttributes>, List<String>>();

    /**
     * Guards the merge so it runs at most once per instance; clearFields and setFields leave it
     * unchanged, so fields set after the first merge are returned without the registered extras.
     */
    private boolean alwaysAddFieldsAdded = false;

    public JSONResponseDataSetGrid(IDataSet<T> dataSet) {

        super(dataSet);
    }

    public JSONResponseDataSetGrid(IDataSet<T> dataSet, String... fields) {

        super(dataSet, fields);
    }

    public JSONResponseDataSetGrid(IDIFContext context, IDataSet<T> dataSet) {

        super(context, dataSet);
    }

    public JSONResponseDataSetGrid(IDIFContext context, IDataSet<T> dataSet, String... attributes) {

        super(context, dataSet, attributes);
    }

    public JSONResponseDataSetGrid(ListDataSet<T> dataSet, Session session) {

        super(dataSet, session);
    }

    public static synchronized void alwaysAddField(String fieldName) {

        alwaysAddFields.add(fieldName);
    }

    /**
     * The list for a bean class is created on its first registration and reused by later calls.
     */
    public static synchronized void alwaysAddField(Class<? extends IBeanAttributes> beanClass, String fieldName) {

        List<String> list = alwaysAddFieldsOfBeans.get(beanClass);

        if (list == null) {
            list = new ArrayList<String>();
            alwaysAddFieldsOfBeans.put(beanClass, list);
        }

        list.add(fieldName);
    }

    /**
     * Delegates to the map overload after converting the varargs with CollectionUtils.toMap.
     */
    public void addSQLExpressionField(String fieldName, String sqlExpression, Type type, String... fieldCorrespondences) {

        addSQLExpressionField(fieldName, sqlExpression, type, CollectionUtils.toMap(fieldCorrespondences));
    }

    public void addSQLExpressionField(String fieldName, String sqlExpression, Type type, Map<String, String> fieldCorrespondences) {

        // The expression is stored both in the ordered list and in the name-keyed map; registering
        // a name twice adds a second list entry while the map keeps only the latest.
        SQLExpressionField expressionFieldObj = new SQLExpressionField(sqlExpression, fieldName, type, fieldCorrespondences);
        sqlExpressionFields.add(expressionFieldObj);
        sqlExpressionFieldsMap.put(fieldName, expressionFieldObj);

        // Adding the name to the output fields is what makes the expression column appear in the
        // response.
        addField(fieldName);
    }

    @Override
    public void allowUpdateOfRelationFields(String relationPath) throws DataSetException {

        super.allowUpdateOfRelationFields(relationPath);
    }

    public void allowUpdateOfRelationFields(AbstractBeanRelationsAttributes.AbstractRelations relation) throws DataSetException {

        allowUpdateOfRelationFields(relation.path());
    }

    /**
     * The per-instance merge flag is not reset here.
     */
    public void clearFields() {

        fields = null;
    }

    @Override
    public String[] getAttributes() {

        String[] attrs = super.getAttributes();

        // Example: attrs {"id","name"}, global list {"code","name"}, and the data set defines
        // code, so the result is id, name, code; a name the data set does not define is dropped.
        if ((attrs != null) && (!alwaysAddFieldsAdded) && (getDataSet() != null)) {

            List<String> attrsAsList = new ArrayList<String>(Arrays.asList(attrs));
            Map<String, AttributeDefinition> attribs = getDataSet().getAttributesDefinition();

            if (!alwaysAddFields.isEmpty()) {
                for (String alwaysAddField : alwaysAddFields) {
                    if ((!attrsAsList.contains(alwaysAddField)) && (attribs.containsKey(alwaysAddField))) {
                        attrsAsList.add(alwaysAddField);
                    }
                }
            }

            if (!alwaysAddFieldsOfBeans.isEmpty()) {
                List<String> fieldsToAdd = alwaysAddFieldsOfBeans.get(getDataSet().getBeanClass());
                if ((fieldsToAdd != null) && (!fieldsToAdd.isEmpty())) {
                    for (String alwaysAddField : fieldsToAdd) {
                        if ((!attrsAsList.contains(alwaysAddField)) && (attribs.containsKey(alwaysAddField))) {
                            attrsAsList.add(alwaysAddField);
                        }
                    }
                }
            }

            // Replaces the field array, so the return below re-reads the merged list from the base
            // class instead of returning attrs.
            setFields(attrsAsList);
            alwaysAddFieldsAdded = true;
        }

        return super.getAttributes();
    }

    public void groupBy(String... fieldNames) throws DataSetException {

        // Replaces any earlier group-by list, and each group-by field is also added to the output
        // so grouped values appear in the response.
        this.groupByFields = Arrays.asList(fieldNames);

        for (String groupByField : groupByFields) {
            addField(groupByField);
        }
    }

    public void setFields(List<String> fields) {

        if (fields != null) {
            String array[] = new String[fields.size()];
            fields.toArray(array);
            setFields(array);
        }
    }

    public void setFields(String fields) {

        if (fields != null) {
            // Example: " id, name " splits and trims to ["id", "name"]; an empty string yields a
            // single empty name.
            String attribs[] = fields.split(",");
            for (int i = 0; i < attribs.length; i++) {
                attribs[i] = attribs[i].trim();
            }
            setFields(attribs);
        }
    }

    public void setFields(String... fields) {

        this.fields = fields;
    }

    public JSONResponseDataSetGrid<T> setHandleRESTActions(boolean handleGet, boolean handleInsert, boolean handleUpdate, boolean handleDelete, String... fieldsToAllowArray) {

        String fieldsToAllow = null;
        // A null or empty array passes null, which matches the four-argument overload; otherwise
        // the names are joined into one comma-separated string.
        if ((fieldsToAllowArray != null) && (fieldsToAllowArray.length > 0)) {
            fieldsToAllow = CollectionUtils.listToCommaSeparatedString(Arrays.asList(fieldsToAllowArray));
        }

        super.setHandleRESTActions(handleGet, handleInsert, handleUpdate, handleDelete, fieldsToAllow);

        return this;
    }

    public JSONResponseDataSetGrid<T> setHandleRESTActions(boolean handleGet, boolean handleInsert, boolean handleUpdate, boolean handleDelete) {

        super.setHandleRESTActions(handleGet, handleInsert, handleUpdate, handleDelete, (String) null);

        return this;
    }

}
