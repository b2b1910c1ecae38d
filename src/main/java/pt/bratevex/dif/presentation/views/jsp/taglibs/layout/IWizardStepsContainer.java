package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

/**
 * Interface that defines that a Tag implementing this interface can contain {@link WizardStep} children.<br/>
 * Mainly used when inner tags pass information to their parent to, for example, render themselves on the page.
 *
 */
public interface IWizardStepsContainer {
	
	/**
	 * Adds a {@link WizardStep} JSP tag to a internal collection which will be used on the render phase. 
	 * 
	 * @param wizardStep The {@link WizardStep} tag used on the page
	 * @param wizardStepTitle The Title of the {@link WizardStep}
	 */
	public void addWizardStep(WizardStep wizardStep, String wizardStepTitle);

}
