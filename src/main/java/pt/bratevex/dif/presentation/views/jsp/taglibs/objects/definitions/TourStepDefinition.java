/*
 * Holds one step's settings in a mutable bean: five strings plus a list of button definitions,
 * each exposed through a matching getter and setter that store and return values as given, with
 * everything null until set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.List;

public class TourStepDefinition {
	/**
	 * The setter keeps the caller's list itself rather than a copy, so later changes to that list
	 * show through getButtons.
	 */
	private List<TourStepButtonDefinition> buttons;
	private String	elementToAttach;
	private String	id;
	private String	position;
	private String	text;
	private String	title;

	
	public List<TourStepButtonDefinition> getButtons() {
		return buttons;
	}

	
	public String getElementToAttach() {
		return elementToAttach;
	}

	
	public String getId() {
		return id;
	}

	
	public String getPosition() {
		return position;
	}

	
	public String getText() {
		return text;
	}

	
	public String getTitle() {
		return title;
	}

	
	public void setButtons(List<TourStepButtonDefinition> buttons) {
		this.buttons = buttons;
	}

	
	public void setElementToAttach(String elementToAttach) {
		this.elementToAttach = elementToAttach;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	
	public void setPosition(String position) {
		this.position = position;
	}

	
	public void setText(String text) {
		this.text = text;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}


}
