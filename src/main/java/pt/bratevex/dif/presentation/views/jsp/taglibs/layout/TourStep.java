/*
 * Describes one step of a tour. It gathers buttons from nested TourStepButton tags and, when it
 * ends, packs its attributes and buttons into a TourStepDefinition that it adds to the nearest
 * enclosing Tour tag. doStartTag lets the body run, so the nested button tags register themselves
 * before this end tag builds the definition. The enclosing Tour is looked up once and cached until
 * cleanUp.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepDefinition;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class TourStep extends AbstractInnerDIFTag
{

	private static final long serialVersionUID = -6199210039542211488L;
	/**
	 * Filled by nested button tags in the order their tags end.
	 */
	private List<TourStepButtonDefinition> buttons = new ArrayList<TourStepButtonDefinition>();
	private String elementToAttach;
	private String id;
	private String position;
	private String text;
	private String title;
	private Tour parentTour;
	
	public void addButton(TourStepButtonDefinition stepButtonDefinition)
	{
		this.buttons.add(stepButtonDefinition);
	}
	

	@Override
	protected void cleanUp()
	{
		super.cleanUp();
		
		this.id = null;
		this.title = null;
		this.text = null;
		this.elementToAttach = null;
		this.position = null;
		this.parentTour = null;
		// A new list rather than clear(), so the list already passed to the step definition keeps
		// its buttons.
		this.buttons = new ArrayList<TourStepButtonDefinition>();	
	}
	
	
	@Override
	protected void customDoEndTag() throws JspException
	{
		// If no Tour tag encloses this one, only a warning is logged, and the step is dropped with
		// any buttons it collected.
		if (this.getTourTag() == null)
		{
			DIFLogger.getLogger().warn("The Tag TourStep can only be used inside a Tour Tag");
		}
		else
		{
			TourStepDefinition stepDefinition = new TourStepDefinition();
			stepDefinition.setElementToAttach(getElementToAttach());
			stepDefinition.setId(getId());
			stepDefinition.setPosition(getPosition());
			stepDefinition.setText(getText());
			stepDefinition.setTitle(getTitle());
			stepDefinition.setButtons(getButtons());
			
			this.getTourTag().addTourStep(stepDefinition);
		}
	}


	@Override
	public int doStartTag() throws JspException
	{
		super.doStartTag();
		// EVAL_BODY_INCLUDE writes the body straight to the output and evaluates the nested tags.
		// The superclass return value is ignored.
		return EVAL_BODY_INCLUDE;
	}
	
	
	public List<TourStepButtonDefinition> getButtons()
	{
		return buttons;
	}
	
	
	public String getElementToAttach()
	{
		return elementToAttach;
	}
	
	
	public void setElementToAttach(String elementToAttach)
	{
		this.elementToAttach = elementToAttach;
	}
	
	
	@Override
	public String getId()
	{
		return id;
	}
	
	
	@Override
	public void setId(String id)
	{
		this.id = id;
	}
	
	
	public String getPosition()
	{
		return position;
	}
	
	
	public void setPosition(String position)
	{
		this.position = position;
	}
	
	
	public String getText()
	{
		return text;
	}
	
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	
	public String getTitle()
	{
		return title;
	}
	
	
	public void setTitle(String title)
	{
		this.title = title;
	}

	public Tour getTourTag()
	{
		// findAncestorWithClass returns the nearest enclosing Tour, even with other tags in
		// between, or null. A null result is not cached, so the lookup repeats on the next call.
		if (this.parentTour == null)
			this.parentTour = (Tour) findAncestorWithClass(this, Tour.class);
		
		return this.parentTour;
	}
}
