/*
 * Form input for an HTML editor. Its tag attributes (size, resizing, placeholder, length limit,
 * immediate rendering, toolbar mode) are copied into an InputHTMLEditorDefinition bound to the
 * enclosing form. customClone copies the same attributes onto another instance, and customCleanUp
 * resets them when the tag is released.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;

public class HTMLEditorField extends AbstractFormInput<InputHTMLEditorDefinition> {

	private static final long	serialVersionUID	= 5094202750398102712L;
	
	/**
	 * Defaults to false, and cleanup also sets it back to false.
	 */
	Boolean basicToolbar 				= false;
	private Integer height;
	private Integer maxLength;
	private String placeHolder;
	/**
	 * Defaults to true at construction, but customCleanUp sets it to null.
	 */
	private Boolean renderImmediate 	= true;
	private Boolean resizable;
	private String width;

	@Override
	protected void customCleanUp() {
		// Clears each attribute so that a reused instance starts with nothing set, except
		// basicToolbar, which goes back to false.
		width = null;
		height = null;
		resizable = null;
		placeHolder = null;
		maxLength = null;
		renderImmediate = null;
		basicToolbar = false;
	}

	@Override
	protected Object customClone(Object instance) {
		HTMLEditorField clone = (HTMLEditorField)instance;
		clone.setWidth(getWidth());
		clone.setHeight(getHeight());
		// Uses isResizable, so a null resizable reaches the clone as true. generateInputDefinition
		// passes the raw value, which can be null.
		clone.setResizable(isResizable());
		clone.setPlaceHolder(getPlaceHolder());
		clone.setMaxLength(getMaxLength());
		clone.setRenderImmediate(getRenderImmediate());
		clone.setBasicToolbar(getBasicToolbar());
		return clone;
	}

	@Override
	protected InputHTMLEditorDefinition generateInputDefinition() {
		// The definition is built from the enclosing form and takes each attribute as the getters
		// return it.
		InputHTMLEditorDefinition instance = new InputHTMLEditorDefinition(getFormComponent());
		instance.setWidth(getWidth());
		instance.setHeight(getHeight());
		instance.setResizable(getResizable());
		instance.setPlaceHolder(getPlaceHolder());
		instance.setMaxLength(getMaxLength());
		instance.setRenderImmediate(getRenderImmediate());
		instance.setBasicToolbar(getBasicToolbar());
		return instance;
	}

	public Boolean getBasicToolbar() {
		return basicToolbar;
	}

	public void setBasicToolbar(Boolean basicToolbar) {
		this.basicToolbar = basicToolbar;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}

	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	public Boolean getRenderImmediate() {
		return renderImmediate;
	}

	public void setRenderImmediate(Boolean renderImmediate) {
		this.renderImmediate = renderImmediate;
	}

	public Boolean getResizable() {
		return resizable;
	}

	public void setResizable(Boolean resizable) {
		this.resizable = resizable;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	private Boolean isResizable() {
		// An unset value counts as resizable: null gives true, and false gives false.
		return resizable == null || resizable;
	}

}
