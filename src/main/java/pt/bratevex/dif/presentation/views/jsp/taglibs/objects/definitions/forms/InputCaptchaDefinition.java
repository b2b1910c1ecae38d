/*
 * Renders a captcha input only when two stage features are enabled: the global captcha flag and
 * one scoped to this form's name. The field copies itself into a text-input definition, adds the
 * captcha label, tip and image, and hands it to the shared HTML generator. Rule-trigger and
 * rule-action JavaScript are emitted around that input only when neither the field nor its form is
 * readonly. initializeValueField fixes the id and mandatory flag that rendering then relies on.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.Random;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.CaptchaField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;

/**
 * Captcha field rendered as a text input with id "captchaValue" plus the captcha image. The form
 * knows the field by that id too, whatever the tag's id, and the ICaptcha reads it. It is always
 * mandatory.
 */
public class InputCaptchaDefinition extends AbstractInputDefinition{

	public InputCaptchaDefinition(IFormDefinition formDefinition) {
		super(formDefinition);
	}

	@Override
	public String generateSpecificHTMLAfterContent( IDIF2TagExecutionContext parentTag,	IFormComponent form, boolean insideFormText ) {
		
		StringBuffer buffer = new StringBuffer();

		// If either feature is off, an empty string is returned and no captcha markup appears.
		if (  parentTag.getStageInstance().isFeatureEnabled("captcha_field_present") && parentTag.getStageInstance().isFeatureEnabled("captcha_field_present:"+form.getName())) {
		
			if (!isReadonly() && !getFormDefinition().isReadonly()) {
				generateParameterRuleDependentTriggerJS( parentTag, getParameter(), getId(), getInputType() );
			}
			InputTextDefinition textDefinition = TagLibUtils.getTextInputForReadonlyGenericInput(parentTag, this);
			// The copy is forced editable so the captcha can always be typed, even if this field
			// or form is readonly.
			textDefinition.setReadonly(false);
			textDefinition.setLabel(StringUtils.nvl( getLabel(), AbstractDIFTag.getTagMessages( CaptchaField.class, parentTag.getLanguage() ).get( "captchaLabel" )));
			// A random uid makes each render request a new image URL, so a cached image is not
			// reused.
			textDefinition.setSuffix("&nbsp;<img src=\"kaptcha.jpg?uid=" + new Random().nextLong() + "\" alt=\"" + AbstractDIFTag.getTagMessages( CaptchaField.class, parentTag.getLanguage() ).get( "fillCaptcha" ) + "\" />");
			textDefinition.setTip(AbstractDIFTag.getTagMessages( CaptchaField.class, parentTag.getLanguage() ).get( "fillCaptcha" ));
			buffer.append( AbstractDIFTag.getWebUIHTMLGenerator().getInputText( parentTag, form,  textDefinition) );
			
			if (!isReadonly() && !getFormDefinition().isReadonly()) {
				generateParameterRuleActionJS( parentTag, getParameter(), getInputType() );
			}
			
		}

		return buffer.toString();
		
	}

	@Override
	public String generateSpecificHTMLBeforeContent( IDIF2TagExecutionContext parentTag,	IFormComponent form, boolean insideFormText ) {
		// All markup comes from the after-content method.
		return "";
	}

	@Override
	public InputType getInputType() {
		
		return InputType.TEXT;
		
	}

	@Override
	public void initializeValueField( IDIFTag parentTag, IDIFContext context ) {
		
		setId("captchaValue");
		// The id is set first so the superclass initialization works with it.
		super.initializeValueField(parentTag, context);
		
		// Set after super, so it overrides whatever that call decided.
		setMandatoryField( true );
		
	}
}
