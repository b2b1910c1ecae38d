/*
 * Provides a JSP form input for a picker field. Its attributes are stored on the tag and copied
 * onto an InputPickerDefinition when the base class asks for the definition to be generated. The
 * base class's clean-up and clone hooks reset and copy these attributes. Request parameters and
 * the list picker are written straight to the current input definition instead of waiting for
 * generation.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver;
import pt.bratevex.utils.common.IBeanAttributes;

public class PickerField  extends AbstractFormInput<InputPickerDefinition> implements IRequestParameterReceiver {

	private static final long													serialVersionUID	= -2195870322427303785L;

	private boolean                                   allowDelete         = false;
	private String 													cssClass;
  private Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass;
  private boolean                                   dataSetIsEditable   = false;
  /**
   * Kept on the tag so that customClone can hand the same picker object to the copy. setPicker
   * also forwards it to the input definition.
   */
  private ListPickerDefinition                      picker              = null;
  private String														placeHolder					  = null;
	private String														width;


	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver#addRequestParameter(pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition)
	 */
	@Override
	public void addRequestParameter(
		RequestParameterDefinition requestParameterDefinition) {

		// Each call appends, so passing the same parameter twice lists it twice.
		getInputDefinition().getRequestParameterDefinitionList().add(requestParameterDefinition);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customCleanUp()
	 */
	@Override
	protected void customCleanUp() {
		// Restores every field to its declared default, so no value from a previous use carries
		// over into the next one.
		placeHolder = null;
		cssClass = null;
		width = null;
		picker = null;
		allowDelete = false;
		dataSetBeanClass = null;
		dataSetIsEditable = false;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customClone(java.lang.Object)
	 */
	@Override
	protected Object customClone(Object instance) {
		// Copies onto the instance the base class supplies and returns that instance. The picker
		// and the bean class are shared by reference, not duplicated.
		PickerField pickerField = (PickerField) instance;
		
		pickerField.placeHolder = placeHolder;
		pickerField.cssClass = cssClass;
		pickerField.width = width;
		pickerField.picker = picker;
		pickerField.allowDelete = allowDelete;
		pickerField.dataSetBeanClass = dataSetBeanClass;
		
		return pickerField;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#generateInputDefinition()
	 */
	@Override
	protected InputPickerDefinition generateInputDefinition() {
		// Every value is read through its getter. The picker is not set here; it reaches the
		// definition only through setPicker.
		InputPickerDefinition result = new InputPickerDefinition(this.getFormDefinition());
		result.setPlaceHolder(getPlaceHolder());
		result.setCssClass(getCssClass());
	    result.setWidth(getWidth());
	    result.setAllowDelete(isAllowDelete());
	    result.setDataSetBeanClass(getDataSetBeanClass());
	    result.setDataSetIsEditable(isDataSetIsEditable());
	    return result;
	}

    /**
     * @return the cssClass
     */
    public String getCssClass() {
    
        return cssClass;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {
    
        this.cssClass = cssClass;
    }
    
    /**
     * @return the dataSetBeanClass
     */
    public Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> getDataSetBeanClass() {
    
        return dataSetBeanClass;
    }

    /**
     * @param dataSetBeanClass the dataSetBeanClass to set
     */
    public void setDataSetBeanClass(Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass) {
    
        this.dataSetBeanClass = dataSetBeanClass;
    }

    /**
     * @return the placeHolder
     */
    public String getPlaceHolder() {
    
        return placeHolder;
    }

    /**
     * @param placeHolder
     *            the placeHolder to set
     */
    public void setPlaceHolder(String placeHolder) {
    
        this.placeHolder = placeHolder;
    }
    
    /**
     * @return the width
     */
    public String getWidth() {
    
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(String width) {
    
        this.width = width;
    }

    /**
     * @return the allowDelete
     */
    public boolean isAllowDelete() {
    
        return allowDelete;
    }

    /**
     * @param allowDelete the allowDelete to set
     */
    public void setAllowDelete(boolean allowDelete) {
    
        this.allowDelete = allowDelete;
    }

    /**
     * @return the dataSetIsEditable
     */
    public boolean isDataSetIsEditable() {
    
        return dataSetIsEditable;
    }

    /**
     * @param dataSetIsEditable the dataSetIsEditable to set
     */
    public void setDataSetIsEditable(boolean dataSetIsEditable) {
    
        this.dataSetIsEditable = dataSetIsEditable;
    }

    /**
     * Stores the picker and also sets it on whatever getInputDefinition() returns at the time of
     * the call.
     */
    public void setPicker(ListPickerDefinition picker) {
        this.picker = picker;
        getInputDefinition().setListPicker(picker);
    }
}
