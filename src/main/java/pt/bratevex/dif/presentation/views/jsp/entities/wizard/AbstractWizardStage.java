/*
 * Drives a multi-step wizard from one stage entry point: execute reads the navigation request
 * parameters, decides between finish, cancel, next and previous, and then either calls the
 * subclass's wizardStepSubmit for a submitted step or wizardStepEnter for a step being shown. The
 * WizardDefinition is shared state: getWizardDefinition builds it once through
 * initializeWizardDefinition, optionally prepends an index step, and execute later moves its
 * active step and flags. Steps are numbered from 1, and getStep maps step n to list index n-1.
 * When the active step belongs to a stage, gotoStage redirects there with _wiz_executed_step set,
 * so the redirected request is not handled as a fresh submit.
 */
package pt.bratevex.dif.presentation.views.jsp.entities.wizard;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.interfaces.ICustomFormDefinition;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

public abstract class AbstractWizardStage 
{
	@Inject
    protected IConfigurations 		config;
	
	@Context
    protected IDIFContext 			context;
	
	/**
	 * Validation errors for this request; errors on the wizard form send execute down the display
	 * path instead of the submit path, and are discarded in read-only mode, after the index page
	 * and on previous.
	 */
	@InjectParameterErrors
    protected ParameterErrors 		errors;
	
	/**
	 * Cache for getCustomFormDefinition, reused only while the stage ID, form name and business
	 * configuration ID all match the previous call.
	 */
	private ICustomFormDefinition 	customFormDefinition = null;
	/**
	 * Built on first use by getWizardDefinition and kept for the life of this object; null means
	 * not yet built.
	 */
	private WizardDefinition 		wizardDefinition = null;
    
    /**
     * Needs at least two entries in the last-accessed history, then walks it from newest to oldest
     * and returns the first breadcrumb whose stage is not one of the wizard's steps. For example,
     * history [home, list, wizA, wizB] with wizA and wizB as steps yields list. Steps with a null
     * stage ID, such as the index step, add nothing to the set. When the history is too short or
     * holds only wizard stages, the configured home stage is returned.
     */
    public static Breadcrumb getCancelDestinationStage(IDIFSession pSession, WizardDefinition pWizardDefinition) throws ConfigurationException 
    {
    	INavigationHistory navigationHistory = pSession.getNavigationHistory();
    	if ( !navigationHistory.isEmpty() && navigationHistory.getHistoryLastAccessed().size() >= 2 ) 
    	{
    		Set<String> wizardStageIDs = new HashSet<>();
    		
    		for( WizardStepItem item : pWizardDefinition.getItems() )
    			if ( item.getStageId() != null )
    				wizardStageIDs.add( item.getStageId() );
    		
    		for ( int i = navigationHistory.getHistoryLastAccessed().size() - 1; i >= 0; i-- )
    			if ( !wizardStageIDs.contains( navigationHistory.getHistoryLastAccessed().get(i).getStageID() ) )
    			{
    				return navigationHistory.getHistoryLastAccessed().get( i );
    			}
    	}
    	
		HTTPControllerConfiguration httpConfig = (HTTPControllerConfiguration) DIFIoCRegistry.getRegistry().getImplementation( IConfigurations.class ).readConfiguration( HTTPControllerConfiguration.class );
    	
        return new Breadcrumb( httpConfig.getHomeStageID() );
    }
	
	protected boolean canCancel() {
		return true;
	}

	/**
	 * Finishing is allowed only on the last step; with three items, the index step included, the
	 * active step must be 3.
	 */
	protected boolean canFinish() throws ConfigurationException {
		return getWizardDefinition().getActiveStep() == getWizardDefinition().getItems().size();
	}
	
	/**
	 * Redirects to the exit breadcrumb, passing its stored key-value parameter string as a map,
	 * and returns null so this stage renders no view of its own.
	 */
	protected ViewObject cancel(IDIFContext context, int currentStep) throws ConfigurationException {
		Breadcrumb crumb = getCancelDestinationStage( context.getSession(), getWizardDefinition() );
        if ( crumb != null )
        	context.redirectTo( crumb.getStageID(), CollectionUtils.keyValueStringToMapObject( crumb.getParameterPassed() ) );
        
		return null;
	}
	
	/**
	 * Handles the wizard navigation (next, previous, finish, cancel) for the current request
	 */
	@Execute
	public final ViewObject execute() throws Exception
	{		
		// Errors raised against the wizard form are dropped here so they do not hold back
		// navigation when nothing editable was submitted.
		if ((getWizardDefinition().getReadonly() || isCameFromTheIndexPage()) && this.errors.hasErrorsForForm(this.getWizardDefinition().getName()))
		{
			this.errors.discardAllErrors();
		}
		
		// Button labels come from the definition's custom messages or else from the localized
		// Wizard tag messages; the clicked button's label arrives as the action value, so actions
		// are recognised by comparing labels.
		Map<String,String> wizardMessages = AbstractDIFTag.getTagMessages(Wizard.class, this.context.getLanguage());
		
		Object stepParameter = this.context.getRequest().getParameter("_wiz_step");
		Object actionParameter = this.context.getRequest().getParameter("_wiz_nav_action");
		
		boolean isFinish	= false;
		boolean isCancel	= false;
		boolean isNext 		= false;
		boolean isPrevious	= false;
		
		String previousMessage	= StringUtils.nvl(this.getWizardDefinition().getCustomMessagePrevious(), wizardMessages.get("previous"));
		String nextMessage 		= StringUtils.nvl(this.getWizardDefinition().getCustomMessageNext(), wizardMessages.get("next"));
		String finishMessage 	= StringUtils.nvl(this.getWizardDefinition().getCustomMessageFinish(), wizardMessages.get("finish"));
		String cancelMessage 	= StringUtils.nvl(this.getWizardDefinition().getCustomMessageCancel(), wizardMessages.get("cancel"));
		String exitMessage 		= StringUtils.nvl(this.getWizardDefinition().getCustomMessageExit(), wizardMessages.get("exit"));
		
		ViewObject returnValue = null;
		
		// A plain submitAction counts as a wizard action only when it equals the finish or cancel
		// label.
		if (actionParameter == null && this.context.getRequest().getParameter("submitAction") != null) {
			
			if (this.context.getRequest().getParameter("submitAction").equals(finishMessage) ||
					this.context.getRequest().getParameter("submitAction").equals(cancelMessage)) {
			
				actionParameter = this.context.getRequest().getParameter("submitAction");
			
			}
		}
		
		// Normally the action is decoded from its label. When _originalActionParam is present, it
		// holds the language-neutral keyword that the block further down writes, and that keyword
		// is mapped back to the matching label and stored as the _wiz_nav_action attribute.
		if (this.context.getRequest().getParameter("_originalActionParam") == null) {
			if (actionParameter != null)
			{
				isFinish 	= finishMessage.equalsIgnoreCase(actionParameter.toString());
				// Exit is handled the same way as cancel.
				isCancel 	= cancelMessage.equalsIgnoreCase(actionParameter.toString()) || exitMessage.equalsIgnoreCase(actionParameter.toString());
				isNext 		= nextMessage.equalsIgnoreCase(actionParameter.toString());
				isPrevious  = previousMessage.equalsIgnoreCase(actionParameter.toString());
			}
		} else {
			String originalAction = this.context.getRequest().getParameter("_originalActionParam").toString();
			
			isFinish	= "finish".equalsIgnoreCase(originalAction);
			isCancel 	= "cancel".equalsIgnoreCase(originalAction) || "exit".equalsIgnoreCase(originalAction);
			isNext 		= "next".equalsIgnoreCase(originalAction);
			isPrevious  = "previous".equalsIgnoreCase(originalAction);
			
			if (isCancel) {
				actionParameter = cancelMessage;
			} else if (isFinish) {
				actionParameter = finishMessage;
			} else if (isNext) {
				actionParameter = nextMessage;
			} else if (isPrevious) {
				actionParameter = previousMessage;
			}
			this.context.getRequest().addAttribute("_wiz_nav_action", actionParameter);
		}
		
		if (!isCancel && !isFinish && !isNext && !isPrevious)
		{		
			// With no step parameter, the step is the 1-based position of the current stage in the
			// step list, and the request is handled as next. For example, a match at list index 2
			// gives step 3.
			if (stepParameter == null)
			{
				for(int i = 0; i < this.getWizardDefinition().getItems().size(); i++)
				{
					if (this.context.getStage().equals(this.getWizardDefinition().getItems().get(i).getStageId()))
					{
						isNext 			= true;
						actionParameter = this.context.getRequest().getParameter("_wiz_nav_action");
						stepParameter	= ++i;
						break;						
					}
				}
				
				// With an index page, step 2 is the first real step. If no submitting stage is
				// given, or it is this stage, the step drops back to 1 so the index page is shown.
				if (this.wizardDefinition.getHasIndexPage() && stepParameter != null && ((int)stepParameter)==2)
				{
					Object submittedStage = this.context.getRequest().getParameter("_formsubmitstage");
				
					if (submittedStage == null || this.context.getStage().equalsIgnoreCase(submittedStage.toString()))
					{
						stepParameter = 1;
					}
				}
				
				// Adds synthetic submit parameters so that isCurrentStepSubmit and
				// getWizardActiveStepNumber see this request as a submit of that step of this
				// form.
				this.context.getRequest().addParameter("_wiz_step", stepParameter);
				this.context.getRequest().addParameter("_wiz_nav_tostep", stepParameter);
				this.context.getRequest().addParameter("_formsubmitname", this.getWizardDefinition().getName());
				this.context.getRequest().addParameter("_formsubmitstage", this.context.getRequest().getStage());
			
			}
			else
			{
				// A step without a target step is handled as next, and the request's action is
				// overwritten with the next label.
				Object toStepParameter = this.context.getRequest().getParameter("_wiz_nav_tostep");
				
				if (toStepParameter == null) {
					isNext = true;
					actionParameter = this.context.getRequest().getParameter("_wiz_nav_action");
					this.context.getRequest().addParameter("_wiz_nav_action", nextMessage);
				}
				
			}
		}
		
		// When going back, errors of the submitted step form are discarded
		if (isPrevious && this.errors.hasErrorsForForm(this.getWizardDefinition().getName()))
		{
			this.errors.discardAllErrors();
		}
		
		// Records the action as a language-neutral keyword, which the _originalActionParam branch
		// above decodes.
		if (isCancel)
		{
			this.context.getRequest().addParameter("_originalActionParam", "cancel");
		}
		else if (isFinish) 
		{
			this.context.getRequest().addParameter("_originalActionParam", "finish");
		}
		else if (isNext) 
		{
			this.context.getRequest().addParameter("_originalActionParam", "next");
		}
		else if (isPrevious)
		{
			this.context.getRequest().addParameter("_originalActionParam", "previous");
		}
		
		// Computed by WizardDefinition from the request, told whether the wizard form is free of
		// errors.
		int currentStep = WizardDefinition.getWizardActiveStepNumber(this.context.getRequest(), this.getWizardDefinition().getName(), this.getWizardDefinition().getHasIndexPage(), !this.errors.hasErrorsForForm(this.getWizardDefinition().getName()), getWizardDefinition());
		
		// Submit path: the request really submits this stage's step of this wizard form and has no
		// validation errors so far.
		if (this.isCurrentStepSubmit() && !this.errors.hasErrorsForForm(this.getWizardDefinition().getName())) 
		{

			if (!isCancel && !isPrevious)
			{
				// The subclass handles the submitted step unless the wizard is read-only; it may
				// add errors, which are checked below.
				if (stepParameter != null && !this.getWizardDefinition().getReadonly())
				{
					int step = Integer.parseInt(stepParameter.toString());
					
					returnValue = wizardStepSubmit(this.context, step);
				}
				
				// The default isStepEnabled and isStepAccessible read these same flags, so
				// resetting them to true re-enables every step unless a subclass override
				// restricts it.
				for(int i=1 ; i<=this.getTotalSteps()  ; i++)
				{
					this.getStep(i).setEnabled(true);
					this.getStep(i).setAccessible(true);
					this.getStep(i).setEnabled(this.isStepEnabled(i));
					this.getStep(i).setAccessible(this.isStepAccessible(i));
				}
			}
			
			if (stepParameter != null)
			{
				// If wizardStepSubmit reported errors, the wizard stays on the submitted step and
				// nothing else runs.
				if (this.errors.hasErrorsForForm(this.getWizardDefinition().getName()))
				{
					getWizardDefinition().setActiveStep(Integer.parseInt(stepParameter.toString()));
					return null;
				}
			}
			
			// Skips disabled steps in the direction of travel, stopping at the last step, or at
			// step 1 when going back. For example, on next from step 3 with step 3 disabled, it
			// moves to step 4.
			while (currentStep < getTotalSteps() && !this.isStepEnabled(currentStep) && !(isPrevious && currentStep <= 1)){
				if ( isPrevious )
					currentStep--;
				else
					currentStep++;
			}
			
			// Then moves back to the nearest step that is both enabled and accessible, never going
			// below 1.
			while (currentStep > 1 && (!this.isStepEnabled(currentStep) || !this.isStepAccessible(currentStep)))
				currentStep--;
			
			getWizardDefinition().setActiveStep(currentStep);
			getWizardDefinition().setCanFinish(canFinish());
			getWizardDefinition().setCanCancel(canCancel());
			
			// Finish runs only when canFinish holds, that is, when the active step is the last
			// one.
			if (isFinish && getWizardDefinition().getCanFinish())
			{
				return finish(this.context, currentStep);
			}
			
			if (isCancel)
				return cancel(this.context, currentStep);
			
			// The index step has a null stage ID and needs no redirect.
			WizardStepItem item = getActiveStep();
			
			if ( item.getStageId() != null )
				gotoStage( getActiveStep().getStageId() );
			
			return returnValue;
		}
		else
		{
			// Display path: same step normalisation as the submit path, but no subclass submit
			// runs.
			while (currentStep < getTotalSteps() && !this.isStepEnabled(currentStep) && !(isPrevious && currentStep <= 1)) {
				if ( isPrevious )
					currentStep--;
				else
					currentStep++;
			}
			
			while (currentStep > 1 && (!this.isStepEnabled(currentStep) || !this.isStepAccessible(currentStep)))
				currentStep--;
			
			this.getWizardDefinition().setActiveStep(currentStep);
			this.getWizardDefinition().setCanFinish(this.canFinish());

			String currentStepStageID = this.getActiveStep().getStageId();
			// Redirects only when the active step belongs to a different stage than this one.
			if ( currentStepStageID!=null && !((IStage) this).getID().equalsIgnoreCase( currentStepStageID ) )
				gotoStage( currentStepStageID );
			
			if(actionParameter != null)
			{
				// Finish also needs an error-free form here. Exit cancels even when canCancel is
				// false.
				if (this.getWizardDefinition().getCanFinish() && finishMessage.equalsIgnoreCase(actionParameter.toString())
						&& !this.errors.hasErrorsForForm(this.getWizardDefinition().getName())) 
				{
					return finish(this.context, currentStep);
				}
				else if((this.getWizardDefinition().getCanCancel() && cancelMessage.equalsIgnoreCase(actionParameter.toString())) ||
						exitMessage.equalsIgnoreCase(actionParameter.toString()))
				{
					return cancel(this.context, currentStep);
				}
			}
			
			// The index step shows no subclass content, so no view is returned for it.
			if(this.getWizardDefinition().getHasIndexPage() && currentStep == 1)
				return null;
			
			return wizardStepEnter(this.context, currentStep);
		}
	}
	
	/**
	 * Subclass completion hook, reached only when the active step is the last one.
	 */
	protected abstract ViewObject finish(IDIFContext context, int currentStep) throws ConfigurationException;
	
	/**
	 * Returns null when the active step number is outside 1 to total steps.
	 */
	protected final WizardStepItem getActiveStep() throws ConfigurationException 
	{
		return getStep(this.getWizardDefinition().getActiveStep());
	}

	/**
	 * Rebuilds the cached definition through ICustomFormManager when the stage, form name or
	 * business configuration ID differs from the cached one.
	 */
	public ICustomFormDefinition getCustomFormDefinition(final String stageID, final String formName, String businessConfigID) throws HibernateException 
	{
		if (this.customFormDefinition != null)
		{
			if(!this.customFormDefinition.getStageID().equals(stageID) || 
					!this.customFormDefinition.getFormName().equals(formName) ||
					!this.customFormDefinition.getBusinessConfigurationID().equals(businessConfigID))
			{
				this.customFormDefinition = null;
			}	
		}
		
		if(this.customFormDefinition == null){
			this.customFormDefinition = DIFIoCRegistry.getRegistry().getImplementation(ICustomFormManager.class).getConfiguration(stageID, formName, businessConfigID);
		}
		return this.customFormDefinition;
	}
	
	/**
	 * Steps are 1-based; a number out of range gives null rather than an exception.
	 */
	protected final WizardStepItem getStep(int step) throws ConfigurationException 
	{
		if (step < 1 || step > getTotalSteps()) 
		{
			return null;
		}
		else 
		{			
			return getWizardDefinition().getItems().get(step - 1);
		}
	}
	
	protected final int getTotalSteps() throws ConfigurationException {
		return getWizardDefinition().getItems().size();
	}
	
	/**
	 * The field is assigned before the nested calls below, which read the definition through
	 * getTotalSteps, getStep, canFinish and getWizardDefinition itself, so they receive the partly
	 * built object instead of building it again.
	 */
	public final WizardDefinition getWizardDefinition() throws ConfigurationException 
	{
		if (wizardDefinition == null)
		{
			String wizardFormName = context.getStage();
			
			// The wizard is named after the current stage and starts with no items on active step
			// 1.
			WizardDefinition def = new WizardDefinition( wizardFormName, new ArrayList<WizardStepItem>(), 1 );
			wizardDefinition = initializeWizardDefinition( def );
			
			// Prepends the index step when the wizard has an index page
			if ( wizardDefinition.getHasIndexPage() )
			{
				List<WizardStepItem> items = new ArrayList<>();
				// The index step has no stage ID and is labelled with the localized "index"
				// message.
				items.add( new WizardStepItem( AbstractDIFTag.getTagMessages( Wizard.class, context.getLanguage() ).get( "index" ), null, null, true, true, false ) );
				items.addAll( wizardDefinition.getItems() );
				wizardDefinition.setItems( items );
			}
			
			wizardDefinition.setActiveStep( WizardDefinition.getWizardActiveStepNumber( context.getRequest(), wizardDefinition.getName(), getWizardDefinition().getHasIndexPage(), !this.errors.hasErrorsForForm(this.getWizardDefinition().getName()), wizardDefinition ) );
			
			// Sets each step's flags from isStepEnabled and isStepAccessible; the defaults return
			// the flags the item already has.
			for ( int i=0; i < getTotalSteps(); i++ )
			{
				WizardStepItem item = getStep( i+1 );
			
				item.setEnabled( isStepEnabled( i+1 ) );
				item.setAccessible( isStepAccessible( i+1 ) );
			}
			
			wizardDefinition.setCanFinish( canFinish() );
			wizardDefinition.setCanCancel( canCancel() );
		}
		
		return wizardDefinition;
	}
	
	/**
	 * Redirects to the active step's stage (both callers pass that same ID) and marks the step as
	 * already executed for isCurrentStepSubmit.
	 */
	private void gotoStage( String stageId ) throws ConfigurationException {
		
		Map<String,Object> params = new HashMap<>();
		params.put( "_wiz_executed_step", "true" );
		
		context.redirectTo( getActiveStep().getStageId(), params, true );
	}
	
	protected final boolean hasIndexStep() throws ConfigurationException {
		return getWizardDefinition().getHasIndexPage();
	}
	
	/**
	 * Subclass hook, called once, that fills in the definition's steps and settings before the
	 * index step is added.
	 */
	protected abstract WizardDefinition initializeWizardDefinition( WizardDefinition def ) throws ConfigurationException;
	
	/**
	 * True only with an index page and a _wiz_step equal to the String "1"; a value stored as an
	 * Integer does not match.
	 */
	protected final boolean isCameFromTheIndexPage() throws ConfigurationException 
	{
		if (!getWizardDefinition().getHasIndexPage())
		{
			return false;
		}
		
		Object stepParameter = this.context.getRequest().getParameter( "_wiz_step" );
	
		return stepParameter != null && stepParameter.equals("1");
	}
	
	/**
	 * Returns false after a gotoStage redirect or when no action is given. Otherwise the step,
	 * form name and stage must all be present, the form and stage must match this wizard, and the
	 * step's stage must be the current stage. A non-numeric step throws NumberFormatException.
	 */
	protected final boolean isCurrentStepSubmit() throws NumberFormatException, ConfigurationException 
	{
		Object stepParameter = this.context.getRequest().getParameter( "_wiz_step" );
		Object formParameter = this.context.getRequest().getParameter( "_formsubmitname" );
		Object stageParameter = this.context.getRequest().getParameter( "_formsubmitstage" );
		Object actionParameter = this.context.getRequest().getParameter("_wiz_nav_action");
		Object executionState = this.context.getRequest().getParameter("_wiz_executed_step");
		
		// check if step was already executed
		if ( executionState != null && "true".equals(executionState) )
			return false;
		else if ( actionParameter == null )
			return false;
		
		return (stepParameter != null && formParameter != null && stageParameter != null) &&
				formParameter.toString().equalsIgnoreCase(this.getWizardDefinition().getName()) &&
				stageParameter.toString().equalsIgnoreCase(this.context.getStage()) &&
				this.getStep(Integer.parseInt(stepParameter.toString())) != null &&
				this.context.getStage().equalsIgnoreCase(this.getStep(Integer.parseInt(stepParameter.toString())).getStageId());
	}

	/**
	 * A step number out of range is never accessible.
	 */
	protected boolean isStepAccessible(int stepNumber) throws ConfigurationException {
		WizardStepItem step = getStep(stepNumber);

		if (step == null) {
			return false;
		} else {
			return step.isAccessible();
		}
	}

	/**
	 * A step number out of range is never enabled.
	 */
	protected boolean isStepEnabled(int stepNumber) throws ConfigurationException {
		WizardStepItem item = getStep(stepNumber);
		return item != null && item.isEnabled();
	}
	
	/**
	 * Default: no view for an entered step; subclasses override it to prepare the step.
	 */
	protected ViewObject wizardStepEnter(IDIFContext context, int currentStep) throws Exception {
		return null;
	}
	
	/**
	 * Handles the submitted step's data; errors it records keep the wizard on that step.
	 */
	protected abstract ViewObject wizardStepSubmit(IDIFContext context, int currentStep) throws Exception;

}
