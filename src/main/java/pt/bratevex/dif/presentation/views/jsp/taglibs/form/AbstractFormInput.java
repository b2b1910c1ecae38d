/*
 * Base class for JSP tags that each render one form input. Each tag lazily builds a typed input
 * definition from its attributes, and that definition writes the HTML before and after the tag
 * body. doStartTag does five things in order. It initialises the definition's value. It returns
 * SKIP_BODY when a configurable form excludes the field id. Otherwise it registers the definition
 * with the enclosing input container, applies any per-field read-only setting, and prints the
 * common and then the subclass-specific opening HTML. customDoEndTag repeats the exclusion test,
 * hands the buffered body to the definition and prints the common and then the specific closing
 * HTML. Most setters also write through to the definition once it exists, and cleanUp returns the
 * instance to its field defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormInputContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormInputTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractFormInput<T extends AbstractInputDefinition> extends AbstractInnerDIFTag implements Cloneable, IFormInputTag {

	private static final long																			serialVersionUID		= 8937789985985439376L;
	/**
	 * Shared sentinel cached in parentInputField when no enclosing input tag exists, so the
	 * ancestor search runs only once; isInsideInputField compares against it by identity.
	 */
	private static AbstractFormInput<? extends AbstractInputDefinition>	NO_PARENT_INPUT			= new HiddenField();

	/**
	 * Built on first call to getInputDefinition; until then setters only store their value, which
	 * fillInputDefinitionCommonProperties copies in later.
	 */
	protected T																													inputDefinition			= null;

	private Boolean																											autoSubmit;
	private String																											dataSourceAttribute;
	private String																											dependencyRuleAdditionalElements;
	private String																											description					= null;
	private AbstractFormComponent																				form;
	private IFormInputContainer																					formInputContainer;
	private Boolean																											groupLabel					= null;
	private String																											helpID;
	private String																											label;
	private String																											labelCSSClass;
	private Long																												labelWidth;
	private boolean																											mandatoryField			= false;
	private boolean																											noTabIndex;
	private String																											onChange						= "";
	private IParameter<?>																								parameter						= null;
	private AbstractFormInput<? extends AbstractInputDefinition>	parentInputField		= null;
	private boolean																											readonly						= false;
	private boolean																											readonlyForUpdate		= false;
	private Integer																											tabIndex						= null;
	private String																											tip;

	private String																											value								= "";

	public AbstractFormInput() {}

	public boolean allowFirstFocus() {
		return true;
	}

	/**
	 * Resets every attribute and cached ancestor lookup to its declared default (onChange and
	 * value go back to "" rather than null), then calls customCleanUp last so the subclass can
	 * clear its own state.
	 */
	protected final void cleanUp() {
		super.cleanUp();
		this.id = null;
		this.label = null;
		this.description = null;
		this.autoSubmit = null;
		this.dataSourceAttribute = null;
		this.form = null;
		this.groupLabel = null;
		this.helpID = null;
		this.inputDefinition = null;

		this.labelWidth = null;
		this.labelCSSClass = null;
		this.mandatoryField = false;
		this.noTabIndex = false;
		this.onChange = "";
		this.parameter = null;
		this.readonly = false;
		this.readonlyForUpdate = false;
		this.dependencyRuleAdditionalElements = null;
		this.tabIndex = null;
		this.tip = null;
		this.value = "";
		this.parentInputField = null;
		this.formInputContainer = null;

		customCleanUp();

	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Assigns the tag attributes onto the copy from super.clone, then lets customClone finish
		// it; whatever customClone returns is the result.
		AbstractFormInput<T> cloneObject = (AbstractFormInput<T>) super.clone();

		cloneObject.id = this.id;
		cloneObject.label = this.label;

		cloneObject.dataSourceAttribute = this.dataSourceAttribute;
		cloneObject.form = this.form;
		cloneObject.groupLabel = this.groupLabel;

		cloneObject.labelCSSClass = this.labelCSSClass;
		cloneObject.helpID = this.helpID;
		cloneObject.mandatoryField = this.mandatoryField;
		cloneObject.noTabIndex = this.noTabIndex;
		cloneObject.onChange = this.onChange;

		cloneObject.parameter = this.parameter;
		cloneObject.readonly = this.readonly;
		cloneObject.tip = this.tip;
		cloneObject.autoSubmit = this.autoSubmit;

		return customClone(cloneObject);
	}

	/**
	 * Subclass hook, called at the end of cleanUp, for clearing attributes the subclass adds.
	 */
	protected abstract void customCleanUp();

	/**
	 * Subclass hook that receives the partly filled clone and returns the object handed back by
	 * clone.
	 */
	protected abstract Object customClone(Object cloneObject);

	@Override
	protected final void customDoEndTag() throws JspException {
		// Renders only fields that were not excluded: the test passes when there is no id, the
		// form is not configurable, or the lower-cased id is missing from the excluded parameters.
		// For example, id "Name" with "name" excluded prints nothing here, matching the skip in
		// doStartTag.
		if ((getId() == null) || !getFormComponent().isFormConfigurable()
				|| !getFormComponent().getCustomFormDefinition().getExcludedParameters().contains(getId().toLowerCase())) {

			// Passes the buffered body text (or "" when none was captured) to the definition
			// before the closing HTML is generated.
			getInputDefinition().setInnerComponentContent(getInnerContent());
			JspWriter out = pageContext.getOut();
			try {
				out.print(getInputDefinition().generateCommonHTMLAfterContent(this, getFormComponent()));
			}
			catch (IOException exception) {
				throw new JspException("Could not write to the page!", exception);
			}

			customEndTag();
		}
	}

	/**
	 * Prints the subclass-specific closing HTML; the boolean tells the definition whether this tag
	 * sits inside a FormText tag. IO, parameter and configuration failures are each wrapped in a
	 * JspException.
	 */
	protected int customEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			FormText parentFormText = findAncestorWithClass(FormText.class);
			out.print(getInputDefinition().generateSpecificHTMLAfterContent(this, getFormComponent(), parentFormText != null));
			return Tag.EVAL_PAGE;
		}
		catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
		catch (ParameterException exception) {
			throw new JspException("Parameter exception while rendering the Tag: " + getClass().getSimpleName(), exception);
		}
		catch (ConfigurationException e) {
			throw new JspException("Parameter exception while rendering the Tag: " + getClass().getSimpleName(), e);
		}
	}

	/**
	 * Prints the subclass-specific opening HTML and returns EVAL_BODY_BUFFERED, so the body is
	 * captured for getInnerContent instead of being written straight to the page.
	 */
	protected int customStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			FormText parentFormText = findAncestorWithClass(FormText.class);
			out.print(getInputDefinition().generateSpecificHTMLBeforeContent(this, getFormComponent(), parentFormText != null));
			// Only in developer mode: a non-blank definition id that is not a valid variable name
			// is reported as an error issue keyed by stage, form name and field id, and rendering
			// still continues.
			if (DIFStartupConfiguration.getDeveloperMode() && StringUtils.isNotBlank(getInputDefinition().getId())
					&& !StringUtils.isValidVariableName(getInputDefinition().getId()))
				getStageInstance().getContext().reportIssue(
						getStageID() + ":" + getFormComponent().getName() + ":" + getId(),
						IssueType.ERROR,
						"Invalid attribute name (formField \"" + getId() + "\").");
			return BodyTag.EVAL_BODY_BUFFERED;
		}
		catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
		catch (ConfigurationException e) {
			throw new JspException("Could not write to the page!", e);
		}
	}

	@Override
	public final int doStartTag() throws JspException {

		// Runs before the exclusion check, so the value is initialised even for fields that are
		// then skipped.
		getInputDefinition().initializeValueField(this, getStageInstance().getContext());

		// Excluded ids are compared lower-cased; returning SKIP_BODY here also keeps the field out
		// of the input container and prints no HTML.
		if (getId() != null) {
			if (getFormComponent().isFormConfigurable()) {
				if (getFormComponent().getCustomFormDefinition().getExcludedParameters().contains(getId().toLowerCase())) {
					return Tag.SKIP_BODY;
				}
			}
		}

		// Precondition: an IFormInputContainer tag encloses this one, since the container lookup
		// result is used directly.
		getFormInputContainer().addFieldToForm(getInputDefinition());
		try {
			// A configurable form can mark a field read-only by its lower-cased id, which forces
			// the definition read-only whatever the tag attribute says; any failure in this lookup
			// becomes a JspException.
			if (((getId() != null) && getFormComponent().isFormConfigurable())
					&& !getFormComponent().getCustomFormDefinition().getExcludedParameters().contains(getId().toLowerCase())
					&& getFormComponent().getCustomFormDefinition().isFieldReadOnly(getId().toLowerCase()))
				getInputDefinition().setReadonly(true);
		}
		catch (Exception e) {
			throw new JspException("Could not write to the page!", e);
		}

		JspWriter out = pageContext.getOut();
		try {
			out.print(getInputDefinition().generateCommonHTMLBeforeContent(this, getFormComponent()));
		}
		catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}

		// The specific opening HTML comes after the common one, and its return value decides how
		// the body is evaluated.
		return customStartTag();
	}

	/**
	 * Copies the tag attributes into a freshly generated definition. Because this runs inside
	 * getInputDefinition, the ancestor lookups below happen when the definition is first
	 * requested. Enclosing DetailsForm and Dialog tags, when found, supply the details form
	 * definition and the window definition.
	 */
	private T fillInputDefinitionCommonProperties(T inputDefinitionInstance, AbstractFormInput<T> inputFieldInstance) {

		inputDefinitionInstance.setAutoSubmit(getAutoSubmit());
		inputDefinitionInstance.setDataSourceAttribute(inputFieldInstance.getDataSourceAttribute());
		inputDefinitionInstance.setFormContainerLayout(getFormLayout());
		inputDefinitionInstance.setGroupLabel(inputFieldInstance.getGroupLabel());
		inputDefinitionInstance.setHelpItemId(inputFieldInstance.getHelpID());
		inputDefinitionInstance.setId(inputFieldInstance.getId());
		inputDefinitionInstance.setLabel(inputFieldInstance.getLabel());
		inputDefinitionInstance.setLabelWidth(inputFieldInstance.getLabelWidth());
		inputDefinitionInstance.setLabelCSSClass(inputFieldInstance.getLabelCSSClass());
		inputDefinitionInstance.setNoTabIndex(inputFieldInstance.isNoTabIndex());
		inputDefinitionInstance.setOnChange(inputFieldInstance.onChange);
		inputDefinitionInstance.setParameter(inputFieldInstance.getParameter());
		// A read-only form forces every field read-only: for example, field readonly false with
		// form readonly true yields true.
		inputDefinitionInstance.setReadonly(inputFieldInstance.isReadonly() || getFormComponent().isReadonly());
		inputDefinitionInstance.setReadonlyForUpdate(inputFieldInstance.isReadonlyForUpdate());
		inputDefinitionInstance.setTabIndex(this.tabIndex);
		inputDefinitionInstance.setTip(inputFieldInstance.getTip());
		// Set only when a real enclosing input tag exists; IndentFields and the sentinel count as
		// no parent.
		inputDefinitionInstance.setParentInput(isInsideInputField() ? getParentInputField().getInputDefinition() : null);
		inputDefinitionInstance.setValue(inputFieldInstance.getValue());
		inputDefinitionInstance.setDescription(inputFieldInstance.getDescription());
		inputDefinitionInstance.checkForParentTabComponent(inputFieldInstance);
		inputDefinitionInstance.setDependencyRuleAdditionalElements(inputFieldInstance.getDependencyRuleAdditionalElements());
		inputDefinitionInstance.setMandatoryField(inputFieldInstance.isMandatoryField());

		DetailsForm parentDetailsForm = findAncestorWithClass(DetailsForm.class);
		if (parentDetailsForm != null) {
			inputDefinitionInstance.setParentDetailsForm(parentDetailsForm.getFormDefinition());
		}

		Dialog parentDialog = findAncestorWithClass(Dialog.class);
		if (parentDialog != null) {
			inputDefinitionInstance.setParentWindowDefinition(parentDialog.getWindowDefinition());
		}

		return inputDefinitionInstance;
	}

	protected abstract T generateInputDefinition();

	/**
	 * An attribute that was never set (null) reads as false.
	 */
	public Boolean getAutoSubmit() {
		if (this.autoSubmit == null) {
			return false;
		}
		return this.autoSubmit;
	}

	public void setAutoSubmit(Boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
		if (this.inputDefinition != null) {
			getInputDefinition().setAutoSubmit(autoSubmit);
		}
	}

	/**
	 * Falls back to the field id when no attribute was set; for example, id "person_name" gives
	 * "person_name".
	 */
	public String getDataSourceAttribute() {
		return StringUtils.nvl(this.dataSourceAttribute, getId());
	}

	public void setDataSourceAttribute(String dataSourceAttribute) {
		this.dataSourceAttribute = dataSourceAttribute;
		// Dots become underscores, so "person.name" is stored as "person_name", the same rewrite
		// setId applies to ids.
		this.dataSourceAttribute = dataSourceAttribute.replaceAll("\\.", "_");
		if (this.inputDefinition != null) {
			getInputDefinition().setDataSourceAttribute(this.dataSourceAttribute);
		}

	}

	public String getDependencyRuleAdditionalElements() {
		return dependencyRuleAdditionalElements;
	}

	public void setDependencyRuleAdditionalElements(String dependencyRuleAdditionalElements) {
		this.dependencyRuleAdditionalElements = dependencyRuleAdditionalElements;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public FieldSet getFieldSetTag() {
		return (FieldSet) findAncestorWithClass(this, FieldSet.class);
	}

	/**
	 * Resolves through the cached enclosing AbstractFormComponent tag to its form manager.
	 */
	public IFormComponent getFormComponent() {
		return getFormTag().getFormManager();
	}

	@Override
	public IFormDefinition getFormDefinition() {
		return getFormComponent();
	}

	/**
	 * Searches for the nearest IFormInputContainer ancestor once and caches it until cleanUp.
	 */
	public IFormInputContainer getFormInputContainer() {
		if (this.formInputContainer == null) {
			this.formInputContainer = (IFormInputContainer) findAncestorWithClass(this, IFormInputContainer.class);
		}
		return this.formInputContainer;
	}

	/**
	 * Returns "free" when nested in an input field that is not a component container, or when
	 * there is no form component. Otherwise it returns the enclosing FieldSet's layout if the form
	 * has field sets and one encloses this tag. Failing both, it returns the form's own layout.
	 */
	public String getFormLayout() {
		boolean insideInputRendering = false;
		if (isInsideInputField() && (getParentInputField() instanceof AbstractFormInput)) {
			insideInputRendering = !getParentInputField().isComponentConteiner();
		}

		if (insideInputRendering || (getFormComponent() == null)) {
			return "free";
		}

		if (getFormComponent().hasFieldSets() && (getFieldSetTag() != null)) {
			return getFieldSetTag().getLayout();
		}

		return getFormComponent().getLayout();
	}

	/**
	 * Finds the nearest AbstractFormComponent ancestor on first call and caches it until cleanUp.
	 */
	public AbstractFormComponent getFormTag() {
		if (this.form == null) {
			this.form = (AbstractFormComponent) findAncestorWithClass(this, AbstractFormComponent.class);
		}
		return this.form;
	}

	/**
	 * A null groupLabel (never set) reads as false.
	 */
	public Boolean getGroupLabel() {
		if (this.groupLabel == null) {
			return false;
		}
		return this.groupLabel;
	}

	public void setGroupLabel(Boolean groupLabel) {
		this.groupLabel = groupLabel;
		if (this.inputDefinition != null) {
			getInputDefinition().setGroupLabel(groupLabel);
		}
	}

	public String getHelpID() {
		return this.helpID;
	}

	public void setHelpID(String helpID) {
		this.helpID = helpID;
		if (this.inputDefinition != null) {
			getInputDefinition().setHelpItemId(helpID);
		}
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		// Dots become underscores, e.g. "a.b.c" is stored as "a_b_c"; the rewritten id is pushed
		// to an existing definition.
		this.id = id.replaceAll("\\.", "_");
		if (this.inputDefinition != null) {
			getInputDefinition().setId(this.id);
		}
	}

	/**
	 * Returns "" when no body was buffered or its text is null, so callers never receive null.
	 */
	public String getInnerContent() {
		BodyContent bodyContent = getBodyContent();
		String content = null;
		if (bodyContent != null) {
			content = bodyContent.getString();
		}
		return content != null ? content : "";
	}

	/**
	 * Builds the definition on first use from generateInputDefinition plus the common properties;
	 * later calls return the cached instance until cleanUp clears it.
	 */
	public final T getInputDefinition() {
		if (this.inputDefinition == null) {
			this.inputDefinition = fillInputDefinitionCommonProperties(generateInputDefinition(), this);
		}
		return this.inputDefinition;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		if (this.inputDefinition != null) {
			getInputDefinition().setLabel(label);
		}
		this.label = label;
	}

	public String getLabelCSSClass() {
		return this.labelCSSClass;
	}

	public void setLabelCSSClass(String labelCSSClass) {
		this.labelCSSClass = labelCSSClass;
		if (this.inputDefinition != null) {
			getInputDefinition().setLabelCSSClass(labelCSSClass);
		}
	}

	public Long getLabelWidth() {
		return this.labelWidth;
	}

	public void setLabelWidth(Long labelWidth) {
		this.labelWidth = labelWidth;
	}

	public IParameter<?> getParameter() {
		return this.parameter;
	}

	public void setParameter(IParameter<?> parameter) {
		this.parameter = parameter;
	}

	/**
	 * Searches for any enclosing AbstractFormInput only once: when none exists, it caches
	 * NO_PARENT_INPUT rather than null, so the null test does not repeat the search.
	 */
	private AbstractFormInput<? extends AbstractInputDefinition> getParentInputField() {
		if (this.parentInputField == null) {

			AbstractFormInput<? extends AbstractInputDefinition> parent = (AbstractFormInput<? extends AbstractInputDefinition>) findAncestorWithClass(
					this,
					AbstractFormInput.class);

			if (parent == null) {
				this.parentInputField = NO_PARENT_INPUT;
			}
			else {
				this.parentInputField = parent;
			}
		}
		return this.parentInputField;
	}

	public Integer getTabIndex() {
		return tabIndex;
	}

	public String getTip() {
		return this.tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
		if (this.inputDefinition != null) {
			getInputDefinition().setTip(tip);
		}
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		if (this.inputDefinition != null) {
			this.inputDefinition.setValue(value);
		}
		this.value = value;
	}

	protected boolean isComponentConteiner() {
		return false;
	}

	private boolean isInsideInputField() {
		// True only for a real enclosing input tag; an IndentFields parent does not count as
		// nesting.
		return (getParentInputField() != NO_PARENT_INPUT) && !(getParentInputField() instanceof IndentFields);
	}

	public boolean isMandatoryField() {
		return this.mandatoryField;
	}

	public void setMandatoryField(boolean mandatoryField) {
		// Setting true also turns on the form's mandatory-field message; setting false leaves that
		// form flag unchanged.
		this.mandatoryField = mandatoryField;
		if (mandatoryField) {
			getFormComponent().setMandatoryMessage(true);
		}
		if (this.inputDefinition != null) {
			getInputDefinition().setMandatoryField(mandatoryField);
		}
	}

	public boolean isNoTabIndex() {
		return this.noTabIndex;
	}

	public void setNoTabIndex(boolean noTabIndex) {
		this.noTabIndex = noTabIndex;
		if (this.inputDefinition != null) {
			getInputDefinition().setNoTabIndex(noTabIndex);
		}
	}

	/**
	 * @return the readonly
	 */
	public boolean isReadonly() {
		return this.readonly;
	}

	/**
	 * @param readonly
	 *          the readonly to set
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (this.inputDefinition != null) {
			getInputDefinition().setReadonly(readonly);
		}
	}

	public boolean isReadonlyForUpdate() {
		return this.readonlyForUpdate;
	}

	public void setReadonlyForUpdate(boolean readonlyForUpdate) {
		this.readonlyForUpdate = readonlyForUpdate;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
		if (this.inputDefinition != null) {
			getInputDefinition().setOnChange(onChange);
		}
	}

}
