/*
 * Collects the steps of a guided tour from nested step tags and, when the tag ends, packs them
 * with its own options into a TourDefinition. The definition is passed, together with this tag, to
 * the web UI JavaScript API implementation, and whatever that returns is added to the
 * contributions. Nested steps call addTourStep as their own tags end, which happens before this
 * tag ends, so the list is complete when customDoEndTag runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.TourStepDefinition;

public class Tour extends AbstractInnerDIFTag
{

	private static final long serialVersionUID = -6199210039542211488L;
	/**
	 * The Boolean options stay null when their attribute is not set and are passed to the
	 * definition as null.
	 */
	private Boolean autoStart;
	private String id;
	private Boolean showCancelLink;
	/**
	 * Filled in document order by nested TourStep tags, and reset at the end of customDoEndTag
	 * rather than in a cleanUp override.
	 */
	private List<TourStepDefinition> tourSteps = new ArrayList<TourStepDefinition>();
	private Boolean useModalOverlay;
	
	public void addTourStep(TourStepDefinition tourStep)
	{
		this.tourSteps.add(tourStep);
	}
	
	
	@Override
	protected void customDoEndTag() throws JspException
	{
		
		IWebUIJavascript extAPI = this.getWebUIJavascriptAPI().getAPIImpl();
		TourDefinition tourDefinition = new TourDefinition();
		
		tourDefinition.setAutoStart(this.getAutoStart());
		tourDefinition.setId(this.getId());
		tourDefinition.setShowCancelLink(this.getShowCancelLink());
		tourDefinition.setTourSteps(this.getTourSteps());
		tourDefinition.setUseModalOverlay(this.getUseModalOverlay());
		
		this.getContributions().addContributions(extAPI.getTour(this, tourDefinition));
		
		// State is cleared here so the next use of this instance starts empty. The step list is
		// replaced, not cleared, so the list already handed to the definition keeps its steps.
		this.id             = null;
		this.showCancelLink = null;
		this.useModalOverlay= null;
		this.autoStart 	    = null;
		this.tourSteps = new ArrayList<TourStepDefinition>();
	}
	
	
	public Boolean getAutoStart()
	{
		return autoStart;
	}
	
	
	public void setAutoStart(Boolean autoStart)
	{
		this.autoStart = autoStart;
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
	
	
	public Boolean getShowCancelLink() {
		return showCancelLink;
	}

	
	public void setShowCancelLink(Boolean showCancelLink) {
		this.showCancelLink = showCancelLink;
	}

	
	public List<TourStepDefinition> getTourSteps()
	{
		return tourSteps;
	}


	public Boolean getUseModalOverlay() {
		return useModalOverlay;
	}

	
	public void setUseModalOverlay(Boolean useModalOverlay) {
		this.useModalOverlay = useModalOverlay;
	}
}
