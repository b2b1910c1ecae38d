// Stand-in for the framework core's stage instance runtime. create(stage) makes an instance of the stage class
// itself: a runtime subclass (Spring's repackaged CGLIB) that also implements IStageInstance, whose
// IStageInstance methods are handed to a StageInstance object (this class), and IStage, whose other methods are
// handed to the stage; all other methods are the stage class's own. _CG_init injects the stage fields (@Context, @Inject from the IoC registry, @InjectParameterErrors,
// @InjectMessages, @View, @InjectDDMSession), reads the @Parameter fields from the request (SESSION scope also
// from the session) and, on a form submit to this stage ("_formsubmitstage"/"_formsubmitname"), validates the
// parameters linked to that form (required, also as customised for the form, constraints, rules) and its captcha.
// callEventMethod runs the method annotated for the event (@OnAJAX, @OnAJAXSubmit, @OnSubmit, @OnDocument by id,
// ignoring case; @Execute for EXECUTE), also in the class enhancement parts (IClassEnhancementAddOn). The features
// enabled are read from the setting "StageInstance.enabledFeatures".
package pt.bratevex.dif.dem.interfaces;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.CallbackFilter;
import org.springframework.cglib.proxy.Dispatcher;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.NoOp;

import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.InjectDDMSession;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.dem.objects.FeatureState;
import pt.bratevex.dif.dem.objects.FormFieldCustomization;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.ParameterList;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.StageParameters;
import pt.bratevex.dif.dem.objects.parameters.constraints.IParameterConstraint;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxFileSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.rules.IParameterRule;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleDependent;
import pt.bratevex.dif.dem.objects.parameters.rules.ParameterRuleExclusive;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.dem.objects.parameters.types.BooleanParameter;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.dem.objects.parameters.types.GenericParameter;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ddm.session.DDMSession;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.dif.utils.extensions.ICaptcha;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

public class StageInstance implements IStageInstance {

	private static final CallbackFilter FILTER = method -> isStageInstanceMethod(method) ? 0 : isMethodOf(IStage.class, method) ? 2 : 1;

	private static List<Class<?>> parts = null;

	/** A new instance of the stage class (implementing IStageInstance), not yet initialized. */
	public static IStageInstance create(Stage stage) {
		StageInstance runtime = new StageInstance(stage);
		Object object = enhance(stage.getStageClass(), runtime);
		if (object == null) {
			// the stage class cannot be subclassed: the runtime stands alone beside a plain stage object
			try {
				object = stage.getStageClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot instantiate stage class " + stage.getStageClass().getName(), e);
			}
			runtime.stageObject = object;
			return runtime;
		}
		runtime.stageObject = object;
		return (IStageInstance) object;
	}

	private static Object enhance(Class<?> clazz, StageInstance runtime) {
		if (Modifier.isFinal(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers()))
			return null;
		try {
			Enhancer enhancer = new Enhancer();
			enhancer.setSuperclass(clazz);
			enhancer.setInterfaces(new Class<?>[] { IStageInstance.class, IStage.class });
			enhancer.setClassLoader(clazz.getClassLoader());
			enhancer.setCallbackFilter(FILTER);
			enhancer.setCallbacks(new Callback[] { (Dispatcher) () -> runtime, NoOp.INSTANCE, (Dispatcher) () -> runtime.stage });
			return enhancer.create();
		} catch (RuntimeException | LinkageError e) {
			System.err.println("Stage instance: cannot subclass " + clazz.getName() + ": " + e);
			return null;
		}
	}

	private static boolean isStageInstanceMethod(Method method) {
		return isMethodOf(IStageInstance.class, method);
	}

	private static boolean isMethodOf(Class<?> type, Method method) {
		try {
			type.getMethod(method.getName(), method.getParameterTypes());
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** The part classes of the class enhancement add-ons bound in the IoC registry. */
	private static synchronized List<Class<?>> getParts() {
		if (parts == null) {
			List<Class<?>> found = new ArrayList<Class<?>>();
			for (IClassEnhancementAddOn addOn : DIFIoCRegistry.getRegistry().getImplementations(IClassEnhancementAddOn.class))
				for (String className : addOn.getStageInstancePartsClassNames())
					try {
						found.add(Class.forName(className, true, addOn.getClass().getClassLoader()));
					} catch (ClassNotFoundException e) {
						System.err.println("Stage instance: cannot load part " + className + ": " + e);
					}
			parts = found;
		}
		return parts;
	}

	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass())
			for (Field field : current.getDeclaredFields())
				if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers()))
					fields.add(field);
		return fields;
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The parameters of the stage class, bound to the stage object owner (null: metadata only). */
	public static StageParameters buildParameters(Class<?> stageClass, Object owner) {
		ParameterList stageParameters = new ParameterList();
		addParameters(stageParameters, stageClass, owner);
		ParameterList allParameters = new ParameterList();
		allParameters.getParameters().putAll(stageParameters.getParameters());
		for (Class<?> part : getParts())
			addParameters(allParameters, part, null);
		for (IParameter<?> parameter : allParameters.getParameters().values())
			for (IParameterRule<?> rule : parameter.getRules())
				for (String dependent : rule.getParameters()) {
					IParameter<?> referenced = allParameters.getParameter(dependent);
					if (referenced instanceof AbstractParameter)
						((AbstractParameter<?>) referenced).setReferencedInARuleFromAnotherParameter(true);
				}
		return new StageParameters(stageParameters, allParameters);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addParameters(ParameterList list, Class<?> clazz, Object owner) {
		for (Field field : fieldsOf(clazz)) {
			Parameter annotation = field.getAnnotation(Parameter.class);
			if (annotation == null)
				continue;
			String id = (isBlank(annotation.id()) ? field.getName() : annotation.id().trim()).toLowerCase();
			if (list.getParameters().containsKey(id))
				continue;
			String form = isBlank(annotation.linkToForm()) ? null : annotation.linkToForm().trim();
			Class<?> type = field.getType().isPrimitive() ? org.apache.commons.lang.ClassUtils.primitiveToWrapper(field.getType()) : field.getType();
			AbstractParameter<?> parameter;
			if (type == Boolean.class)
				parameter = new BooleanParameter(id, form, annotation.scope(), field, owner);
			else if (DocumentRepositoryEntry.class.isAssignableFrom(type))
				parameter = new DocumentParameter(id, form, annotation.scope(), field, owner);
			else
				parameter = new GenericParameter(type, id, form, annotation.scope(), field, owner);
			for (String constraint : annotation.constraints().split(",")) {
				String name = constraint.trim().toLowerCase();
				String limit = name.contains("=") ? name.substring(name.indexOf('=') + 1).trim() : null;
				if (name.equals("required"))
					parameter.setRequired(true);
				else if (name.equals("formconfigurable"))
					parameter.setFormConfigurable(true);
				else if (name.startsWith("maxsize=") && !isBlank(limit))
					parameter.getConstraints().put("maxsize", new ParameterConstraintMaxSizeImpl(Integer.parseInt(limit)));
				else if (name.startsWith("maxfilesize=") && !isBlank(limit))
					parameter.getConstraints().put("maxfilesize", new ParameterConstraintMaxFileSizeImpl(Integer.valueOf(limit)));
			}
			Rule rule = field.getAnnotation(Rule.class);
			if (rule != null) {
				List<String> dependents = new ArrayList<String>();
				for (String dependent : rule.parameters().split(","))
					if (!isBlank(dependent))
						dependents.add(dependent.trim().toLowerCase());
				String value = isBlank(rule.value()) ? null : rule.value();
				if ("exclusive".equalsIgnoreCase(rule.ruleId()))
					parameter.getRules().add(new ParameterRuleExclusive(dependents, value, rule.action()));
				else
					parameter.getRules().add(new ParameterRuleDependent(dependents, value, rule.action()));
			}
			list.addParameter(parameter);
		}
	}

	private static Method findEventMethod(Class<?> clazz, EventType eventType, String eventID) {
		for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass())
			for (Method method : current.getDeclaredMethods()) {
				if (method.isBridge() || method.isSynthetic())
					continue;
				String id = null;
				boolean execute = false;
				switch (eventType) {
				case AJAX_REQUEST:
					id = method.isAnnotationPresent(OnAJAX.class) ? method.getAnnotation(OnAJAX.class).value() : null;
					break;
				case FORM_SUBMIT_AJAX_REQUEST:
					id = method.isAnnotationPresent(OnAJAXSubmit.class) ? method.getAnnotation(OnAJAXSubmit.class).value() : null;
					break;
				case FORM_SUBMIT:
					id = method.isAnnotationPresent(OnSubmit.class) ? method.getAnnotation(OnSubmit.class).value() : null;
					break;
				case DOCUMENT_TYPE:
					id = method.isAnnotationPresent(OnDocument.class) ? method.getAnnotation(OnDocument.class).value() : null;
					break;
				case EXECUTE:
					execute = method.isAnnotationPresent(Execute.class);
					break;
				}
				if (execute || (id != null && id.equalsIgnoreCase(eventID)))
					return method;
			}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private final Map<String, List<Class>> authorizedItems = new HashMap<String, List<Class>>();
	private IDIFContext context;
	private final Map<String, String> customMessages = new HashMap<String, String>();
	private ParameterErrors errors;
	private boolean initialized = false;
	private StageParameters parameters;
	private final Stage stage;
	private Object stageObject;

	private StageInstance(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void _CG_init(IDIFContext context) {
		this.context = context;
		this.errors = new ParameterErrors();
		this.parameters = buildParameters(stage.getStageClass(), stageObject);
		for (IParameter<?> parameter : parameters.getStageParameters().getParameters().values())
			if (parameter.getFormLinked() != null)
				errors.setParameterForm(parameter.getId(), parameter.getFormLinked());
		injectFields(stageObject, stage.getStageClass());
		readParameters();
		String submittedForm = getSubmittedForm();
		if (submittedForm != null)
			validateForm(submittedForm);
		initialized = true;
	}

	@Override
	public void _CG_finalize(IDIFContext context) {
		if (context == null || context.getSession() == null || parameters == null)
			return;
		for (IParameter<?> parameter : parameters.getStageParameters().getParameters().values())
			if (parameter.getParameterScope() == ParameterScope.SESSION)
				try {
					context.getSession().addAttribute(sessionKey(parameter), parameter.getValue(context));
				} catch (ParameterException e) {
					e.printStackTrace();
				}
	}

	@Override
	public void addCustomMessage(String messageID, String message) {
		customMessages.put(messageID, message);
	}

	private void addError(String parameterID, String messageID, ParameterErrorType type, String message) {
		try {
			if (message == null)
				message = new MessageManager().collectEntityMessagesFromRepository(AbstractParameter.class).getMessages(context.getLanguage()).get(messageID);
			errors.addParameterError(parameterID, new ParameterError(message == null ? messageID : message, type));
		} catch (ParameterException e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void authorizeItem(String itemTypeID, Object item) {
		List<Class> items = getAuthorizedItems(itemTypeID);
		if (items == null) {
			items = new ArrayList<Class>();
			if (context != null && context.getSession() != null)
				context.getSession().addAttribute(authorizedItemsKey(itemTypeID), items);
			else
				authorizedItems.put(itemTypeID, items);
		}
		if (item instanceof Class && !items.contains(item))
			items.add((Class) item);
	}

	private String authorizedItemsKey(String itemTypeID) {
		return "AuthorizedItems:" + stage.getID() + ":" + itemTypeID;
	}

	@Override
	public Object callEventMethod(IDIFContext context, EventType eventType, String eventID) throws BusinessFlowException {
		if (context != null)
			this.context = context;
		Object target = stageObject;
		Method method = findEventMethod(stage.getStageClass(), eventType, eventID);
		if (method == null && eventType != EventType.EXECUTE)
			for (Class<?> part : getParts()) {
				method = findEventMethod(part, eventType, eventID);
				if (method != null) {
					target = newPartInstance(part);
					break;
				}
			}
		if (this.context instanceof DIFContext && eventType != EventType.EXECUTE)
			((DIFContext) this.context).setEventID(eventID);
		Object result = null;
		if (method == null) {
			if (eventType != EventType.EXECUTE)
				throw new BusinessFlowException("Stage " + stage.getID() + " has no " + eventType + " event " + eventID);
		} else {
			try {
				method.setAccessible(true);
				Object[] arguments = new Object[method.getParameterCount()];
				for (int i = 0; i < arguments.length; i++)
					if (method.getParameterTypes()[i].isAssignableFrom(IDIFContext.class))
						arguments[i] = this.context;
				result = method.invoke(target, arguments);
			} catch (InvocationTargetException e) {
				throw new BusinessFlowException("Event " + eventID + " of stage " + stage.getID() + " failed", e.getCause());
			} catch (IllegalAccessException | IllegalArgumentException e) {
				throw new BusinessFlowException("Cannot call event " + eventID + " of stage " + stage.getID(), e);
			}
		}
		if (this.context instanceof DIFContext) {
			if (result instanceof ViewObject)
				((DIFContext) this.context).setView((ViewObject) result);
			else if (eventType == EventType.EXECUTE && this.context.getView() == null)
				((DIFContext) this.context).setView(getDefaultView());
		}
		return result;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List<Class> getAuthorizedItems(String itemTypeID) {
		if (context != null && context.getSession() != null) {
			Object items = context.getSession().getAttribute(authorizedItemsKey(itemTypeID));
			if (items instanceof List)
				return castList(items);
		}
		return authorizedItems.get(itemTypeID);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<Class> castList(Object items) {
		return (List<Class>) items;
	}

	@Override
	public IDIFContext getContext() {
		return context;
	}

	/** The view of the first @View field, looking from the stage class up its superclasses; null if none. */
	private ViewObject getDefaultView() {
		for (Field field : fieldsOf(stage.getStageClass()))
			if (field.isAnnotationPresent(View.class))
				return new ViewObject(field.getAnnotation(View.class).target());
		return null;
	}

	/** The data miner session of the user session (null without session or when it cannot be made). */
	private Object getDDMSession() {
		if (context == null || context.getSession() == null)
			return null;
		try {
			return DDMSession.getInstance(context.getSession());
		} catch (Exception e) {
			System.err.println("Stage instance: cannot get the data miner session: " + e);
			return null;
		}
	}

	@Override
	public String getID() {
		return stage.getID();
	}

	@Override
	public String getJavaScriptHeadFreeMarkerTemplate(ViewObject view) {
		return null;
	}

	@Override
	public String getJavaScriptHeadTemplate(ViewObject view) {
		return null;
	}

	@Override
	public String getJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {
		return null;
	}

	@Override
	public String getJavaScriptOnLoadTemplate(ViewObject view) {
		return null;
	}

	@Override
	public String getMessage(String messageID) {
		return getMessages().get(messageID);
	}

	@Override
	public Map<String, String> getMessages() {
		Map<String, String> messages = new MessageManager().getMessages(stage, context == null ? MessageManager.getDefaultLanguage() : context.getLanguage());
		messages.putAll(customMessages);
		return messages;
	}

	@Override
	public String getName() {
		return stage.getName();
	}

	@Override
	public String getOriginalClassName() {
		return stage.getStageClass().getName();
	}

	@Override
	public ParameterErrors getParameterErrors() {
		if (errors == null)
			errors = new ParameterErrors();
		return errors;
	}

	@Override
	public StageParameters getParameters() {
		if (parameters == null)
			parameters = buildParameters(stage.getStageClass(), stageObject);
		return parameters;
	}

	@Override
	public IService getService() {
		return stage.getService();
	}

	/** The value the request has for the parameter: by id, else by the same name in any case. */
	private Object getRequestValue(IDIFRequest request, String id) {
		if (request == null || request.getParameters() == null)
			return null;
		Object value = request.getParameter(id);
		if (value == null)
			for (Map.Entry<String, Object> entry : request.getParameters().entrySet())
				if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(id))
					return entry.getValue();
		return value;
	}

	/** The name of the form submitted to this stage, or null. */
	private String getSubmittedForm() {
		if (context == null || context.getRequest() == null)
			return null;
		Object submitStage = context.getRequest().getParameter("_formsubmitstage");
		Object submitName = context.getRequest().getParameter("_formsubmitname");
		if (submitStage == null || submitName == null || !stage.getID().equalsIgnoreCase(submitStage.toString()))
			return null;
		return submitName.toString();
	}

	@Override
	public boolean hasEvent(EventType eventType, String eventID) {
		if (findEventMethod(stage.getStageClass(), eventType, eventID) != null)
			return true;
		for (Class<?> part : getParts())
			if (findEventMethod(part, eventType, eventID) != null)
				return true;
		return false;
	}

	@Override
	public boolean hasJavaScriptHeadFreeMarkerTemplate(ViewObject view) {
		return false;
	}

	@Override
	public boolean hasJavaScriptHeadTemplate(ViewObject view) {
		return false;
	}

	@Override
	public boolean hasJavaScriptOnLoadFreeMarkerTemplate(ViewObject view) {
		return false;
	}

	@Override
	public boolean hasJavaScriptOnLoadTemplate(ViewObject view) {
		return false;
	}

	@Override
	public boolean hasValidationLogicForForm(String formName) {
		return false;
	}

	private void injectFields(Object target, Class<?> clazz) {
		for (Field field : fieldsOf(clazz)) {
			Object value = null;
			boolean inject = true;
			if (field.isAnnotationPresent(Context.class))
				value = context;
			else if (field.isAnnotationPresent(InjectParameterErrors.class))
				value = getParameterErrors();
			else if (field.isAnnotationPresent(InjectMessages.class))
				value = getMessages();
			else if (field.isAnnotationPresent(View.class))
				value = new ViewObject(field.getAnnotation(View.class).target());
			else if (field.isAnnotationPresent(com.google.inject.Inject.class))
				value = DIFIoCRegistry.getRegistry().getImplementation(field.getType());
			else if (field.isAnnotationPresent(InjectDDMSession.class))
				value = getDDMSession();
			else
				inject = false;
			if (inject && value != null && field.getType().isInstance(value)) {
				try {
					field.setAccessible(true);
					field.set(target, value);
				} catch (IllegalAccessException | RuntimeException e) {
					System.err.println("Stage instance: cannot inject " + field + ": " + e);
				}
			}
		}
	}

	@Override
	public boolean isFeatureEnabled(String featureID) {
		// The features on: setting "StageInstance.enabledFeatures" (comma list of feature ids), none by default
		for (String enabled : DIFCoreProperties.get("StageInstance.enabledFeatures", "").split(","))
			if (!enabled.trim().isEmpty() && enabled.trim().equals(featureID))
				return true;
		return false;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public boolean isItemAuthorized(String itemTypeID, Object item) {
		@SuppressWarnings("rawtypes")
		List<Class> items = getAuthorizedItems(itemTypeID);
		return items != null && items.contains(item);
	}

	/** A part class instance (also implementing IStageInstance, handed to this runtime), its parameters read. */
	private Object newPartInstance(Class<?> part) throws BusinessFlowException {
		Object instance = enhance(part, this);
		if (instance == null)
			throw new BusinessFlowException("Cannot instantiate stage part " + part.getName());
		for (Field field : fieldsOf(part)) {
			Parameter annotation = field.getAnnotation(Parameter.class);
			if (annotation == null)
				continue;
			String id = isBlank(annotation.id()) ? field.getName() : annotation.id().trim();
			Object value = getRequestValue(context == null ? null : context.getRequest(), id);
			if (value != null && field.getType().isInstance(value))
				try {
					field.setAccessible(true);
					field.set(instance, value);
				} catch (IllegalAccessException e) {
					throw new BusinessFlowException("Cannot set parameter " + id + " of stage part " + part.getName(), e);
				}
		}
		injectFields(instance, part);
		return instance;
	}

	private void readParameters() {
		for (IParameter<?> parameter : parameters.getStageParameters().getParameters().values()) {
			AbstractParameter<?> stageParameter = (AbstractParameter<?>) parameter;
			Object value = getRequestValue(context == null ? null : context.getRequest(), parameter.getId());
			if (value == null && parameter.getParameterScope() == ParameterScope.SESSION && context != null && context.getSession() != null)
				value = context.getSession().getAttribute(sessionKey(parameter));
			if (value == null)
				continue;
			try {
				stageParameter.setValue(value);
			} catch (ParameterException e) {
				addError(parameter.getId(), "invalid", ParameterErrorType.CONVERSION, null);
			}
		}
	}

	private static String sessionKey(IParameter<?> parameter) {
		return "SessionParameter:" + parameter.getId();
	}

	@Override
	public void setContext(IDIFContext context) {
		this.context = context;
	}

	/** True when the dependents of a rule of another parameter must be filled. */
	private boolean isRequiredByRule(IParameter<?> parameter) throws ParameterException {
		for (IParameter<?> other : parameters.getStageParameters().getParameters().values())
			for (IParameterRule<?> rule : other.getRules())
				for (String dependent : rule.getParameters())
					if (dependent.equalsIgnoreCase(parameter.getId())) {
						boolean matches = rule.matches(other.getValue(context));
						if ((rule instanceof ParameterRuleDependent && matches) || (rule instanceof ParameterRuleExclusive && !matches))
							return true;
					}
		return false;
	}

	private void validateForm(String formName) {
		Object businessID = context.getRequest().getParameter("_formsubmitnameconfigbusinessid");
		ICustomFormDefinition customForm = DIFIoCRegistry.getRegistry().getImplementation(ICustomFormManager.class).getConfiguration(stage.getID(),
				formName, businessID == null ? null : businessID.toString());
		for (IParameter<?> parameter : parameters.getStageParameters().getParameters().values()) {
			if (parameter.getFormLinked() == null || !parameter.getFormLinked().equalsIgnoreCase(formName))
				continue;
			if (errors.getErrorsForParameter(parameter.getId()) != null)
				continue;
			try {
				Object value = parameter.getValue(context);
				boolean empty = value == null || value.toString().trim().isEmpty();
				// a customised mandatory state (form customizer) overrides the parameter's own
				FormFieldCustomization customization = customForm.getCustomizedParameters().get(parameter.getId());
				boolean required = customization == null || customization.getMandatory() == FeatureState.DEFAULT ? parameter.isRequired()
						: customization.getMandatory() == FeatureState.ON;
				if (empty && (required || isRequiredByRule(parameter)))
					addError(parameter.getId(), "required", ParameterErrorType.MISSING, null);
				else if (!empty)
					for (IParameterConstraint constraint : parameter.getConstraints().values())
						if (!constraint.validate(value))
							addError(parameter.getId(), null, ParameterErrorType.CONSTRAINT, constraint.validationErrorMessage(true, context.getLanguage()));
			} catch (ParameterException e) {
				addError(parameter.getId(), "invalid", ParameterErrorType.CONVERSION, null);
			}
		}
		// A form with a captcha field (features "captcha_field_present" and "captcha_field_present:<form>") needs its text
		if (isFeatureEnabled("captcha_field_present") && isFeatureEnabled("captcha_field_present:" + formName)
				&& !DIFIoCRegistry.getRegistry().getImplementation(ICaptcha.class).isCaptchaValueValid(context))
			addError("captchaValue", "captcha", ParameterErrorType.CONSTRAINT, null);
	}
}
