package pt.bratevex.dif.presentation.model;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.utils.common.StringUtils;

/**
 * <p>Utility class that loads a bean for a certain context.</p>
 * <p>Optionally allows to have joins and left outer joins to it's query.</p>
 * The static methods {@link #load(IDIFContext, Class, String)} and {@link #load(IDIFContext, Class)} were created
 * as a simple and fast way to load a request bean already with it's id information from the IDIFContext.
 * 
 *
 * @param <T> (Type)
 */
public class BeanLoader<T extends IBeanAttributesDataSet> {

	/**
	 * The context the bean is loaded for.<br/>
	 * 
	 */
	private final IDIFContext context;

	/**
	 * The internal query.
	 * 
	 */
	private final Query<T> query;

	public BeanLoader(IDIFContext context, Class<T> beanClass)
			throws IllegalAccessException, InstantiationException, DataSetException {
		String id = StringUtils.toStringOrNull(context.getRequest().getParameter("id"));
		T beanInstance = beanClass.newInstance();
		IDataSet<T> beanDataSet=beanInstance.getDataSet();
		
		this.context = context;
		this.query = beanDataSet.query();
		
		this.query.equals(beanInstance.isCompositePK()?"id":beanDataSet.getIDFieldName(), id);
	}
	

	/**
	 * <p>Attempts to load a bean, without having to explicitly create a BeanLoader.</p>
	 * <p>This method will try to load the bean using an id parameter from the context.</p>
	 * <p>The bean's id parameter name will be "id".</p>
	 * <p> If the id is not a blank string it will then proceed to load the bean using the id parameter</p>
	 * 
	 * @param context
	 * @param beanClass
	 * @param <T> 
	 * @throws DataSetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @return
	 */
	public static <T extends IBeanAttributesDataSet> T load(IDIFContext context, Class<T> beanClass) 
			throws IllegalAccessException, InstantiationException, DataSetException {

		return load(context,beanClass,"id");
	}


	/**
	 * <p>Attempts to load a bean, without having to explicitly create a BeanLoader.</p>
	 * <p>This method will try to load the bean using an id parameter from the context.</p>
	 * <p>The bean's id parameter name will be supplied by the caller.</p>
	 * <p> If the id is not a blank string it will then proceed to load the bean using the id parameter</p>
	 * 
	 * @param context
	 * @param beanClass
	 * @param idParam
	 * @param <T>
	 * @throws DataSetException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @return  
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IBeanAttributesDataSet> T load(IDIFContext context, Class<T> beanClass,String idParam) 
			throws IllegalAccessException, InstantiationException, DataSetException {
		String id = StringUtils.toStringOrNull(context.getRequest().getParameter(idParam));
		if(StringUtils.isNotBlank(id)){
			return (T) beanClass.newInstance().getDataSet().get(id);
		}
		return null;
	}


	public static <T extends IBeanAttributesDataSet> BeanLoader<T> loadWithEagerRelations(IDIFContext context,Class<T> beanClass)
			throws IllegalAccessException, InstantiationException, DataSetException {
		return new BeanLoader<T>(context, beanClass);
	}


	/**
	 * <p/>Returns a IBeanAttributesDataSet if it is not blank and it was found on the dataset.<br/>
	 * 
	 * @return 
	 * @throws DataSetException 
	 */
	public T getBean() throws DataSetException {
		return query.singleValue();
	}


	/**
	 * join relation asscociated to the mainbean as the internal query.
	 * 
	 * @param relationPath
	 * @return
	 * @throws DataSetException 
	 */
	public BeanLoader<T> join(String relationPath) throws DataSetException{
		query.addJoin(relationPath, JoinType.NORMAL);
		return this;
	}


	/**
	 * left outer join relation asscociated to the mainbean as the internal query.
	 * 
	 * @param relationPath
	 * @return
	 * @throws DataSetException 
	 */
	public BeanLoader<T> leftOuterJoin(String relationPath) throws DataSetException {
		query.addJoin(relationPath, JoinType.LEFT_OUTER_JOIN);
		return this;
	}
}
