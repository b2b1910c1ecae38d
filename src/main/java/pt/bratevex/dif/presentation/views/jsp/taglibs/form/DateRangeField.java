/*
 * Date-range input tag that holds its attributes as plain fields and turns them into a date input
 * definition when the form builds its inputs. generateInputDefinition copies every attribute onto
 * a new definition, and customCleanUp restores the same defaults the field initializers declare,
 * so the two must be kept in step when an attribute is added. autoShow is the only tri-state
 * attribute; when it is unset it borrows the value of renderDialogWithNoInput.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputDateDefinition;

public class DateRangeField extends AbstractFormInput<InputDateDefinition> {
	
	
	private static final long	serialVersionUID		= -2751479590351514744L;
	/**
	 * Null means the attribute was not given; generateInputDefinition then falls back to
	 * renderDialogWithNoInput.
	 */
	private Boolean				autoShow				= null;
	private String				bindToElement			= null;
	private String				dateEndId;
	private boolean				renderDialogWithNoInput	= false;
	private boolean				showCustomRange			= true;
	private boolean				showFixedRanges			= true;
	private boolean				singleDate				= false;
	private boolean				timePicker				= false;

	@Override
	protected void customCleanUp() {

		// Each value here matches its field initializer, so a reused tag instance starts from the
		// same defaults as a new one.
		dateEndId = null;
		renderDialogWithNoInput = false;
		timePicker = false;
		showCustomRange = true;
		showFixedRanges = true;
		singleDate = false;
		bindToElement = null;
		autoShow = null;
	}

	@Override
	protected Object customClone(Object instance) {
		// Returns the given instance as is; none of this tag's attributes are copied onto it.
		return instance;
	}

	@Override
	protected InputDateDefinition generateInputDefinition() {

		InputDateDefinition instance = new InputDateDefinition(this.getFormDefinition(), true);
		instance.setDateEndId(this.getDateEndId());
		instance.setRenderDialogWithNoInput(this.isRenderDialogWithNoInput());
		instance.setTimePicker(this.isTimePicker());
		instance.setShowCustomRange(this.isShowCustomRange());
		instance.setShowFixedRanges(this.isShowFixedRanges());
		instance.setSingleDate(this.isSingleDate());		
		instance.setBindToElement(this.getBindToElement());
		// For example, autoShow unset with renderDialogWithNoInput true yields true, while an
		// explicit autoShow of false still yields false.
		instance.setAutoShow(this.getAutoShow() == null ? this.isRenderDialogWithNoInput() : this.getAutoShow().booleanValue());
		
		return instance;
	}

	public Boolean getAutoShow() {
		return autoShow;
	}

	public void setAutoShow(Boolean autoShow) {
		this.autoShow = autoShow;
	}

	public String getBindToElement() {
		return bindToElement;
	}

	public void setBindToElement(String bindToElement) {
		this.bindToElement = bindToElement;
	}

	public String getDateEndId() {
		return dateEndId;
	}

	public void setDateEndId(String dateEndId) {
		this.dateEndId = dateEndId;
	}

	public boolean isRenderDialogWithNoInput() {
		return renderDialogWithNoInput;
	}

	public void setRenderDialogWithNoInput(boolean renderDialogWithNoInput) {
		this.renderDialogWithNoInput = renderDialogWithNoInput;
	}

	public boolean isShowCustomRange() {
		return showCustomRange;
	}

	public void setShowCustomRange(boolean showCustomRange) {
		this.showCustomRange = showCustomRange;
	}

	public boolean isShowFixedRanges() {
		return showFixedRanges;
	}

	public void setShowFixedRanges(boolean showFixedRanges) {
		this.showFixedRanges = showFixedRanges;
	}

	public boolean isSingleDate() {
		return singleDate;
	}

	public void setSingleDate(boolean singleDate) {
		this.singleDate = singleDate;
	}

	public boolean isTimePicker() {
		return timePicker;
	}

	public void setTimePicker(boolean timePicker) {
		this.timePicker = timePicker;
	}
	

}
