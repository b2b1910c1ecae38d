package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.chart;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Specification map object for a single data series to load into a chart.
 *
 * <p>
 * Remember that this {@code Map} specification object associates and orders a data label or chart example "2013" with a
 * corresponding numerical value.
 * </p>
 */
public class ChartDataSeries
    extends LinkedHashMap<String, BigDecimal> {

    private static final long serialVersionUID = 5675472200740262181L;

    /**
     * Constructor that creates an object based on the provided {@code Map} object.
     * 
     * @param map
     *            the {@code Map} object with the data series.
     */
    public ChartDataSeries(Map<? extends String, ? extends BigDecimal> map) {

	// The entries are copied in the iteration order of the given map.
	super(map);
    }

    /**
     * Constructor that creates an object based on the provided parameters.
     * 
     * @param dataQuery
     *            the {@link Query} object with the data.
     * @param nameAttribute
     *            the name of the attribute to use as index in the {@code Map}.
     * @param valueAttribute
     *            the name of the attribute to use as value in the {@code Map}.
     * @throws DataSetException
     *             if there is an error in the execution of the {@code Query} object.
     * @throws NumberFormatException
     *             if something goes wrong in the conversion of the value attribute to a {@code BigDecimal} object.
     */
    public ChartDataSeries(Query<IBeanAttributes> dataQuery, String nameAttribute, String valueAttribute)
	    throws NumberFormatException, DataSetException {

	// The whole query is read into a temporary map before the superclass constructor copies it
	// into this series.
	super(queryToMap(dataQuery, nameAttribute, valueAttribute));
    }

    /**
     * Load a {@code Query} object into a {@code Map}.
     * 
     * @param dataQuery
     *            the {@code Query} object with the data to convert.
     * @param nameAttribute
     *            the name of the attribute to use as index in the {@code Map}.
     * @param valueAttribute
     *            the name of the attribute to use as value in the {@code Map}.
     * @return the {@code Map} that hold the data loaded from the {@code Query} object.
     * @throws DataSetException
     *             if there is an error in the execution of the {@code Query} object.
     * @throws NumberFormatException
     *             if something goes wrong in the conversion of the value attribute to a {@code BigDecimal} object.
     */
    public static Map<String, BigDecimal> queryToMap(Query<? extends IBeanAttributes> dataQuery, String nameAttribute,
	    String valueAttribute) throws NumberFormatException, DataSetException {

	// A LinkedHashMap keeps rows in query order, so chart categories follow the order the query
	// returns them. A repeated name overwrites the earlier value but keeps the key's first
	// position. An empty query yields an empty map.
	Map<String, BigDecimal> data = new LinkedHashMap<String, BigDecimal>();

	for (IBeanAttributes bean : dataQuery.asList()) {
	    // The value goes through toString() into the BigDecimal string constructor. Text that is
	    // not a plain decimal number throws NumberFormatException, and a null attribute value
	    // throws NullPointerException.
	    data.put(bean.getAttributeAsString(nameAttribute), new BigDecimal(bean.getAttribute(valueAttribute)
		    .toString()));
	}

	return data;
    }
}
