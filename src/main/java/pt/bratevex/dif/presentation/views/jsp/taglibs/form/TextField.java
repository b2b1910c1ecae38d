/*
 * Renders a text input as a JSP form tag by copying its attributes (confidential flag,
 * placeholder, CSS class, simple-text flag, size, suffix and width) into an InputTextDefinition.
 * customCleanUp returns every attribute to its initial value, and customClone copies all seven
 * onto the target instance. When an attribute is added, the field list has to be kept in step
 * across the declarations, those two methods and generateInputDefinition.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;

public class TextField extends AbstractFormInput<InputTextDefinition> {

	private static final long serialVersionUID = -2751479590351514744L;
	
	private boolean confidential = false;
	private String placeHolder;
	private String cssClass;
	private boolean simpleText = false;
	/**
	 * Boxed so that null can mean no size was given; customCleanUp resets it to null.
	 */
	private Integer size;
	private String suffix;
	private String width = null;

	@Override
	protected void customCleanUp() {

		this.confidential = false;
		this.placeHolder = null;
		this.cssClass = null;
		this.simpleText = false;
		this.size = null;
		this.suffix = null;
		this.width = null;
	}

	@Override
	protected Object customClone(Object instance) {
		
		// The instance passed in is treated as a TextField and receives the fields directly,
		// bypassing the setters, and is then returned as the clone.
		TextField textField = (TextField) instance; 
		textField.confidential = this.confidential;
		textField.placeHolder = this.placeHolder;
		textField.cssClass = this.cssClass;
		textField.simpleText = this.simpleText;
		textField.size = this.size;
		textField.suffix = this.suffix;
		textField.width = this.width;
		
		return textField;
	}
	

	@Override
	protected InputTextDefinition generateInputDefinition() {
				
		InputTextDefinition instance = new InputTextDefinition(this.getFormDefinition());
		
		instance.setConfidential(this.isConfidential());
		instance.setPlaceHolder(this.getPlaceHolder());
		instance.setCssClass(this.getCssClass());
		instance.setSimpleText(simpleText);
		instance.setSize(this.getSize());
		instance.setWidth(this.getWidth());
		instance.setSuffix(this.getSuffix());

		return instance;
	}
	
	
	public String getCssClass() {

		return cssClass;
	}


	public String getPlaceHolder() {

		return placeHolder;
	}
	
	
	public Integer getSize() {

		return size;
	}
	
	
	public String getSuffix() {

		return suffix;
	}
	
	
	public String getWidth() {

		return width;
	}
	
	
	public boolean isConfidential() {

		return confidential;
	}
	
	
	public boolean isSimpleText() {

		return simpleText;
	}
	
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}
	
	public void setConfidential(boolean confidential) {

		this.confidential = confidential;
	}
	
	public void setPlaceHolder(String placeHolder) {

		this.placeHolder = placeHolder;
	}
	
	public void setSimpleText(boolean simpleText) {

		this.simpleText = simpleText;
	}
	
	
	public void setSize(Integer size) {

		this.size = size;
	}
	
	
	public void setSuffix(String suffix) {

		this.suffix = suffix;
	}
	
	
	
	public void setWidth(String width) {

		this.width = width;
	}
}
