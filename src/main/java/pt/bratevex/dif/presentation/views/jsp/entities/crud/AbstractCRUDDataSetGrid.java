/*
 * Base for grid stages over a data set. It serves records over AJAX and deletes a row when
 * idToDelete is passed, either by the "delete" AJAX call or during normal execution. The "records"
 * call first runs run(), so a pending delete happens before the data set is read. Default filters
 * are computed once and added to every records response. Messages come from the repository
 * registered for this class, in the context language.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.entities.AbstractMessageReportStage;
import pt.bratevex.dif.presentation.views.jsp.entities.interfaces.IDataSetStage;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCRUDDataSetGrid<T extends IBeanAttributes> extends AbstractMessageReportStage implements IDataSetStage<T> {
	
	/**
	 * getAttributeList returns this field, so in this class the response fields are set to null.
	 */
	private final String	attributeList						= null;
	
	@Context
	protected IDIFContext context;
	@Parameter
	protected String			idToDelete;

	/**
	 * Lazily filled from defineDefaultFilters on first use.
	 */
	private List<Filter>	defaultFilters	= null;
	
	
	/**
	 * Allow definition of default filters automatically applied to the dataset
	 * 
	 * @return
	 */
	protected List<Filter> defineDefaultFilters() {
		return new ArrayList<Filter>();
	}

	/**
	 * Returns an empty string on success, or error text for the client. A Hibernate failure gives
	 * the exception's own message or its cause's message. Any other failure gives the
	 * "databaseError" CRUD message. With no idToDelete, it returns an empty string and does
	 * nothing.
	 */
	@OnAJAX("delete")
	public String deleteAJAX() {
		try {
			if (this.idToDelete != null) {
				getDataSet().delete(this.idToDelete);
			}
			return "";

		} catch (HibernateException exception) {
			exception.printStackTrace();
			return getErrorMessage(exception);
		} catch (Exception exception) {
			exception.printStackTrace();
			return getCRUDMessage("databaseError");
		}
	}

	protected String getAttributeList() {
		return this.attributeList;
	}

	public String getCRUDMessage(String id) {
		return getCRUDMessages().get(id);
	}

	public Map<String, String> getCRUDMessages() {
		// Messages are always collected for AbstractCRUDDataSetGrid itself, not for the concrete
		// subclass.
		return DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).collectEntityMessagesFromRepository(AbstractCRUDDataSetGrid.class).getMessages(this.context.getLanguage());
	}

	/**
	 * Returns the default filters
	 * @return
	 */
	private List<Filter> getDefaultFilters() {
		// If defineDefaultFilters returns null, the cache stays null and the method is called
		// again next time. The null check in getRecords covers that case.
		if (this.defaultFilters == null) {
			this.defaultFilters = defineDefaultFilters();
		}
		return this.defaultFilters;
	}

	public String getErrorMessage(Exception exception) {
		// Prefers the cause's message, since wrapping exceptions often carry a generic text. If
		// the cause has no message, the result is null.
		if (exception.getCause() == null) {
			return exception.getMessage();
		} else {
			return exception.getCause().getMessage();
		}
	}

	public String getIdToDelete() {
		return idToDelete;
	}

	@OnAJAX("records")
	protected IJSONResponse getRecords() throws DataSetException, HibernateException, ConfigurationException {
		// run() executes first, so a delete requested in the same call is applied before the
		// records are listed.
		this.run();
		JSONResponseDataSetGrid<T> response = new JSONResponseDataSetGrid<T>(getDataSet());

		if (getDefaultFilters() != null) {
			for (Filter filter : getDefaultFilters()) {
				response.addFilter(filter);
			}
		}

		response.setFields(getAttributeList());
		return response;
	}

	@Execute
	public void run() throws DataSetException {
		try {
			if (idToDelete != null) {
				this.getDataSet().delete(idToDelete);
			}
		} catch (Exception exception) {
			// Failures are not thrown. They are recorded as an "error" status message with the
			// exception text as the description.
			reportMessage("error", this.getCRUDMessage("databaseError"), exception);
		}
	}
}
