/*
 * Renders the current stage's parameter validation errors, either as an inline panel or as a
 * client-side alert. doStartTag always registers the form and layout stylesheets. When errors
 * exist, it asks mapOrdered for them in display order, builds an HTML list and chooses the output
 * by how many parameters the stage declares. The panel path writes directly to the page, while the
 * alert path only adds a script contribution, and the tag never evaluates its body.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ParameterErrorComparable;
import pt.bratevex.utils.common.StringUtils;

public class ParameterErrors extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 8965412366363627488L;

	/**
	 * Written as a class attribute only when not blank.
	 */
	private String			  cssClass;

	/**
	 * Replaces the default heading only in the inline panel; the alert always uses the "title" tag
	 * message.
	 */
	private String            title;

	public ParameterErrors() {

	}

	@Override
	protected void customDoEndTag() throws JspException {

	}

	@Override
	public int doStartTag() throws JspException {
		
		// Registered before the error check, so these styles are added even on pages with no
		// errors.
		this.getDocumentTag()
			.getContributions()
				.addContributions(Document.getWebUIStyleProvider().getCSSFormStyle());
		this.getDocumentTag()
			.getContributions()
				.addContributions(Document.getWebUIStyleProvider().getCSSLayoutStyle());
		
		if (this.getStageInstance().getParameterErrors().hasErrors()) {

			JspWriter out = this.pageContext.getOut();

			Map<String, String> messages = this.getTagMessages();

			try {

				LinkedHashMap<String, ParameterErrorList> map = mapOrdered();
				StringBuffer errorsText = new StringBuffer();
				String paramLabel;
				
				errorsText.append("    <ul>");
				for(Entry<String, ParameterErrorList> entry : map.entrySet()){
					
					// A keyed entry gets a link to the field's anchor, named after the key
					// followed by "Anchor", labelled with the label looked up by the lowercased
					// key. A keyless entry gets a generic singular or plural heading, depending on
					// its error count.
					if (entry.getKey() != null) {
						paramLabel = "<a href=\"#" + entry.getKey() + "Anchor\" " + this.getTabIndexAttribute(true) + ">" +
							TagLibUtils.getLabel(this.getStageInstance(), entry.getKey().toLowerCase(), null) + "</a>";
					 } else {
						 if(entry.getValue().getErrorList().size() > 1)
							 paramLabel = getTagMessage("errors");
						 else
							 paramLabel = getTagMessage("error");
					 }
					
					// Several errors give the label with a nested list of messages, and exactly
					// one gives a single "label: message" item. An empty error list adds nothing.
					if (entry.getValue().getErrorList().size() > 1) {
						errorsText.append("      <li>" + paramLabel + "</li>");
						errorsText.append("        <ul>");
						for (ParameterError error : entry.getValue().getErrorList())
							errorsText.append("          <li>" + error.getMessage() + "</li>");
						errorsText.append("        </ul>");
					} else if (entry.getValue().getErrorList().size() == 1)
						errorsText.append("      <li>" + paramLabel + ": " + entry.getValue().getErrorList().get(0).getMessage() + "</li>");

				}
				errorsText.append("    </ul>");
				
				// Stays null if the stage parameters can't be read, and the check below treats
				// that like a large form, so the panel is shown.
				Integer totalParams = null;
				try {
					totalParams = this.getStageInstance().getParameters().getStageParameters().getParameters().size();
				}
				catch (ParameterException e) {
					e.printStackTrace();
				}
				
				// More than three declared parameters, or an unknown count, gives the inline
				// panel, and three or fewer give an alert. For example, a stage with 2 parameters
				// gets an alert and one with 4 gets the panel. The alert lasts 60000 ms and
				// requires confirmation.
				if (totalParams == null || totalParams > 3) {
					String cssClassStr = (StringUtils.isBlank(this.getCssClass()) ? "" : " class=\"" + this.getCssClass() + "\"");

					out.println("<div" + cssClassStr + " id=\"parameterErrors\">");
					out.println("<div>");
					if (title != null)
						out.print("  <h3 class=\"panelboxheader\">" + title + "</h3>");
					else
						out.print("  <h3 class=\"panelboxheader\">" + messages.get("title") + "</h3>");
					out.println("</div>");
					out.println("<div class=\"panel nooverflow backgcolor marginbottom10\" id=\"panelBox\">");
					// Counts parameters that have errors, not individual messages: more than 5
					// gives the fixed-size container, otherwise it sizes to its content.
					if (this.getStageInstance().getParameterErrors().getAllParameterErrors().size() > 5){
						out.println("  <div class=\"contentfixed\">");
					} else {
						out.println("  <div class=\"contentauto\">");
					}
					out.print(errorsText);

					out.println("  </div>");
					out.println("</div>");
					out.println("</div>");
				} else
					this.getContributions()
						.addContributions(
								this.getWebUIJavascriptAPI()
									.getAPIImpl()
										.getAlert(
												this, 
												new AlertDefinition(this.getComponentGeneratedId(), messages.get("title"), "error")
														.setDescription(errorsText.toString()).setTimeout(60000L).setRequireConfirm(true)));
				
				// Uses the same condition as the panel branch, so the pulse effect runs only when
				// the element with id parameterErrors was written, and only in rich client mode.
				if((totalParams == null || totalParams > 3) && this.getWebUIModeDescriptor().getUiLevel() == UILevel.RICH_CLIENT){
					this.getContributions().addContribution(
							new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.ui.effects.Animate."
								+ "pulse(Ext.get('parameterErrors').dom);"));					
				}
				
			} catch (IOException exception) {

				throw new JspException("Could not write to the page!", exception);
			}

		}

		return SKIP_BODY;

	}

	public String getCssClass() {
		
		return cssClass;
	}
	
	public void setCssClass(String cssClass) {
		
		this.cssClass = cssClass;
	}

	public String getTitle() {
		
		return title;
	}
	
	public void setTitle(String title) {
		
		this.title = title;
	}
	
	/**
	 * Returns the stage's errors keyed by parameter in display order, which doStartTag relies on
	 * because a LinkedHashMap iterates in insertion order. Keyed entries are sorted by
	 * ParameterErrorComparable's own ordering after each gets its key and label. A keyless entry,
	 * of which there is at most one since map keys are unique, goes last without a label.
	 */
	public LinkedHashMap<String, ParameterErrorList> mapOrdered(){
		
		LinkedHashMap<String, ParameterErrorList> map = new LinkedHashMap<String, ParameterErrorList>();
		ParameterErrorComparable sortableError;
		ArrayList<ParameterErrorComparable> parameterErrors = new ArrayList<ParameterErrorComparable>();
		ArrayList<ParameterErrorComparable> parameterErrorsWithoutKey = new ArrayList<ParameterErrorComparable>();
		
		for(Entry<String, ParameterErrorList> entry : this.getStageInstance().getParameterErrors().getAllParameterErrors().entrySet()){
			if(entry.getKey() != null){
				sortableError = new ParameterErrorComparable();
				sortableError.setKey(entry.getKey());
				sortableError.setMessage(TagLibUtils.getLabel(this.getStageInstance(), entry.getKey().toLowerCase(), null));
				parameterErrors.add(sortableError);
			}else{
				sortableError = new ParameterErrorComparable();
				sortableError.setKey(entry.getKey());
				parameterErrorsWithoutKey.add(sortableError);
			}
		}
				
		Collections.sort(parameterErrors);
		
		if(!parameterErrorsWithoutKey.isEmpty()){
			parameterErrors.addAll(parameterErrorsWithoutKey);
		}
		
		// Looks each key up again in the stage's error map, so each value is whatever
		// getAllParameterErrors maps that key to, including the null key.
		for(ParameterErrorComparable paramError : parameterErrors)
			map.put(paramError.getKey(), this.getStageInstance().getParameterErrors().getAllParameterErrors().get(paramError.getKey()));
		
		return map;
	}
}
