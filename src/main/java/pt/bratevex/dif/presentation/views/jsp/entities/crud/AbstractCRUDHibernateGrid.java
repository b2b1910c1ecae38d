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

		JSONResponseGrid reponse = new JSONResponseGrid(context.getStage(), context);

		String fieldIDs[];

		List<String> fieldsArray = getDataSet().getAttributeList();
		int          totalFields  = fieldsArray.size();;
		String       atributes[]  = null;

		if ( getAttributeList() != null ) {
			atributes = getAttributeList().split(",");

			totalFields += atributes.length;
		} 

		fieldIDs = new String[totalFields];


		fieldIDs = fieldsArray.toArray(fieldIDs);


		if ( atributes != null ) {
			for ( int i=0; i < atributes.length; i++ ) {
				fieldIDs[i+fieldsArray.size()] = atributes[i];
			}
		}

		boolean wasActive = this.getSession().getTransaction().isActive();

		if (!wasActive) {
			this.getSession().beginTransaction();
		}

		try {
			reponse.setRecordsFromBeans(getQuery().list(), getDataSet().getIDFieldName(), fieldIDs);

			if (!wasActive) {
				this.getSession().getTransaction().commit();
			}
		} finally {
			if (!wasActive && this.getSession().getTransaction().isActive()) {
				this.getSession().getTransaction().rollback();
			}
		}
		return reponse;
	}
	
	protected abstract Session getSession();
}
