/*
 * Wraps one entry of a radio group, holding either an indentation block or a radio field depending
 * on which constructor built it, and lets renderers branch on that kind.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import pt.bratevex.dif.presentation.views.jsp.taglibs.form.IndentFields;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.RadioField;

public class RadioGroupItem {

	public enum TYPE {
		INDENTATION,
		RADIO
	}

	private IndentFields identation = null;
	private RadioField radio = null;


	public RadioGroupItem(IndentFields identation) {
		super();
		this.identation = identation;
	}

	public RadioGroupItem(RadioField radio) {
		super();
		this.radio = radio;
	}

	/**
	 * Only valid for radio items: on an indentation item radio is null and this call, like
	 * getHint, throws.
	 */
	public String getHelpID() {
		return radio.getHelpID();
	}

	public String getHint() {
		return radio.getTip();
	}

	/**
	 * @return  the identation
	 */
	public IndentFields getIdentation() {
		return identation;
	}

	/**
	 * @return  the radio
	 */
	public RadioField getRadio() {
		return radio;
	}

	public TYPE getType() {
		TYPE type;
		if (radio == null)  {
			type = TYPE.INDENTATION;
		} else {
			type = TYPE.RADIO;
		}
		return type;
	}

	public boolean isIndentation() {
		return identation != null;
	}

	public boolean isRadioItem() {
		return radio != null;
	}
	
}
