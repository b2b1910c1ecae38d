/*
 * Renders a phone-number text input enhanced with the intl-tel-input script library.
 * generateSpecificHTMLAfterContent registers the library as a page contribution and emits the
 * usual text input markup. It then adds CSS that points the flag sprites at local images and an
 * on-load script that attaches the widget to the input by id. Rule trigger and rule action scripts
 * are emitted only when neither the field nor its form is read-only.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;

public class InputPhoneDefinition extends InputTextDefinition{
	

    /**
     * Kept in this class and reached through the overridden accessors below, so the parent's own
     * fields for these values are not used.
     */
    private String placeHolder;
    private String width=null;
	
	public InputPhoneDefinition(IFormDefinition formDefinition) {
		
		super(formDefinition);
	}

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {
        // The trigger script is generated before the markup, and the matching action script is
        // generated after the contributions at the end.
        if (!this.isReadonly() && !this.getFormDefinition().isReadonly()) {
            generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());
        }
        
        AbstractWebUIJavascriptExtImpl webUIJSImpl = (AbstractWebUIJavascriptExtImpl)parentTag.getWebUIJavascriptAPI().getAPIImpl();
        // The library contribution is added on every render of a phone input.
        parentTag.getContributions().addContributions(webUIJSImpl.getExtLib(ExtDependencyLibs.InternationTelInput,parentTag.getWebUIModeDescriptor()));
        
        StringBuffer buffer=new StringBuffer();
        
        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, this));
        
        
        CSSDocumentContribution cssDocumentContribution = new CSSDocumentContribution("intlTelInputFlags");
        // Overrides the library's flag sprite with a path relative to the page, using "!important"
        // so it wins over the library's stylesheet.
        cssDocumentContribution.addClass(".iti__flag {\n  background-image: url(\"js/intlTelInput/img/flags.png\") !important;\n}");
        // On high-density screens (device pixel ratio 2 or 192dpi) the double-resolution sprite is
        // used instead.
        cssDocumentContribution.addClass("@media (-webkit-min-device-pixel-ratio: 2), (min-resolution: 192dpi) {\n" + 
                                         "    .iti__flag {background-image: url(\"js/intlTelInput/img/flags@2x.png\")  !important;}}");
        parentTag.getContributions().addContribution(cssDocumentContribution);

		StringBuffer snippetInit = new StringBuffer();

		// Assigns to a script variable named after the id without declaring it; for example, id
		// "mobile" gives "intlTelInputmobile".
		snippetInit.append("  intlTelInput"+this.getId()+" = window.intlTelInput(\n");
		snippetInit.append("  document.getElementById('" + this.getId() + "'),\n");
		snippetInit.append("  {\n");
		// The library's hidden input is named from the id plus "phone", for example "mobilephone".
		snippetInit.append("    hiddenInput:'" + this.getId() + "phone',\n");
		snippetInit.append("    separateDialCode:true,\n");
		snippetInit.append("    utilsScript:'js/intlTelInput/js/utils.js',\n");
		// The dial code is shown apart from the number, and the widget starts on the country code
		// "pt".
		snippetInit.append("    initialCountry:'pt'\n");		
		snippetInit.append("  }\n");
		snippetInit.append(");\n");
		
		
		JavaScriptDocumentContribution	initContribution=new JavaScriptDocumentContribution();
		initContribution.addJavaScriptSnippet(snippetInit.toString());
		// Runs on load so the input element exists before the widget is attached to it.
		initContribution.setScope(ScriptletScope.ON_LOAD);
		parentTag.getContributions().addContribution(initContribution);	
		
        if (!this.isReadonly() && !this.getFormDefinition().isReadonly()) {
            generateParameterRuleActionJS(parentTag, getParameter(), getInputType());
        }
        
        return buffer.toString();
    }
	
	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,boolean insideFormText) {				
		
		return "";
	}
	
	@Override
	public InputType getInputType() {

		// Reports TEXT, so the rule scripts treat this field as a plain text input.
		return InputType.TEXT;
	}
	
    @Override
    public String getPlaceHolder() {
        
        return placeHolder;
    }
    
    @Override
    public void setPlaceHolder(String placeHolder) {
    
        this.placeHolder = placeHolder;
    }
    
    @Override
    public String getWidth() {
        
        return width;
    }
    
    @Override
    public void setWidth(String width) {
    
        this.width = width;
    }

}
