/*
 * Holds one toolbar entry's right-alignment flag, separator flag and text. All three are set in
 * the constructor and can be changed later through setters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class ToolbarItemDefinition extends AbstractToolbarItemDefinition {

	
	protected boolean alignRight;
	protected boolean separator;
	protected String text;
	
	
	public ToolbarItemDefinition(boolean alignRight, boolean separator, String text) {
	
		this.alignRight = alignRight;
		this.separator = separator;
		this.text = text;

	}
	
	
	
	public String getText() {
		return text;
	}



	public void setText(String text) {
		this.text = text;
	}



	/**
	 * Returns ITEM whatever the alignment, separator or text values hold.
	 */
	public ToolbarItemType getType(){
		return ToolbarItemType.ITEM;
	}

	public boolean isAlignRight() {
		return alignRight;
	}

	public void setAlignRight(boolean alignRight) {
		this.alignRight = alignRight;
	}

	public boolean isSeparator() {
		return separator;
	}

	public void setSeparator(boolean separator) {
		this.separator = separator;
	}
	
}
