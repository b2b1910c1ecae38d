/*
 * Adds one button, made of its text and action, to the nearest enclosing TourStep when the tag
 * ends. The parent step is found once and cached; cleanUp clears it along with the text and
 * action.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepButtonDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class TourStepButton extends AbstractInnerDIFTag
{

	private static final long serialVersionUID = -6199210039542211488L;
	private String action;
	private TourStep parentTourStep;
	private String text;
	
	@Override
	protected void cleanUp()
	{
		super.cleanUp();
		
		this.text = null;
		this.action = null;
		this.parentTourStep = null;
	}
	

	@Override
	protected void customDoEndTag() throws JspException
	{
		// Outside a TourStep only a warning is logged and the button is discarded.
		if (this.getTourStepTag() == null)
		{
			DIFLogger.getLogger().warn("The Tag TourStepButton can only be used inside a TourStep Tag");
		}
		else
		{
			TourStepButtonDefinition stepButtonDefinition = new TourStepButtonDefinition();
			stepButtonDefinition.setText(getText());
			stepButtonDefinition.setAction(getAction());

			this.getTourStepTag().addButton(stepButtonDefinition);
		}
	}


	public String getAction()
	{
		return action;
	}


	public void setAction(String action)
	{
		this.action = action;
	}

	public String getText()
	{
		return text;
	}
	
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public TourStep getTourStepTag()
	{
		// Finds the nearest TourStep ancestor even through other tags. A null result is not
		// cached, so a missing parent is looked up again on each call.
		if (this.parentTourStep == null)
			this.parentTourStep = (TourStep) findAncestorWithClass(this, TourStep.class);
		
		return this.parentTourStep;
	}
}
