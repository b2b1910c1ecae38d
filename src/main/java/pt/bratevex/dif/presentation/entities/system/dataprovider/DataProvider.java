/*
 * Serves the data behind the report editors, the conversation message board and the form field
 * customization screen: AJAX grids, combo boxes, a file upload submit and a document preview, all
 * in one stage whose request parameters and services arrive in annotated fields. The report
 * handlers share one shape. Each returns null when its owning id is missing, checks the session's
 * edit or preview right through ReportTemplateManager, and uses checkArea to confirm that an area
 * belongs to that owner. It then builds a grid filtered to the owner and forces the ids and
 * foreign keys of posted rows. Form customization merges stage parameters with the stored form
 * definition into grid rows, and on PUT writes the edited row back through the form manager.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.conversation.ConversationManager;
import pt.bratevex.dif.dataminer.definition.IIndicator;
import pt.bratevex.dif.presentation.ddm.session.IDDMSession;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.InjectDDMSession;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.DeclareTrustedParameters;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.impl.model.IDDMService;
import pt.bratevex.dif.dem.managers.impl.model.IReportManagerService;
import pt.bratevex.dif.dem.managers.impl.model.data.ConversationMessage;
import pt.bratevex.dif.dem.managers.impl.model.data.Indicator;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceAreaSql;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceAreaTrans;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportInstanceDocument;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplate;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateArea;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateAreaSql;
import pt.bratevex.dif.dem.managers.impl.model.data.ReportTemplateAreaTrans;
import pt.bratevex.dif.dem.objects.CustomFormDefinition;
import pt.bratevex.dif.dem.objects.FeatureState;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.messages.Message;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.documents.DocumentResponseGenericImpl;
import pt.bratevex.dif.presentation.documents.DocumentResponseRepositoryImpl;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.entities.system.dataprovider.calcfields.ConversationMessageContentCalcfield;
import pt.bratevex.dif.presentation.entities.system.dataprovider.calcfields.ReportInstanceContentCalcfield;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Decode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.reporting.engine.IReportUserProfile;
import pt.bratevex.dif.reporting.engine.ReportGenerationConfig;
import pt.bratevex.dif.reporting.engine.ReportTemplateManager;
import pt.bratevex.dif.reporting.engine.exceptions.UnauthorizedReportAccess;
import pt.bratevex.dif.reporting.engine.types.AreaType;
import pt.bratevex.dif.reporting.engine.types.ReportOutputFormat;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.DIFLocale;
import pt.bratevex.utils.common.LocaleUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Registers the class as the "Data Provider" stage of "dataproviderservice" with callbacks off,
 * and names the content, sql and json request parameters in the stage's parameter declaration.
 */
@StageDefinition(name="Data Provider",service="dataproviderservice")
@Callback(CallbackType.OFF)
@DeclareTrustedParameters("content,sql,json")
public class DataProvider {

	/**
	 * Each FIELD_ constant is both a column of the custom form fields grid and a key of its
	 * attribute definitions, so renaming one changes the JSON the grid sends and expects back.
	 */
	private static final String			FIELD_CAN_CHANGE_MANDATORY = "canchangemandatory";

	private static final String			FIELD_CAN_CHANGE_READONLY = "canchangereadonly";

	private static final String			FIELD_CAN_EDIT_TEXT = "canedittext";

	private static final String			FIELD_ENABLED = "enabled";

	private static final String			FIELD_HELP = "help";

	private static final String			FIELD_HINT = "hint";

	/**
	 * The ListDataSet keys rows by this column, and getFormFieldsCustomDefinition fills it with
	 * the parameter id, so a row's key is the stage parameter id.
	 */
	private static final String			FIELD_ID = "fieldid";

	/**
	 * Label, hint and help also serve as message keys, both when reading custom messages and when
	 * updateMessage writes them.
	 */
	private static final String			FIELD_LABEL = "label";

	private static final String			FIELD_MANDATORY = "mandatory";

	private static final String			FIELD_NAME = "fieldname";

	private static final String			FIELD_READONLY = "readonly";

	/**
	 * Built once and shared by every instance; only getCustomFieldsAttributeDefinitions reads or
	 * writes it, and that method holds the class lock throughout.
	 */
	private static CaseInsensitiveHashMap<AttributeDefinition> customFieldsAttributeDefinitions = null;

	/**
	 * Used together with reportInstanceID or reportTemplateID; checkArea refuses any value that is
	 * not an area of that owner.
	 */
	@Parameter
	protected Long areaID;

	@Parameter
	protected String businessID;

	/**
	 * Passed unchanged, together with readOnly and reportID, to the content calculated field of
	 * the report instance areas grid.
	 */
	@Parameter
	protected Boolean canChangeInstanceTemplate;

	/** Text: the message board's grid also runs its event while the page renders, which writes the value as given. */
	@Parameter
	protected String conversationID;

	@Inject
	protected IDDMService ddmDB;

	@InjectDDMSession
	protected IDDMSession ddmSession;

	@Parameter
	protected String formName;

	/**
	 * Row count for conversationLastMessages; it is unboxed there, so that event needs it present.
	 */
	@Parameter
	protected Long limit;

	@Parameter
	protected Boolean readOnly;

	@Parameter
	protected String reportID;

	@Parameter
	protected Long reportInstanceID;

	/**
	 * URL-decoded by the preview before use, and the decoded text is written back into this field.
	 */
	@Parameter
	protected String reportInstanceWaterMark;

	@Inject
	protected IReportManagerService reportManagerDB;

	@Parameter
	protected Long reportTemplateID;

	@Parameter
	protected String stageID;

	/**
	 * Supplies the translated labels that the area grids' "typeCalc" column shows for each area
	 * type code.
	 */
	@InjectMessages
	protected Map<String, String> stageMessages;

	@Inject
	protected IDocumentRepositoryManager docRepositoryManager;

	/**
	 * Bound to the fileUploadReportDocuments form, so it carries the uploaded file that the submit
	 * handler stores in the repository.
	 */
	@Parameter(linkToForm="fileUploadReportDocuments")
	protected DocumentRepositoryEntry fileID;

	@Context
	IDIFContext context;

	@Inject
	ICustomFormManager customFormManager;

	@Inject
	IDEMManager demManager;
	/**
	 * Lazily builds the attribute definitions of the custom form fields grid.
	 *
	 * @return the custom fields attribute definitions
	 */
	private static synchronized CaseInsensitiveHashMap<AttributeDefinition> getCustomFieldsAttributeDefinitions(){

		// Because the method is synchronized, a second caller waits until the first has put all
		// eleven definitions, so no caller sees a half-filled map.
		if(customFieldsAttributeDefinitions == null){
			customFieldsAttributeDefinitions = new CaseInsensitiveHashMap<AttributeDefinition>();

			// One definition per FIELD_ constant: the id, name and text fields are String and the
			// flags are Boolean, with the description set to the name itself.
			customFieldsAttributeDefinitions.put(FIELD_ID,new AttributeDefinition(FIELD_ID, String.class).setDescription(FIELD_ID));
			customFieldsAttributeDefinitions.put(FIELD_NAME,new AttributeDefinition(FIELD_NAME, String.class).setDescription(FIELD_NAME));
			customFieldsAttributeDefinitions.put(FIELD_ENABLED,new AttributeDefinition(FIELD_ENABLED, Boolean.class).setDescription(FIELD_ENABLED));
			customFieldsAttributeDefinitions.put(FIELD_MANDATORY,new AttributeDefinition(FIELD_MANDATORY, Boolean.class).setDescription(FIELD_MANDATORY));
			customFieldsAttributeDefinitions.put(FIELD_READONLY,new AttributeDefinition(FIELD_READONLY, Boolean.class).setDescription(FIELD_READONLY));
			customFieldsAttributeDefinitions.put(FIELD_LABEL,new AttributeDefinition(FIELD_LABEL, String.class).setDescription(FIELD_LABEL));
			customFieldsAttributeDefinitions.put(FIELD_HINT,new AttributeDefinition(FIELD_HINT, String.class).setDescription(FIELD_HINT));
			customFieldsAttributeDefinitions.put(FIELD_HELP,new AttributeDefinition(FIELD_HELP, String.class).setDescription(FIELD_HELP));
			customFieldsAttributeDefinitions.put(FIELD_CAN_CHANGE_READONLY,new AttributeDefinition(FIELD_CAN_CHANGE_READONLY, Boolean.class).setDescription(FIELD_CAN_CHANGE_READONLY));
			customFieldsAttributeDefinitions.put(FIELD_CAN_CHANGE_MANDATORY,new AttributeDefinition(FIELD_CAN_CHANGE_MANDATORY, Boolean.class).setDescription(FIELD_CAN_CHANGE_MANDATORY));			
			customFieldsAttributeDefinitions.put(FIELD_CAN_EDIT_TEXT,new AttributeDefinition(FIELD_CAN_EDIT_TEXT, Boolean.class).setDescription(FIELD_CAN_EDIT_TEXT));			
		
		}
		return customFieldsAttributeDefinitions;
	}


	/**
	 * Attaches an uploaded file to a report instance: it resolves the instance id, checks the edit
	 * right, stores the file in the document repository and then inserts the document row that
	 * links the two.
	 */
	@OnAJAXSubmit("fileUploadReportDocuments")
	public JSONResponse fileUploadReportDocumentsSubmit() throws Exception{

		// A value posted with the upload form replaces the reportInstanceID parameter; it is
		// parsed as a Long, so a non-numeric value throws before any check.
		if (context.getRequest().getParameters().get("fileuploadreportdocuments_reportinstanceid")!=null)
			reportInstanceID = new Long(context.getRequest().getParameters().get("fileuploadreportdocuments_reportinstanceid").toString());

		// Without an instance id there is nothing to attach to, and the submit answers with no
		// response.
		if(reportInstanceID == null){
			return null;
		}

		// The edit right is checked before anything is stored, so a refused user leaves neither a
		// repository entry nor a document row.
		if (!ReportTemplateManager.getInstance().canEditReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}

		context.addHTTPHeader("X-Frame-Options", "GOFORIT");

		ReportInstanceDocument reportInstanceDocument = new ReportInstanceDocument();

		// Only the checkbox value "on" marks the document public with "Y"; a missing or any other
		// value stores "N".
		if (context.getRequest().getParameter("publicvisibility-inputel")!=null && "on".equals(context.getRequest().getParameter("publicvisibility-inputel").toString()))
			reportInstanceDocument.setPublicVisibility("Y");
		else
			reportInstanceDocument.setPublicVisibility("N");

		reportInstanceDocument.setDescription(context.getRequest().getParameter("description").toString());
		// The instance is loaded by the string form of its id and set as the owner of the new row.
		reportInstanceDocument.setReportInstance((ReportInstance)reportManagerDB.getReportInstanceDataSet().get(reportInstanceID.toString()));
		
		// The file goes into the repository first because the row needs the generated repository
		// id; if this call fails, no row is inserted.
		reportInstanceDocument.setDocumentRepositoryId(docRepositoryManager.addDocument(fileID, true).getId());
		
	    reportManagerDB.getReportInstanceDocumentDataSet().insert(reportInstanceDocument);

		return new JSONResponse(true);
	}

	/**
	 * The latest messages of a conversation (as many as the limit, newest first), drawn as the message board shows them,
	 * in one HTML text.
	 *
	 * @return the response, with the text in "result"
	 * @throws DataSetException
	 */
	@OnAJAX("conversationLastMessages")
	public JSONResponse getConversationLastMessages() throws DataSetException {

		// The conversation id arrives as text and is parsed here, so a non-numeric value raises
		// NumberFormatException.
		Query<ConversationMessage> query = ConversationManager.getInstance().getConversationMessages(context.getSession(), Long.valueOf(conversationID));
		// Newest first, then cut to the first rows: with limit 5 the bounds passed are 0 and 4,
		// the indexes of the five newest messages.
		query.sortBy("creationDate", SortMode.DESCENDING).filterResults(0, limit.intValue() - 1);

		// The same renderer the message board grid uses, so this text matches how the grid draws
		// each message.
		ConversationMessageContentCalcfield content = new ConversationMessageContentCalcfield(context, false);
		StringBuffer result = new StringBuffer();
		// The HTML of each message is appended in query order, so the newest message comes first
		// in the result.
		for (ConversationMessage message : query.asList())
			result.append(content.getValue(message, "messageCalc"));

		return new JSONResponse(true).addItem("result", result.toString());
	}

	/**
	 * Grid of the messages of a conversation, oldest first, drawn as the message board shows them. A message posted
	 * to it is added to the conversation by the signed-in user.
	 *
	 * @return the grid response
	 */
	@OnAJAX("conversationMessages")
	public IJSONResponse getConversationMessages() {

		// The query comes from the conversation manager for the current session, so the grid only
		// holds what that manager returns for this user.
		Query<ConversationMessage> query = ConversationManager.getInstance().getConversationMessages(context.getSession(), Long.valueOf(conversationID));
		JSONResponseDataSetGrid<ConversationMessage> response = new JSONResponseDataSetGrid<ConversationMessage>(query.getDataSet());
		// Sorting by creation date alone gives the oldest-first order the board shows.
		response.setQuery(query.sortBy("creationDate"));

		// On POST the field map read from the body is edited: the id is cleared so a new row is
		// made, and the conversation, user id and user name are set from the parameter and the
		// session, replacing whatever the client sent.
		if (context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);
			fields.put("id", null);
			fields.put(ConversationMessage.FK().conversation().ID(), conversationID);
			fields.put("userId", context.getSession().getUser().getID());
			fields.put("userDescription", context.getSession().getUser().getName());
		}
		// Only the first two action flags are on here, where the report grids turn on all four.
		response.setHandleRESTActions(true, true, false, false, null);

		// One renderer feeds two columns; it tells them apart by the field name it receives, as
		// the call in conversationLastMessages shows with "messageCalc".
		ConversationMessageContentCalcfield content = new ConversationMessageContentCalcfield(context, false);
		response.addCalculatedField("messageCalc", content);
		response.addCalculatedField("isComment", content);
		return response;
	}

	/**
	 * Lists the configurable fields of a stage form on GET, and on PUT saves one edited row into
	 * the stored form definition; any other action gets null.
	 */
	@OnAJAX("formCustomFields")
	public IJSONResponse getFormCustomFields() throws ParameterException {

		// The rows are rebuilt from the stage and the stored configuration on every request, so
		// the grid always reflects the saved state.
		List<GenericBeanAttributes> fields = new ArrayList(getFormFieldsCustomDefinition(stageID, formName, businessID).values());

		// The dataset is keyed by FIELD_ID and uses the shared definitions, so the columns and
		// their types match the keys each row sets.
		ListDataSet<GenericBeanAttributes> fieldsDataset = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class,FIELD_ID, fields, getCustomFieldsAttributeDefinitions());

		JSONResponseDataSetGrid<GenericBeanAttributes> response = new JSONResponseDataSetGrid<GenericBeanAttributes>(fieldsDataset);

		// *******************************
		// ** D i s p l a y   G r i d ! **
		// *******************************
		if (context.getRequest().getRestAction() == RESTAction.GET) 
			return response;



		// ***************************
		// ** U p d a t e   F i e l d!  **
		// ***************************
		if (context.getRequest().getRestAction() == RESTAction.PUT){

			// The stored definition is loaded again here so that the edit is applied to the
			// current saved state.
			CustomFormDefinition fieldsConfiguration = (CustomFormDefinition) customFormManager.getConfiguration(stageID, formName, businessID); 

			// get data bean attributes
			Map<String, String> changes = response.getBeanAttributesFromJSONRequestBody(context);

			// The body's "id" is the parameter id; a field never customized before has no entry
			// yet.
			FormFieldCustomization custom = (FormFieldCustomization) fieldsConfiguration.getCustomizedParameters().get(changes.get("id"));

			// A new customization is registered under its own field id, so later reads find it by
			// the same key.
			if(custom == null){
				custom = new FormFieldCustomization(changes.get("id"));
				fieldsConfiguration.getCustomizedParameters().put(custom.getFieldID(),custom);
			}
			
			// Any value other than "true" in any case, including a missing one, turns read-only
			// off; mandatory on the next line follows the same rule.
			custom.setReadOnly("true".equalsIgnoreCase(changes.get(FIELD_READONLY)) ? FeatureState.ON : FeatureState.OFF);
			custom.setMandatory("true".equalsIgnoreCase(changes.get(FIELD_MANDATORY)) ? FeatureState.ON : FeatureState.OFF);
			
			// Enabling removes the id from the excluded parameters and anything else adds it:
			// "true" shows the field, while "false" or a missing value hides it.
			if("true".equalsIgnoreCase(changes.get(FIELD_ENABLED))) 
				fieldsConfiguration.getExcludedParameters().remove(changes.get("id"));
			else
				fieldsConfiguration.getExcludedParameters().add(changes.get("id"));
			
			// Label, hint and help are stored for the request language only; a blank value removes
			// that language's text.
			updateMessage(FIELD_LABEL, changes, custom);
			updateMessage(FIELD_HINT, changes, custom);
			updateMessage(FIELD_HELP, changes, custom);

			// The definition is saved first and then read back through
			// getFormFieldsCustomDefinition, so the PUT answer holds the row as stored, not as
			// sent.
			customFormManager.updateConfiguration(fieldsConfiguration);
			response.setActionResponse(new RESTfullResponse(true, getFormFieldsCustomDefinition(stageID, formName, businessID).get(changes.get("id"))));

			return response;
		}

		// POST and DELETE are not handled here: rows come from the stage's parameters and cannot
		// be added or removed.
		return null;
	}

	/**
	 * Builds the customization definition of each form configurable parameter of the stage.
	 *
	 * @param stageID
	 * @param formName
	 * @param businessID
	 * @return the field definitions by parameter id
	 * @throws ParameterException
	 */
	@SuppressWarnings("unchecked")
	private Map<String, GenericBeanAttributes> getFormFieldsCustomDefinition(
			String stageID, String formName, String businessID)
					throws ParameterException {
		
		// get stage and all paramters
		IStage stage = demManager.getStage(stageID);
		// Keyed by parameter id, which is how getFormCustomFields looks up the saved row after a
		// PUT.
		Map<String,GenericBeanAttributes> fieldDefinitions = new HashMap<String,GenericBeanAttributes>();

		// The stored configuration supplies the excluded ids and the per-field customizations
		// merged into every row below.
		ICustomFormDefinition fieldsConfiguration = customFormManager.getConfiguration(stageID, formName, businessID);

		for(IParameter<?> parameter: stage.getParameters().getStageParameters().getParameters().values()) {
			// Only parameters marked form-configurable become rows; the rest of the stage's
			// parameters never appear in the grid.
			if(parameter.isFormConfigurable()) {
				// The field name is the stage message under the parameter id for the request
				// language, falling back to a form derived from the camel-case id.
				String fieldName = stage.getMessageForLanguage(context.getLanguage(), parameter.getId()); 
				if(fieldName == null)
					fieldName = StringUtils.camelCaseToString(parameter.getId());

				GenericBeanAttributes fieldDef = new GenericBeanAttributes();
				fieldDef.setAttribute(FIELD_ID, parameter.getId());
				fieldDef.setAttribute(FIELD_NAME, fieldName);
				// Enabled is the inverse of membership in the excluded parameters, the same list
				// the PUT branch edits.
				fieldDef.setAttribute(FIELD_ENABLED, !fieldsConfiguration.getExcludedParameters().contains(parameter.getId()));
				// These three flags come from the parameter's own form-configurable definition,
				// not from the stored customization.
				fieldDef.setAttribute(FIELD_CAN_CHANGE_READONLY, parameter.getFormConfigurableDefinition().isCanEditReadOnly());
				fieldDef.setAttribute(FIELD_CAN_CHANGE_MANDATORY, parameter.getFormConfigurableDefinition().isCanEditMandatory());
				fieldDef.setAttribute(FIELD_CAN_EDIT_TEXT, parameter.getFormConfigurableDefinition().isCanEditText());
				
				// A customized field takes label, hint and help in the request language, with null
				// where none is set, and its mandatory and read-only flags are ON checks on the
				// stored state.
				if(fieldsConfiguration.getCustomizedParameters().containsKey(parameter.getId())) {
					FormFieldCustomization formFieldCustomization = (FormFieldCustomization) fieldsConfiguration.getCustomizedParameters().get(parameter.getId());
					fieldDef.setAttribute(FIELD_LABEL, formFieldCustomization.getCustomMessage(FIELD_LABEL, context.getLanguage(), null));
					fieldDef.setAttribute(FIELD_HINT, formFieldCustomization.getCustomMessage(FIELD_HINT, context.getLanguage(), null));
					fieldDef.setAttribute(FIELD_HELP, formFieldCustomization.getCustomMessage(FIELD_HELP, context.getLanguage(), null));
					
					fieldDef.setAttribute(FIELD_MANDATORY, formFieldCustomization.getMandatory() == FeatureState.ON);
					fieldDef.setAttribute(FIELD_READONLY, formFieldCustomization.getReadOnly() == FeatureState.ON);
				} else {
					// An uncustomized field starts editable, is mandatory exactly when the
					// parameter is required, and leaves label, hint and help unset.
					fieldDef.setAttribute(FIELD_READONLY, false);
					fieldDef.setAttribute(FIELD_MANDATORY, parameter.isRequired());
				}
				fieldDefinitions.put(parameter.getId(), fieldDef);
			};
		}
		return fieldDefinitions;

	}

	/**
	 * Lists the available languages.
	 *
	 * @return the languages combo box response
	 */
	@OnAJAX("languages")
	public IJSONResponse getLanguages(){

		List<DIFLocale> localeList=LocaleUtils.getLocaleList();

		// The combo is built under the id "languagesCache", with each locale's code as the value
		// and its formatted name as the text.
		JSONResponseComboBox response = new JSONResponseComboBox("languagesCache",context);
		response.setRecords(localeList,"code","formatedName");
		return response;
	}


	/**
	 * Refuses an area that is not among the areas of the requested report instance or template.
	 *
	 * @param ownerAreas the query of the areas of the requested report instance or template
	 * @throws UnauthorizedReportAccess
	 */
	private void checkArea(Query<?> ownerAreas) throws UnauthorizedReportAccess {
		// Narrows the owner's areas to the requested area id; with no match singleValue gives null
		// and access is refused. A dataset error raises the same refusal, so callers handle one
		// exception type. Callers check that areaID is not null before calling.
		try {
			if (ownerAreas.equals("id", areaID.toString()).singleValue() == null){
				throw new UnauthorizedReportAccess();
			}
		} catch (DataSetException e) {
			throw new UnauthorizedReportAccess();
		}
	}

	/**
	 * Refuses an area that is not one of the requested report instance's.
	 *
	 * @throws UnauthorizedReportAccess
	 */
	private void checkReportInstanceArea() throws UnauthorizedReportAccess {
		// Areas of the requested instance only, so an area id of another instance is refused even
		// when the user may edit this one.
		checkArea(reportManagerDB.getReportInstanceAreaDataSet().query().equals(ReportInstanceArea.FK().reportInstance().ID(), reportInstanceID.toString()));
	}

	/**
	 * Refuses an area that is not one of the requested report template's.
	 *
	 * @throws UnauthorizedReportAccess
	 */
	private void checkReportTemplateArea() throws UnauthorizedReportAccess {
		// Areas of the requested template only, so an area id of another template is refused even
		// when the user may edit this one.
		checkArea(reportManagerDB.getReportTemplateAreaDataSet().query().equals(ReportTemplateArea.FK().reportTemplate().ID(), reportTemplateID.toString()));
	}

	/**
	 * Grid of the SQL data sources of a report instance area.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 */
	@OnAJAX("reportInstanceAreaSQL")
	public IJSONResponse getReportInstanceAreaSQL() throws UnauthorizedReportAccess {

		// Both ids are needed, the instance for the right check and the area for the filter, so
		// either missing gives no response.
		if(reportInstanceID == null || areaID == null){
			return null;
		}

		if (!ReportTemplateManager.getInstance().canEditReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}

		// The right is checked on the instance first, then the area must belong to it; without the
		// second step a user could reach another instance's area through one they may edit.
		checkReportInstanceArea();

		JSONResponseDataSetGrid<ReportInstanceAreaSql> response = 
				new JSONResponseDataSetGrid<ReportInstanceAreaSql>(reportManagerDB.getReportInstanceAreaSqlDataSet());

		// Every action of the grid is limited to the SQL rows of this area.
		response.addFilter(new Filter(ReportInstanceAreaSql.FK().reportInstanceArea().ID(),FilterType.EQUALS, areaID.toString()));

		// A posted row gets a fresh id, no data source link and this area as owner, whatever the
		// client sent for those keys.
		if(context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);
			fields.put("id", null);
			fields.put(ReportInstanceAreaSql.FK().sqlDataSource().ID(),null);
			fields.put(ReportInstanceAreaSql.FK().reportInstanceArea().ID(),areaID.toString());
		}

		// All four action flags are on, so the grid processes every kind of change on its own.
		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Grid of the translations of a report instance area.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 */
	@OnAJAX("reportInstanceAreaTrans")
	public IJSONResponse getReportInstanceAreaTranslations() throws UnauthorizedReportAccess{

		// Same rules as the SQL grid: both ids are needed, then the instance right and the area's
		// ownership are checked in that order.
		if(reportInstanceID == null || areaID == null){
			return null;
		}

		// **************************************************************************
		// **                          A R E A   T R A N S L A T I O N                      
		// **************************************************************************

		if (!ReportTemplateManager.getInstance().canEditReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}

		checkReportInstanceArea();

		JSONResponseDataSetGrid<ReportInstanceAreaTrans> response = 
				new JSONResponseDataSetGrid<ReportInstanceAreaTrans>(reportManagerDB.getReportInstanceAreaTransDataSet());

		// Every action of the grid is limited to the translations of this area.
		response.addFilter(new Filter(ReportInstanceAreaTrans.FK().reportInstanceArea().ID(),FilterType.EQUALS, areaID.toString()));

		// A posted translation gets a fresh id and this area as owner, whatever the client sent.
		if(context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);
			fields.put("id", null);
			fields.put(ReportInstanceAreaTrans.FK().reportInstanceArea().ID(),areaID.toString());
		}

		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Grid of the areas of a report instance. Chart areas get their indicator created or deleted along with them.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 * @throws BusinessException
	 * @throws DataSetException
	 */
	@OnAJAX("reportInstanceAreas")
	public IJSONResponse getReportInstanceAreas() throws UnauthorizedReportAccess, BusinessException, DataSetException {

		// Only the instance id is needed: the grid lists all of that instance's areas, so no
		// single area is checked.
		if(reportInstanceID == null){
			return null;
		}

		// **************************************************************************
		// **                          A R E A                      
		// **************************************************************************

		if (!ReportTemplateManager.getInstance().canEditReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}

		// The listed columns include the template and template area keys reached through the
		// foreign keys, so the client sees each area's origin.
		JSONResponseDataSetGrid<ReportInstanceArea> response = 
				new JSONResponseDataSetGrid<ReportInstanceArea>(reportManagerDB.getReportInstanceAreaDataSet(),
						new String[] {"id", "title","content","position","language","maxSize","customizable",
								"private_", "mandatory", "showTitle", "type", 
								ReportInstanceArea.FK().reportInstance().ID(),
								ReportInstanceArea.FK().reportInstance().reportTemplate().ID(),
								ReportInstanceArea.FK().reportTemplateArea().ID(),
								ReportInstanceArea.FK().reportTemplateArea().CUSTOMIZABLEPROFILES(),
								ReportInstanceArea.FK().indicator().ID()});

		response.addFilter(new Filter(ReportInstanceArea.FK().reportInstance().ID(),FilterType.EQUALS, reportInstanceID.toString()));
		// The Decode takes code and label pairs: a row with type "FM" shows the text of
		// "areaType.freeMarker", "HTML" that of "areaType.html" and "CHART" that of
		// "areaType.chart".
		response.addCalculatedField("typeCalc", new Decode("type", "HTML," + stageMessages.get("areaType.html") + ",FM," +
				stageMessages.get("areaType.freeMarker") + ",CHART," + stageMessages.get("areaType.chart")));
		// The content column is drawn with this stage instance and the request's flags, so how it
		// renders depends on the template-change and read-only parameters.
		response.addCalculatedField("contentCalc", new ReportInstanceContentCalcfield(reportID, (IStageInstance) this, context, canChangeInstanceTemplate, readOnly));
		// The left joins to translations and SQL sources are one-to-many, so without distinct
		// entities an area would repeat once per child row.
		response.setDistinctEntities(true);
		response.addJoin(ReportInstanceArea.FK().reportInstanceAreaTranses(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReportInstanceArea.FK().reportInstanceAreaSqls(), JoinType.LEFT_OUTER_JOIN);
		response.addJoin(ReportInstanceArea.FK().indicator(), JoinType.LEFT_OUTER_JOIN);

		// A mandatory sort keeps position order even when the client asks for another sort.
		response.addMandatorySort(new Sort(SortMode.ASCENDING, "position"));

		// get data bean attributes
		Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);

		// A new row is forced onto this instance with a fresh id. Only chart areas are inserted
		// here; other types are left to the grid's own action handling.
		if(context.getRequest().getRestAction() == RESTAction.POST) {
			fields.put("id", null);
			fields.put(ReportInstanceArea.FK().reportInstance().ID(),reportInstanceID.toString());

			if(AreaType.isChart(fields.get("type"))) {

				// The insert runs before the indicator is created, because the indicator is built
				// from the saved area.
				RESTfullResponse actionResponse = response.getRESTfulExecutor().insert(fields);
				response.setActionResponse(actionResponse);

				if(actionResponse.getSuccess()) {
					ReportInstanceArea area = (ReportInstanceArea) actionResponse.getData();

					// The new indicator is then found again by its unique id and attached to the
					// area, and the area is updated so it stores the link; this only happens when
					// the insert succeeded.
					IIndicator indicator = ReportTemplateManager.getInstance().addIndicatorToReportInstanceArea(area);
					// Clears the cached indicators of the session's active profile once the new
					// one exists.
					ddmSession.getActiveProfile().clearIndicatorCache();

					Indicator indicatorDB = (Indicator) ddmDB.getIndicatorDataSet().query().equals("uniqueId", indicator.getId()).singleValue();
					area.setIndicator(indicatorDB);

					reportManagerDB.getReportInstanceAreaDataSet().update(area);
				}
			}			
		} else if(context.getRequest().getRestAction() == RESTAction.DELETE) {

			// The area is read before deleting it, because its type decides the branch and the
			// indicator removal needs the area after its row is gone.
			String id = fields.get("id");
			ReportInstanceArea area = (ReportInstanceArea) response.getRESTfulExecutor().get(id).getData();

			if(AreaType.isChart(area.getType())) {
				// The row is deleted first, and the indicator only when that delete succeeded, so
				// a failed delete keeps the chart working.
				RESTfullResponse actionResponse = response.getRESTfulExecutor().delete(id);
				response.setActionResponse(actionResponse);

				if(actionResponse.getSuccess()) {
					ReportTemplateManager.getInstance().deleteIndicatorFromReportInstanceArea(area);
				}
			}
		}

		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Grid of the documents attached to a report instance.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 * @throws BusinessException
	 * @throws DataSetException
	 */
	@OnAJAX("reportInstanceDocuments")
	public IJSONResponse getReportInstanceDocuments() throws UnauthorizedReportAccess, BusinessException, DataSetException {

		// Without an instance id there are no documents to list, and the grid answers with no
		// response.
		if(reportInstanceID == null){
			return null;
		}

		if (!ReportTemplateManager.getInstance().canEditReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}
		
		// The column list names "description" twice.
		JSONResponseDataSetGrid<ReportInstanceDocument> response =
				new JSONResponseDataSetGrid<ReportInstanceDocument>(reportManagerDB.getReportInstanceDocumentDataSet(),
						new String[] {"id", "description","documentRepositoryId","description","publicVisibility",
								ReportInstanceDocument.FK().reportInstance().ID()});

		// Every action of the grid is limited to this instance's documents, and the join to the
		// instance goes with distinct entities.
		response.addFilter(new Filter(ReportInstanceDocument.FK().reportInstance().ID(),FilterType.EQUALS, reportInstanceID.toString()));
		response.setDistinctEntities(true);
		response.addJoin(ReportInstanceDocument.FK().reportInstance(), JoinType.LEFT_OUTER_JOIN);
		
		response.addMandatorySort(new Sort(SortMode.ASCENDING, "description"));

		// The file column draws an upload widget over "documentRepositoryId", tied to the instance
		// foreign key and to request fields named "fileUpload", "fileAction", "fileDocID",
		// "fileBusinessID" and "fileID".
		response.addCalculatedField("fileCalc",
			new FileUpload(
				context,
				"documentRepositoryId",
				ReportInstanceDocument.FK().reportInstance().ID(),
				"fileUpload",
				"fileAction",
				"fileDocID",
				"fileBusinessID",
				"fileID",
				null,
				null,
				true,
				null,
				null)
		);
		
		// Both a mandatory and a default sort by description are set.
		response.addDefaultSort(new Sort(SortMode.ASCENDING, "description"));
		
		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Previews a report instance: its stored document if there is one, otherwise a generated PDF.
	 *
	 * @param context
	 * @return the document response
	 * @throws Exception
	 */
	@OnDocument("reportInstancePreview")
	public IDocumentResponse getReportInstancePreview(IDIFContext context) throws Exception {

		IDocumentResponse response = null;

		if(reportInstanceID == null){
			return null;
		}

		// Previewing needs only the preview right, not the edit right, checked against the context
		// passed in, which hides the field of the same name.
		if (!ReportTemplateManager.getInstance().canPreviewReportInstance(context.getSession(), reportInstanceID)){
			throw new UnauthorizedReportAccess();
		}

		// A stored document of the instance wins; a PDF is generated only when the instance has
		// none.
		ReportInstance reportInstance = ReportTemplateManager.getInstance().getReportInstance(reportInstanceID,false);

		if (reportInstance.getDocumentId()!=null) {
			response=new DocumentResponseRepositoryImpl(reportInstance.getDocumentId());
		}
		else {
				ByteArrayOutputStream output;
	
				ReportGenerationConfig config = new ReportGenerationConfig(ReportOutputFormat.PDF,context.getLanguage());
	
				config = new ReportGenerationConfig(ReportOutputFormat.PDF,context.getLanguage());
				// The preview includes private content in the request language, and the later null
				// clears the size limit for it.
				config.setIncludePrivateContent(true);
	
				// The watermark is decoded as UTF-8 only when it has text; an empty or null value
				// reaches the config as it is.
				if (StringUtils.isNotEmpty(reportInstanceWaterMark))
					reportInstanceWaterMark = URLDecoder.decode(reportInstanceWaterMark, "UTF-8");
				config.setWatermakerText(reportInstanceWaterMark);
	
	
				config.setSizeLimitForPrivateContent(null);
	
				// Generation is passed this stage instance, and the whole PDF is held in memory
				// before it is wrapped as the response stream.
				output = ReportTemplateManager.getInstance().generate(reportInstanceID ,
						config, (IStageInstance) this);
	
				ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
	
	
				// The response starts with an empty name and the PDF content type, and the header
				// below uses whatever name the response reports.
				response = new DocumentResponseGenericImpl("", "application/pdf");
				((DocumentResponseGenericImpl)response).setData(inputStream);
	
				// An inline disposition lets the browser show the PDF in place rather than save
				// it.
				response.getHeaders().put("Content-Disposition", "inline;filename=\"" + response.getFileName() + "\"");
			}

		return response;

	}


	/**
	 * Grid of the SQL data sources of a report template area.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 */
	@OnAJAX("reportTemplateAreaSQL")
	public IJSONResponse getReportTemplateAreaSQL() throws UnauthorizedReportAccess {

		// Same as the instance SQL grid, but the right checked is the template edit right and the
		// area must belong to the template.
		if(reportTemplateID == null || areaID == null){
			return null;
		}

		if (!ReportTemplateManager.getInstance().canEditReportTemplate(context.getSession(), reportTemplateID)){
			throw new UnauthorizedReportAccess();
		}

		checkReportTemplateArea();

		JSONResponseDataSetGrid<ReportTemplateAreaSql> response = 
				new JSONResponseDataSetGrid<ReportTemplateAreaSql>(reportManagerDB.getReportTemplateAreaSqlDataSet());

		// Every action of the grid is limited to the SQL rows of this template area.
		response.addFilter(new Filter(ReportTemplateAreaSql.FK().reportTemplateArea().ID(),FilterType.EQUALS, areaID.toString()));

		// A posted row gets a fresh id, no data source link and this area as owner, whatever the
		// client sent for those keys.
		if(context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);
			fields.put("id", null);
			fields.put(ReportTemplateAreaSql.FK().sqlDataSource().ID(),null);
			fields.put(ReportTemplateAreaSql.FK().reportTemplateArea().ID(),areaID.toString());
		}

		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Grid of the translations of a report template area.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 */
	@OnAJAX("reportTemplateAreaTrans")
	public IJSONResponse getReportTemplateAreaTranslations() throws UnauthorizedReportAccess{

		// Both ids are needed, then the template right and the area's ownership are checked in
		// that order.
		if(reportTemplateID == null || areaID == null){
			return null;
		}

		// **************************************************************************
		// **                          A R E A   T R A N S L A T I O N                      
		// **************************************************************************

		if (!ReportTemplateManager.getInstance().canEditReportTemplate(context.getSession(), reportTemplateID)){
			throw new UnauthorizedReportAccess();
		}

		checkReportTemplateArea();

		JSONResponseDataSetGrid<ReportTemplateAreaTrans> response = 
				new JSONResponseDataSetGrid<ReportTemplateAreaTrans>(reportManagerDB.getReportTemplateAreaTransDataSet());

		// Every action of the grid is limited to the translations of this template area.
		response.addFilter(new Filter(ReportTemplateAreaTrans.FK().reportTemplateArea().ID(),FilterType.EQUALS, areaID.toString()));

		if(context.getRequest().getRestAction() == RESTAction.POST) {
			Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);
			fields.put("id", null);
			fields.put(ReportTemplateAreaTrans.FK().reportTemplateArea().ID(),areaID.toString());
		}

		response.setHandleRESTActions(true,true,true,true,null);
		return response;
	}

	/**
	 * Grid of the areas of a report template. Chart areas get their indicator created or deleted along with them.
	 *
	 * @return the grid response
	 * @throws UnauthorizedReportAccess
	 * @throws BusinessException
	 * @throws DataSetException
	 */
	@OnAJAX("reportTemplateAreas")
	public IJSONResponse getReportTemplateAreas() throws UnauthorizedReportAccess, BusinessException, DataSetException {

		// Only the template id is needed: the grid lists all of that template's areas, so no
		// single area is checked.
		if(reportTemplateID == null){
			return null;
		}

		// **************************************************************************
		// **                          A R E A                      
		// **************************************************************************

		if (!ReportTemplateManager.getInstance().canEditReportTemplate(context.getSession(), reportTemplateID)){
			throw new UnauthorizedReportAccess();
		}

		// Unlike the instance grid, this one lists "customizableProfiles" directly, sets no
		// distinct entities or mandatory sort, and joins only the indicator.
		JSONResponseDataSetGrid<ReportTemplateArea> response = 
				new JSONResponseDataSetGrid<ReportTemplateArea>(reportManagerDB.getReportTemplateAreaDataSet(),
						new String[] {"id", "title","content","position","language","maxSize","customizable",
								"private_", "mandatory", "showTitle", "type", "customizableProfiles", ReportTemplateArea.FK().reportTemplate().ID(),
								ReportTemplateArea.FK().indicator().ID()});

		response.addJoin(ReportTemplateArea.FK().indicator(), JoinType.LEFT_OUTER_JOIN);

		response.addFilter(new Filter(ReportTemplateArea.FK().reportTemplate().ID(),FilterType.EQUALS, reportTemplateID.toString()));
		response.addCalculatedField("typeCalc", new Decode("type", "HTML," + stageMessages.get("areaType.html") + ",FM," +
				stageMessages.get("areaType.freeMarker") + ",CHART," + stageMessages.get("areaType.chart")));
		
		// Here the action flags are set before the body is processed, while the instance grid sets
		// them after.
		response.setHandleRESTActions(true,true,true,true,null);

		// get data bean attributes
		Map<String, String> fields = response.getBeanAttributesFromJSONRequestBody(context);

		// A new row is forced onto this template with a fresh id. Chart areas are inserted here,
		// then their indicator is created, the profile's indicator cache is cleared and the stored
		// indicator is linked through an update.
		if(context.getRequest().getRestAction() == RESTAction.POST) {
			fields.put("id", null);
			fields.put(ReportTemplateArea.FK().reportTemplate().ID(),reportTemplateID.toString());

			if(AreaType.isChart(fields.get("type"))) {

				RESTfullResponse actionResponse = response.getRESTfulExecutor().insert(fields);
				response.setActionResponse(actionResponse);

				if(actionResponse.getSuccess()) {
					ReportTemplateArea area = (ReportTemplateArea) actionResponse.getData();

					IIndicator indicator = ReportTemplateManager.getInstance().addIndicatorToReportTemplateArea(area);
					ddmSession.getActiveProfile().clearIndicatorCache();

					Indicator indicatorDB = (Indicator) ddmDB.getIndicatorDataSet().query().equals("uniqueId", indicator.getId()).singleValue();
					area.setIndicator(indicatorDB);

					reportManagerDB.getReportTemplateAreaDataSet().update(area);
				}
			}			
		} else if(context.getRequest().getRestAction() == RESTAction.DELETE) {

			// The area is read before deleting it, so its type and the indicator removal still
			// have its data after the delete.
			String id = fields.get("id");
			ReportTemplateArea area = (ReportTemplateArea) response.getRESTfulExecutor().get(id).getData();

			if(AreaType.isChart(area.getType())) {
				RESTfullResponse actionResponse = response.getRESTfulExecutor().delete(id);
				response.setActionResponse(actionResponse);

				// The template area's indicator is removed only once the row delete succeeded.
				if(actionResponse.getSuccess()) {
					ReportTemplateManager.getInstance().deleteIndicatorFromReportTemplateArea(area);
				}
			}
		}

		return response;
	}

	/**
	 * Lists the user profiles available for the context of the report template.
	 *
	 * @return the profiles combo box response
	 * @throws DataSetException
	 */
	@OnAJAX("templateProfiles")
	public IJSONResponse getReportTemplateProfiles() throws DataSetException{

		// Starts empty, so a request without a template id returns a combo with no records.
		Map<String,IReportUserProfile> profilesMap = new HashMap<String,IReportUserProfile>();

		if(reportTemplateID != null){
			ReportTemplate reportTemplate = (ReportTemplate) reportManagerDB.getReportTemplateDataSet().get(reportTemplateID.toString());
			// The profiles come from the context class the template declares, not from the
			// template itself.
			profilesMap = ReportTemplateManager.getReportTemplateContext(reportTemplate.getContextClassId()).getAvailableUserProfiles();
		}

		JSONResponseComboBox response = new JSONResponseComboBox("profiles",context);

		// The null check covers a context that returns no map, which still yields an empty combo.
		if(profilesMap!=null){
			response.setRecords(profilesMap.values(),"id","description");
		}

		return response;
	}

	/**
	 * Sets the field message for the current language, or removes it when the new text is blank.
	 *
	 * @param messageKey
	 * @param changes
	 * @param fieldConfiguration
	 */
	private void updateMessage(String messageKey, Map<String,String> changes, FormFieldCustomization fieldConfiguration) {

		// A value counts as empty when it is null, blank, or blank once trimmed and rid of every
		// "<br>": for "  <br>" the trim leaves "<br>", removing it leaves "", and the text is
		// removed. Only the request language's text is removed, so other languages keep theirs.
		if(changes.get(messageKey) == null || !StringUtils.isNotBlank(changes.get(messageKey)) || !StringUtils.isNotBlank(changes.get(messageKey).trim().replaceAll("<br>", ""))) {

			if(fieldConfiguration.getMessages() != null && fieldConfiguration.getMessages().getMessageTranslations(messageKey) != null)
				fieldConfiguration.getMessages().getMessageTranslations(messageKey).getTranslations().remove(context.getLanguage());
		} else {
			// The message list is created only when the first text is added, which is why the
			// removal branch checks it for null.
			if(fieldConfiguration.getMessages() == null)
				fieldConfiguration.setMessages(new MessageList());

			// Adds the text as the translation for the request language under the given message
			// key.
			fieldConfiguration.getMessages().addMessageTranslation(messageKey, context.getLanguage(), new Message(changes.get(messageKey)));
		}
	}
}
