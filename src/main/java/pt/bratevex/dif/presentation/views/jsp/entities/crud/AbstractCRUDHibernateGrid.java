/*
 * Replaces the data set records call with one that runs a subclass Hibernate Criteria query. It
 * serialises the resulting beans into a JSON grid, keyed by the data set's id field. The fields
 * sent are the data set's attributes followed by any extra comma-separated attribute names. Unlike
 * the base version, no pending delete is run here.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;

import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCRUDHibernateGrid<T extends IBeanAttributes> extends AbstractCRUDDataSetGrid<T> {

	protected abstract Criteria getQuery();
	@Override
	@OnAJAX("records")
	protected IJSONResponse getRecords() throws HibernateException, ConfigurationException {

		JSONResponseGrid response = new JSONResponseGrid(context.getStage(), context);

		String fieldIDs[];

		List<String> fieldsArray = getDataSet().getAttributeList();
		// The array is sized for both sources. For example, 3 data set attributes plus an
		// attribute list "a,b" give 5 slots. Slots 0 to 2 come from the data set and slots 3 and 4
		// hold "a" and "b".
		int          totalFields  = fieldsArray.size();;
		String       attributes[]  = null;

		if ( getAttributeList() != null ) {
			attributes = getAttributeList().split(",");

			totalFields += attributes.length;
		} 

		fieldIDs = new String[totalFields];


		// toArray fills the pre-sized array from index 0. The extra slots are then overwritten by
		// the loop below.
		fieldIDs = fieldsArray.toArray(fieldIDs);


		if ( attributes != null ) {
			for ( int i=0; i < attributes.length; i++ ) {
				fieldIDs[i+fieldsArray.size()] = attributes[i];
			}
		}

		// A transaction is begun only when none is active, so a transaction opened by the caller
		// is left for the caller to finish.
		boolean wasActive = this.getSession().getTransaction().isActive();

		if (!wasActive) {
			this.getSession().beginTransaction();
		}

		try {
			response.setRecordsFromBeans(getQuery().list(), getDataSet().getIDFieldName(), fieldIDs);

			if (!wasActive) {
				this.getSession().getTransaction().commit();
			}
		} finally {
			// If this method began the transaction and the query or commit threw, the transaction
			// is still active and is rolled back here.
			if (!wasActive && this.getSession().getTransaction().isActive()) {
				this.getSession().getTransaction().rollback();
			}
		}
		return response;
	}
	
	protected abstract Session getSession();
}
