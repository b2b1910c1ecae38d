/*
 * Base for a create/edit form over a data set. start() fills the form parameters from the record
 * when an id is given. commitForm, bound to the "crudform" submit, inserts when id is null and
 * updates otherwise, then redirects. Subclasses map between parameters and records through the two
 * abstract methods, and may adjust a record in beforeCommit before it is written. Database
 * failures become parameter errors or result messages, and the method returns a null view instead
 * of throwing.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.crud;

import java.util.Map;

import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.GenericJDBCException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.entities.AbstractMessageReportStage;
import pt.bratevex.dif.presentation.views.jsp.entities.interfaces.IDataSetStage;
import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractCRUDForm<T extends IBeanAttributes> extends AbstractMessageReportStage implements IDataSetStage<T> {

	/**
	 * View returned after a successful commit in popup mode.
	 */
	@View(target = "internal/closeWindow.jsp")
	protected ViewObject								closeWindowView;

	@Context
	protected IDIFContext								context;
	@InjectParameterErrors
	protected ParameterErrors						errors;
	/**
	 * Linked to the "crudform" form, the same name commitForm handles, so the id travels with each
	 * submit.
	 */
	@Parameter(linkToForm = "crudform")
	protected String										id;
	@InjectMessages
	protected Map<String, String>				messages;
	/**
	 * Stage id used as the redirect target after a commit outside popup mode.
	 */
	@Parameter
	protected String										previousStage;


	/**
	 * Additional properties available in super classes to inject into records before insert or update
	 * @param record
	 * @throws Exception
	 */
	protected void beforeCommit(T record) throws Exception {
		// OVERRIDE ME
	}
	/**
	 * Commits data to the dataset
	 * @return
	 * @throws DataSetException
	 */
	@OnSubmit("crudform")
	public ViewObject commitForm() throws DataSetException {

		// Nothing is written while parameter validation errors exist.
		if ( !errors.hasErrors() ) {
			try {
				T record;
				if ( id == null ) {
					record = getDataSet().newDataInstance();
					// The insert path uses the returned record. The update path discards the
					// return value and relies on the method filling the record it is given.
					record = setRecordWithParametersValues( record );
					beforeCommit(record);
					record = this.newRecord( record );
					if ( record != null ) {
						// Copies the record returned by the insert back into the parameters, so
						// the form shows what was stored.
						setParameterValuesFromRecord( record );
					}
				} else {
					record = getRecord( id );
					if ( record != null ) {
						setRecordWithParametersValues(record);
						beforeCommit(record);
						updateRecord( record );
					} else {
						// The record to update no longer exists. This reports "notFound" and
						// returns without redirecting.
						reportMessage( "error", getCRUDMessage( "notFound" ) );
						return null;
					}
				}
				return doRedirectAfterCommit();
			} catch (ConstraintViolationException c) {
				// A constraint violation becomes a CONSTRAINT parameter error when the stage
				// defines a "uniqueResultError" message. Otherwise it becomes the generic database
				// error.
				if ( messages.get( "uniqueResultError" ) != null ) {
					try {
						errors.addParameterError( id, new ParameterError( messages.get( "uniqueResultError" ), ParameterErrorType.CONSTRAINT ) );
						return null;
					} catch (ParameterException e) {
						e.printStackTrace();
						return null;
					}
				} else {
					context.addResultMessage( "error", getCRUDMessage( "errorTitle" ), getCRUDMessage( "databaseError" ) );
					return null;
				}
			} catch (GenericJDBCException g) {
				context.addResultMessage( "error", getCRUDMessage( "errorTitle" ), getCRUDMessage( "databaseError" ) );
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				context.addResultMessage( "error", getCRUDMessage( "errorTitle" ), getCRUDMessage( "databaseError" ) );
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Specify how to redirect after commit
	 */
	protected ViewObject doRedirectAfterCommit() {
		// In a popup, a stage result script refreshes the opener and the close-window view is
		// shown. Otherwise control redirects to previousStage and no view is returned.
		if ( context.getRequest().isPopupMode() ) {
			context.addStageResult( "refreshCode", "window.opener.refreshAfterPopup();" );
			return closeWindowView;
		} else {
			context.redirectTo( previousStage );
			return null;
		}
	}

	public String getCRUDMessage(String id) {

		// Looks up messages registered for AbstractCRUDForm, not the subclass, in the context
		// language. A missing id yields null.
		return (String) DIFIoCRegistry.getRegistry().getImplementation( IMessageManager.class ).collectEntityMessagesFromRepository( AbstractCRUDForm.class ).getMessages( this.context.getLanguage() ).get( id );
	}

	public String getId() {
		return id;
	}

	public String getPreviousStage() {
		return previousStage;
	}

	protected T getRecord(String keyID) throws DataSetException {
		return getDataSet().get(keyID);
	}

	protected T newRecord(T record) throws DataSetException {
		return (T) getDataSet().insert(record);
	}

	protected abstract void setParameterValuesFromRecord(T record) throws DataSetException;

	protected abstract T setRecordWithParametersValues(T record) throws DataSetException;

	@Execute
	public void start() throws DataSetException {

		// With no id the form starts empty for a new record. With an unknown id it reports
		// "notFound" and leaves the parameters unset.
		if (id != null) {
			T record = getRecord(id);
			if (record == null) {
				this.reportMessage("error", getCRUDMessage("notFound"));
			} else {
				setParameterValuesFromRecord(record);
			}
		}
	}

	protected T updateRecord(T record) throws DataSetException {
		return (T) getDataSet().update(record);
	}
}
