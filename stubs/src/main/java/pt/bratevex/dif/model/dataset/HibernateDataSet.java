// Stand-in for the framework core's Hibernate data set: the records of a mapped class, read and written
// through a Hibernate 3.6 session; queries run in memory over the records the session loads.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.type.CompositeType;
import org.hibernate.type.Type;

import pt.bratevex.utils.common.IBeanAttributes;

public class HibernateDataSet<T extends IBeanAttributes> extends AbstractDataSet<T> {

	private final Session session;

	public HibernateDataSet(Class<T> beanClass, Session session) {
		super(beanClass, null, null);
		this.session = session;
		List<String> keys = getCompositeKeys();
		setIDFieldName(keys.isEmpty() ? session.getSessionFactory().getClassMetadata(beanClass).getIdentifierPropertyName()
				: String.join(",", keys));
	}

	/** The key attributes of a composite id; empty for a simple id. */
	public List<String> getCompositeKeys() {
		Type idType = session.getSessionFactory().getClassMetadata(getBeanClass()).getIdentifierType();
		return idType.isComponentType() ? Arrays.asList(((CompositeType) idType).getPropertyNames()) : new ArrayList<String>();
	}

	public Session getSession() {
		return session;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<T> loadRecords(Query<T> query) throws DataSetException {
		try {
			return session.createCriteria(getBeanClass()).list();
		} catch (HibernateException e) {
			throw new DataSetException(e);
		}
	}

	@Override
	public void delete(String id) throws DataSetException {
		T bean = get(id);
		if (bean == null)
			throw new DataSetException("No record with id " + id);
		try {
			session.delete(bean);
			session.flush();
		} catch (HibernateException e) {
			throw new DataSetException(e);
		}
	}

	@Override
	public T insert(T bean) throws DataSetException {
		try {
			session.save(bean);
			session.flush();
			return bean;
		} catch (HibernateException e) {
			throw new DataSetException(e);
		}
	}

	@Override
	public void refresh(T bean) throws DataSetException {
		try {
			session.refresh(bean);
		} catch (HibernateException e) {
			throw new DataSetException(e);
		}
	}

	@Override
	public T update(T bean) throws DataSetException {
		try {
			session.update(bean);
			session.flush();
			return bean;
		} catch (HibernateException e) {
			throw new DataSetException(e);
		}
	}
}
