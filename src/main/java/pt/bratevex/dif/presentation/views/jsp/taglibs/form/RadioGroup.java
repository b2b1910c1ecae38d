/*
 * Groups nested radio fields and indentations into one InputRadioGroupDefinition. customStartTag
 * creates an empty item list. While the body is processed, each nested RadioField or IndentFields
 * calls addItem from its own end tag; addItem stores a clone and points the child's definition at
 * this group's definition. At the group's end tag, the collected items' input definitions are
 * appended, in arrival order, to the group definition's item list before the inherited end-tag
 * processing. customCleanUp nulls the list, so addItem and customEndTag depend on customStartTag
 * having run first.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.RadioGroupItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;

/**
 * Defines a group of radio fields. The radio fields and indentations embedded
 * in the RadioGroupTag are added as items of the group's input definition.
 */
public class RadioGroup extends AbstractFormInput<InputRadioGroupDefinition> {

	public final static String	LAYOUT_ITEMS_LEFT				= "left";
	public final static String	LAYOUT_ITEMS_TOP				= "top";
	public final static int		MAX_ROWS_TO_SHOW_LEGEND_ON_TOP	= 12;
	
	private static final long	serialVersionUID				= 2699823813016874604L;

	private boolean				border							= true;
	private String				columnWidth;
	private String				description;
	/**
	 * Null outside the span from customStartTag to customCleanUp, and filled by addItem in the
	 * order the child tags end.
	 */
	private List<RadioGroupItem> items;
	private String				layout							= LAYOUT_ITEMS_LEFT;
	private boolean				legend							= false;
	private List<Option<String>> options;


	public void addItem(IndentFields item) {

		try {

			// Storing a clone keeps the group's entry separate from the child tag object. If
			// cloning throws, the item is not added and the child's definition is not linked,
			// because the exception skips the next line.
			this.items.add(new RadioGroupItem((IndentFields) item.clone()));
			item.getInputDefinition().setRadioGroupDefinition(this.getInputDefinition());
		}
		catch (CloneNotSupportedException e) {
		}
	}


	public void addItem(RadioField item) {

		try {
			this.items.add(new RadioGroupItem((RadioField) item.clone()));
			item.getInputDefinition().setRadioGroupDefinition(this.getInputDefinition());
		}
		catch (CloneNotSupportedException e) {
		}
	}


	@Override
	protected void customCleanUp() {

		this.border = true;
		this.columnWidth = null;
		this.description = null;
		this.items = null;
		this.layout = LAYOUT_ITEMS_LEFT;
		this.legend = false;
		this.options = null;
	}
	

	@Override
	protected Object customClone(Object instance) {
		
		RadioGroup clone = (RadioGroup) instance;
		clone.setBorder(this.isBorder());
		clone.setColumnWidth(this.getColumnWidth());
		clone.setDescription(this.getDescription());
		// Assigns the same list object, so the clone and this tag share one items list rather than
		// holding a copy.
		clone.setItems(this.getItems());
		clone.setLayout(this.getLayout());
		clone.setLegend(this.isLegend());
		clone.setOptions(this.getOptions());
		
		return clone;
	}


	@Override
	public int customEndTag() throws JspException {

		// With no nested items the loop is skipped and the definition's item list is left
		// unchanged.
		if (this.items.size() > 0) {

			for (RadioGroupItem item : this.getItems()) {

				// Items whose type is neither RADIO nor INDENTATION are not added to the
				// definition.
				if (item.getType() == RadioGroupItem.TYPE.RADIO) {
					this.getInputDefinition().getItems().add(item.getRadio().getInputDefinition());
				}
				else if (item.getType() == RadioGroupItem.TYPE.INDENTATION) {

					IndentFields indentation = item.getIdentation();
					this.getInputDefinition().getItems().add(indentation.getInputDefinition());
				}
			}
		}

		return super.customEndTag();
	}
	

	@Override
	public int customStartTag() throws JspException {
		
		// A fresh list is created at each start tag, so items from an earlier use of the tag are
		// not carried over.
		this.items = new ArrayList<RadioGroupItem>();
		
		return super.customStartTag();
	}
	
	
	@Override
	protected InputRadioGroupDefinition generateInputDefinition() {
				
		InputRadioGroupDefinition instance = new InputRadioGroupDefinition(this.getFormComponent());

		instance.setBorder(this.isBorder());
		instance.setColumnWidth(this.getColumnWidth());
		instance.setDescription(this.getDescription());
		instance.setLayout(this.getLayout());
		instance.setLegend(this.isLegend());
		instance.setOptions(this.getOptions());
		
		return instance;
	}

	
	public String getColumnWidth() {

		return columnWidth;
	}
	
	
	public String getDescription() {

		return description;
	}

	public List<RadioGroupItem> getItems() {

		return items;
	}
	

	public String getLayout() {

		return layout;
	}
	

	public List<Option<String>> getOptions() {

		return options;
	}
	

	public boolean isBorder() {

		return border;
	}

	@Override
	protected boolean isComponentConteiner() {

		return true;
	}
	

	public boolean isLegend() {

		return legend;
	}

	public void setBorder(boolean border) {

		this.border = border;
	}
	

	public void setColumnWidth(String columnWidth) {

		this.columnWidth = columnWidth;
	}
	

	public void setDescription(String description) {

		this.description = description;
	}
	

	public void setItems(List<RadioGroupItem> items) {

		this.items = items;
	}
	

	public void setLayout(String layout) {

		this.layout = layout;
	}
	

	public void setLegend(boolean legend) {

		this.legend = legend;
	}
	

	public void setOptions(List<Option<String>> options) {

		this.options = options;
	}
}
