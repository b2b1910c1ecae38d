package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;

/**
 * <p>Tag for creating an individual step inside a {@link Wizard} component</p>
 * <p><b>When is this tag available?</b> Inside the {@link Wizard} tag</p>
 * <p>
 * 
 * <p><b>Tag attributes</b> <table border='0'>
 * <tr><td><b>Attribute</b></td><td><b>Default</b></td><td><b>Description</b></td></tr>
 * <tr><td valign='top'>accessible</td><td valign='top'><i>true</i></td><td>Whether the step can be accessed. The stage of the step is only included in the page when the step is accessible</td></tr>
 * <tr><td valign='top'>description</td><td valign='top'><i>stage name</i></td><td>Wizard step description</td></tr>
 * <tr><td valign='top'>enabled</td><td valign='top'><i>true</i></td><td>A disabled step is not shown</td></tr>
 * <tr><td valign='top'>name</td><td valign='top'><i>stage name</i></td><td>Wizard step name</td></tr>
 * <tr><td valign='top'>parameters</td><td valign='top'><i>null</i></td><td>Wizard step parameters</td></tr>
 * <tr><td valign='top'>stageID</td><td valign='top'><i><b>required</b></i></td><td>The stage ID of the stage inserted in the wizard component</td></tr>
 * </table></p>
 * <p><p><b>Example</b></p>
 * <pre>
 * &lt;d2:wizard&#095;step stageID="WizardTest1" description="&lt;b&gt;Test 1&lt;/b&gt;" /&gt;
 * </pre>
 * </p>
 */
public class WizardStage extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = -8454866913732946L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	private boolean accessible = true;
	private String description;
	private boolean enabled = true;	
	private String name;	
	private String parameters;	
	private String stageID;
	
	@Override
	protected void customDoEndTag() throws JspException {

	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// A disabled step is not added at all. It takes no step number, and later steps move down
		// by one.
		if (this.isEnabled()) {
		
			IStage stage = this.getDemManager().getStage(this.getStageID());
			
			String name, description;
			
			if (this.getName() == null)
				name = stage.getName();
			else 
				name = this.getName();
			
			// Without a description the stage name is used, not the step name.
			if (this.getDescription() == null)
				description = stage.getName();
			else
				description = this.getDescription();
			
			// The returned number is this step's position in the wizard, counting any index step.
			int stepNumber = getWizardTag().addStep(new WizardStepItem(name, description, this.getStageID(), this.isEnabled(), this.isAccessible(), false)); 			
					 			
			// Only the accessible step whose number equals the active step includes its stage.
			// With an index page, the second nested step is number 3 and is included when step 3
			// is active.
			if (this.isAccessible() && stepNumber == getWizardTag().getWizardActiveStepNumber())			
				TagLibUtils.includeStage(this, pageContext, this.getStageID(), this.getParameters());
			
		}
		
		return super.doStartTag();
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getName() {
		return name;
	}
	
	public String getParameters() {
		return parameters;
	}
	
	@Override
	public String getStageID() {
		return stageID;
	}
	
	public Wizard getWizardTag() {
		return (Wizard) findAncestorWithClass(this, Wizard.class);		
	}
		
	public boolean isAccessible() {
		return accessible;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	public void setDescription(String description) {
		this.description = description;
	}	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}	
	
	public void setName(String name) {
		this.name = name;
	}	
	
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	public void setStageID(String stageId) {
		this.stageID = stageId;
	}
	
}
