/*
 * Builds the HTML for a multi-step wizard panel for a JSP tag and returns it as a StringBuffer.
 * getWizard chooses between two layouts: a panel with a step header when the index is hidden or
 * laid out on the left, or a fieldset with a top step index whose items come from
 * getWizardStepDirectSubmit. Both layouts add a navigation bar from getWizardPagination, and both
 * may replace the body with an index page built by getWizardStepBullets. Hidden _wiz_step and
 * fake-submit inputs go into the emitted forms for the step links and the server to read. CSS and
 * JavaScript go to the document tag as contributions, and getWizard also changes form state and
 * may reset the wizard's index layout.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.presentation.views.jsp.entities.wizard.AbstractWizardStage;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Wizard;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.WizardStepItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WizardDefinition;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Holds no state: every method is static and builds a new buffer on each call.
 */
public class WizardHTMLGenerator {

	/**
	 * Render modes used for each step of the wizard direct submit index
	 */
	private enum WizardStepDirectSubmitRenderMode {
		
		/**
		 * The active step
		 */
		ACTIVE,
		
		/**
		 * A step up to the active one, rendered in compact form
		 */
		ACTIVE_COMPACT,
		
		/**
		 * A step up to the active one, rendered in normal form
		 */
		ACTIVE_NORMAL,
		
		/**
		 * A step up to the active one, rendered in small form (number only)
		 */
		ACTIVE_SMALL,
		
		/**
		 * A step after the active one, rendered in compact form
		 */
		COMPACT,
		
		/**
		 * A step after the active one, rendered in normal form
		 */
		NORMAL,
		
		/**
		 * A step after the active one, rendered in small form (number only)
		 */
		SMALL
		
	}

	/**
	 * Requires the active step to lie between 1 and the number of steps, because the active step's
	 * item is fetched by index. The output goes to the form through form, while formComponent only
	 * supplies the footnotes.
	 */
	public static StringBuffer getWizard(AbstractInnerDIFTag tag, WizardDefinition wizard, IFormComponent form,
			String body, IFormComponent formComponent) throws ConfigurationException {

		StringBuffer result = new StringBuffer();
		List<WizardStepItem> steps = wizard.getItems();
		// Formats the step number with two digits for the header: active step 3 gives "03", and
		// step 12 stays "12".
		NumberFormat df = new DecimalFormat("00");
		String activeStepFormatted = df.format(wizard.getActiveStep());
		StringBuffer topContent = new StringBuffer();
		StringBuffer bottomContent = new StringBuffer();
		// Id of the hidden input that the rich client "next step" link renames to _wiz_nav_action
		// and fills with the Next label, so clicking that link posts like the Next button.
		final String hiddenFakeSubmitInputID = wizard.getName()+"FakeSubmit";
		
		// Set before any getForm call below, so every form emitted by this method carries the
		// no-actions setting.
		form.setNoActions(true);
				
		// Each form that this method emits includes these hidden inputs, so every submit reports
		// the step it was sent from.
		String hiddenControlVars = "    <input type=\"hidden\" name=\"_wiz_step\" value=\""+wizard.getActiveStep()+"\" />";
		hiddenControlVars += "    <input type=\"hidden\" id=\""+hiddenFakeSubmitInputID+"\" name=\"customSubmit\" />";
		String heightclass = "";

		// A height registers a CSS class named after its value: a height of 300 adds ".height300 {
		// height: 300px }" and the class " height300" for the content div.
		if (wizard.getHeight() != null) {
			heightclass = " height" + wizard.getHeight();			
			CSSDocumentContribution contrib = new CSSDocumentContribution("height"+wizard.getHeight());
			contrib.addClass(".height"+wizard.getHeight()+" { height: "+wizard.getHeight()+"px }");
			tag.getDocumentTag().getContributions().addContribution(contrib);			
		}
		
		String title;

		// Without an explicit title, the localized "wizard" message is used. It is upper-cased in
		// the header or legend.
		if (wizard.getTitle() != null) {
			title = wizard.getTitle();
		} else {			
			title = tag.getTagMessage("wizard");
		}

		
		// This is the panel layout, with no top step index. The else branch handles the top index
		// layouts.
		if (! wizard.getShowIndex() || "left".equals(wizard.getIndexLayout())) {
			
			// On step 1 of a wizard with an index page, the caller's body is discarded and
			// replaced by the description and a numbered list of all steps.
			if (wizard.getHasIndexPage() && wizard.getActiveStep() == 1) {
				body = "<div class=\"wizardindex font110\">\n";
					
					if (wizard.getDescription() != null) {
						body += "        <p>" + wizard.getDescription() + "</p>\n";
					}
					
					body += getWizardStepBullets(tag, wizard);
					body += "</div>\n";
			}
			
			result.append("<div>\n");		
				String head = "";
					// The prefix is the custom title prefix, or else the upper-cased title,
					// followed by the two-digit step and an arrow icon. It is shown only when
					// isShowTitlePrefix is true.
					head += (wizard.getTitlePrefix() != null ? wizard.getTitlePrefix() : title.toUpperCase()) + " "
						+ activeStepFormatted + " "
						+ "<img alt=\""+tag.getTagMessage("stepIconAlt")+"\" class=\"valignmiddle\" "
								+ "src=\""+TagLibUtils.getImageFolderPath() + "icon_nextstep_p.png" + "\" /> ";
			
				result.append("    <h3 class=\"panelboxheader\">" + (wizard.isShowTitlePrefix()? head:"") + steps.get(wizard.getActiveStep() - 1).getName() + "</h3>\n");			
			
			result.append("</div>\n");
			result.append("<div class=\"panel backgcolor nooverflow marginbottom10\">\n");
				
			// formContent goes inside the form body, while formBeforeTable and formAfterTable are
			// passed to getForm to surround it.
			StringBuffer formContent = new StringBuffer();
			StringBuffer formBeforeTable = new StringBuffer();
			StringBuffer formAfterTable = new StringBuffer();
			
			formContent.append(hiddenControlVars);
		
			// wizard pagination top
			if (wizard.getTopNavigation()) {
				// Top pagination is optional. The bottom pagination below is always added.
				formBeforeTable.append(getWizardPagination(tag, wizard, "pagination backgwhite margin10", form));
			}
			
			if (wizard.getShowIndex())
				{ }
			
			
			// Rich client with a fixed height uses two nested divs with ids based on the wizard
			// name. The extra closing div for this case is added to bottomContent further down.
			if (UILevel.RICH_CLIENT.equals(tag.getUILevel())&& wizard.getHeight() != null) {
				topContent.append("    <div id=\"" + wizard.getName() + "content\">\n");
				topContent.append("    <div id=\"" + wizard.getName() + "content_inner\">\n");
			} else {
				
				String paddingTopZeroClass = "";
				
				// bring the content to the top
				if (wizard.getTopNavigation()) {
					paddingTopZeroClass = " paddingTopZero";
				}
				
				// Without a height the content gets "contentnoauto". With a height it gets
				// "contentauto" plus the height class registered above.
				if (wizard.getHeight() == null)
					topContent.append("    <div class=\"contentnoauto" + paddingTopZeroClass + "\">\n");
				else
					topContent.append("    <div class=\"contentauto" + paddingTopZeroClass + heightclass + "\">\n");
			}
	
			// wizard footnotes			
			if (formComponent.hasFootnotes()) {
				
				formAfterTable.append("    <div class=\"marginleft10 marginright10\">\n");
				
					formAfterTable.append(AbstractDIFTag.getWebUIHTMLGenerator().getFootnotesBlock(formComponent.getFootnotesList()));
				
				formAfterTable.append("    </div>\n");
			}
			
			if (UILevel.RICH_CLIENT.equals(tag.getUILevel())&& wizard.getHeight() != null) {
				bottomContent.append("    </div>\n");
			}
			
			bottomContent.append("    </div>\n");
				
			// add default required fields message
			if ((! wizard.getHasIndexPage() || wizard.getActiveStep() != 1) &&
				!form.isReadonly() && form.isMandatoryMessage() && ! wizard.isNoRequiredIndicator()) {
				formAfterTable.append("<br /><div class=\"messagemust\">");
					formAfterTable.append("<p><span class=\"must leftPad10\">*</span>" + 
						tag.getTagMessage("mandatory") + "</p></div>");
			}
			
			// wizard pagination bottom
			formAfterTable.append(getWizardPagination(tag, wizard, "pagination backgwhite margin10", form));
			
			// When wrapped, one form holds everything: pagination and the opening content divs
			// before, the body inside, and the closing divs and footer after.
			if (wizard.getWrapWithForm()) {
				formBeforeTable.append("\n");
				formBeforeTable.append(topContent);
				formContent.append(body);
				// bottomContent is prepended so the content divs close before the note and
				// pagination. This also mutates bottomContent.
				formAfterTable = bottomContent.append(formAfterTable);
				
				// include form submission tag wrapping it all
							
				result.append(AbstractDIFTag.getWebUIHTMLGenerator().getForm(tag, form, formContent.toString(), wizard.getName() + "Anchor", false, false, formBeforeTable, formAfterTable, false));
				
			} else {
		
				// When not wrapped, the body sits outside any form. A first form carries the
				// hidden inputs and top pagination, and a second form repeats the hidden inputs
				// around the footer.
				result.append(topContent);
				result.append(AbstractDIFTag.getWebUIHTMLGenerator().getForm(tag, form, formContent.toString(), wizard.getName() + "Anchor", false, false, formBeforeTable, null, false));
				result.append("\n");
				result.append(body);
				result.append(bottomContent);		
					
				
				if (formAfterTable.length() > 0) {
					result.append(AbstractDIFTag.getWebUIHTMLGenerator().getForm(tag, form, hiddenControlVars+"\n", wizard.getName() + "Anchor", false, false, null, formAfterTable, false));
				}
			}
				
			result.append("</div>\n");
			
		} else { // show index
			
			// This is the top-index layout: a fieldset legend, a horizontal list of steps, then
			// the content.
			StringBuffer topNavigation = new StringBuffer();
			StringBuffer formContent = new StringBuffer();
			StringBuffer formAfterTable = new StringBuffer();
			
			formContent.append(hiddenControlVars);
			
			// Same index-page replacement as in the panel layout, without the font110 class.
			if (wizard.getHasIndexPage() && wizard.getActiveStep() == 1) {
				body = "<div class=\"wizardindex\">";
				
					if (wizard.getDescription() != null) {
						body += "        <p>" + wizard.getDescription() + "</p>\n";
					} else {
						body += "";
					}
					
					body += getWizardStepBullets(tag, wizard);
				body += "</div>";
			}	
				
			
			// An empty title suppresses the fieldset. Its closing tag further down is guarded by
			// the same test, so the tags stay balanced.
			if (! "".equals(title)) {
				topContent.append("    <fieldset class=\"tdcolor marginbottom10\">\n");
				topContent.append("        <legend>" + title.toUpperCase() + "</legend>\n");
			}
			
			// wizard buttons
			if (wizard.getShowIndex()) {
				
				// By default every step falls in the normal range (1 to the number of steps), so
				// all steps render in normal form.
				int totalStepNamesSize = 0;
				
				int smallRenderFromFirst = 1;
				
				int normalRenderFromFirst = 1;
				int normalRenderToLast = steps.size();
				
				int compactRenderToLast = steps.size();
				
				for (WizardStepItem step : steps)
					totalStepNamesSize += step.getName().length(); // save the total length of those strings.
				
				// Long step names shrink the index around the active step. With active step 4,
				// steps 1 and 2 render small, step 3 compact, step 4 active, steps 5 and 6 normal,
				// and steps 7 and later small.
				if (totalStepNamesSize > WizardDefinition.TOP_INDEX_MAX_CHARS) {
					// set which steps to print massively (small size) .
					smallRenderFromFirst = wizard.getActiveStep() - 1;
					
					// set which steps to print normally
					normalRenderFromFirst = wizard.getActiveStep() - 0;
					normalRenderToLast = wizard.getActiveStep() + 2;
					// set which steps to print in compact mode (only info, no
					// hyperlinks) in a small precision.
					compactRenderToLast = wizard.getActiveStep() + 2;
					
					// the numbers can't be negative!
					if (smallRenderFromFirst < 0) {
						int offset = 0 - smallRenderFromFirst;
						smallRenderFromFirst += offset;
						normalRenderFromFirst += offset;
						normalRenderToLast += offset;
						compactRenderToLast += offset;
					}					
				}
				
				// The image layout holds at most seven steps. Beyond that, the layout is switched
				// to "top" on the wizard definition itself, so getWizardStepDirectSubmit and any
				// later caller see "top".
				if (wizard.getIndexLayout().equals("imageIndexLayout") && wizard.getItems().size() > 7) {
					wizard.setIndexLayout("top");
				}
				
				if (wizard.getIndexLayout().equals("imageIndexLayout")) {
					// Each step's list item gets an equal share of the width: 4 steps give "25.0%"
					// and 3 steps give "33.333333333333336%".
					Double itemsNumber = new Double(wizard.getItems().size());
					Double width = new Double(100/itemsNumber.doubleValue());
					CSSDocumentContribution contrib = new CSSDocumentContribution("stepWizardWidth");
					contrib.addClass(".stepsWizard ul li { width: "+width.toString()+"% }");			
					tag.getDocumentTag().getContributions().addContribution(contrib);	
				
				} 
				
				if (wizard.getIndexLayout().equals("imageIndexLayout"))
					topNavigation.append("        <div class=\"stepsWizard\">\n");
				else
					topNavigation.append("        <div class=\"wizardnavigation\">\n");
				
				topNavigation.append("            <ul>");
				// Steps are numbered from 1. Item i is at list index i-1.
				for (int i=1; i <= steps.size(); i++) {
					
					WizardStepItem step = steps.get(i-1);
					int currentStep = wizard.getActiveStep();
					if (i==currentStep) { // actual step
						topNavigation.append(getWizardStepDirectSubmit(tag, wizard, step, i, currentStep, WizardStepDirectSubmitRenderMode.ACTIVE));						
						// When future steps are hidden, the list ends at the active step.
						if (!wizard.getShowFutureStepsIndex())
							break;
					} else if ((i >= smallRenderFromFirst && i <= compactRenderToLast)) {
						
						// Inside the window, the normal range gets full names and the rest gets
						// shortened names. Steps up to the active one use the ACTIVE_ variants.
						if ((i >= normalRenderFromFirst && i <= normalRenderToLast)) {
							topNavigation.append(getWizardStepDirectSubmit(tag, wizard, step, i, currentStep, i <= wizard.getActiveStep() ? WizardStepDirectSubmitRenderMode.ACTIVE_NORMAL : WizardStepDirectSubmitRenderMode.NORMAL));							
						} else {
							topNavigation.append(getWizardStepDirectSubmit(tag, wizard, step, i, currentStep, i <= wizard.getActiveStep() ? WizardStepDirectSubmitRenderMode.ACTIVE_COMPACT : WizardStepDirectSubmitRenderMode.COMPACT));
						}
					} else // a small signal so the user can know if the step is already at least in this wizard state .
						topNavigation.append(getWizardStepDirectSubmit(tag, wizard, step, i, currentStep, i <= wizard.getActiveStep() ? WizardStepDirectSubmitRenderMode.ACTIVE_SMALL : WizardStepDirectSubmitRenderMode.SMALL));
				}
				topNavigation.append("</ul>\n");
				topNavigation.append("        </div>\n");		
			}
			
			// The content divs go into formContent, and the closing divs are appended in the
			// matching order after the body and footnotes.
			if (UILevel.RICH_CLIENT.equals(tag.getUILevel())&& wizard.getHeight() != null) {
				formContent.append("    <div id=\"" + wizard.getName() + "content\">\n");
				formContent.append("    <div id=\"" + wizard.getName() + "content_inner\">\n");
			} else {
				formContent.append("    <div class=\"contentauto" + heightclass + "\">\n");
			}
			
			formContent.append(body);
			
			// wizard footnotes
			if (formComponent.hasFootnotes()) {
				// In this layout the footnotes sit inside the content div, not in a separate block
				// under the form.
				formContent.append(AbstractDIFTag.getWebUIHTMLGenerator().getFootnotesBlock(formComponent.getFootnotesList()));
			}
			
			if (UILevel.RICH_CLIENT.equals(tag.getUILevel())&& wizard.getHeight() != null) {
				formContent.append("    </div>\n");
			}
			
			formContent.append("    </div>\n");
			
			if (! "".equals(title)) {
				bottomContent.append("    </fieldset>\n");
			}
			
			// add default required fields message
			if (!form.isReadonly() && form.isMandatoryMessage() && ! wizard.isNoRequiredIndicator()) {
				bottomContent.append("<br /> <div class=\"messagemust\">");
					bottomContent.append("<p><span class=\"must leftPad10\">*</span>" + 
						tag.getTagMessage("mandatory") + "</p></div>");
			}
			
			// wizard pagination bottom
			formAfterTable.append(getWizardPagination(tag, wizard, "pagination marginbottom10", form));
			
			if (wizard.getWrapWithForm()) {
				// add the steps progress bar
				formContent = topContent.append(topNavigation).append(formContent);
				formAfterTable = bottomContent.append(formAfterTable);
				
				result.append(AbstractDIFTag.getWebUIHTMLGenerator().getForm(tag, form, formContent.toString(), wizard.getName() + "Anchor", false, false, null, formAfterTable, false));
			} else {
				
				// When not wrapped, the step list and hidden inputs sit in a div that reuses the
				// form's name and class but is not a form element. The footer form is emitted on
				// its own.
				result.append(topContent);
				topNavigation.append(hiddenControlVars);
				result.append("<div id=\"" + form.getName() + "\" class=\"form\">" + topNavigation + "</div>");
				result.append("\n");
				result.append(body);
				if (formComponent.hasFootnotes()) {
					result.append(AbstractDIFTag.getWebUIHTMLGenerator().getFootnotesBlock(formComponent.getFootnotesList()));
				}
				result.append(bottomContent);
				
				if (formAfterTable.length() > 0) {
					result.append(AbstractDIFTag.getWebUIHTMLGenerator().getForm(tag, form, hiddenControlVars+"\n", wizard.getName() + "Anchor", false, false,null, formAfterTable, false));
				}
			}						
		}
		
		// Footnotes are cleared only after both layouts have rendered them.
		form.clearAllFootnotes();

		return result;
	}
	
	/**
	 * Builds the bottom or top button bar: Previous as a link, Next, Finish and Exit as submit
	 * inputs, and Cancel as a link. Each submit input posts its label as the _wiz_nav_action
	 * value.
	 */
	private static StringBuffer getWizardPagination(AbstractInnerDIFTag tag, WizardDefinition wizard, String cssClasses, IFormComponent form) throws ConfigurationException {
		
		StringBuffer wizardPagination = new StringBuffer();
		
		List<WizardStepItem> steps = wizard.getItems();
		
		// Previous and Next depend only on the position of the active step. Finish and Cancel
		// depend on wizard flags.
		boolean hasPrevious = wizard.getActiveStep() > 1;
		boolean hasNext = wizard.getActiveStep() < steps.size();
		boolean hasFinish = wizard.getCanFinish();
		boolean hasCancel = wizard.getCanCancel();		
		
		wizardPagination.append("    <div class=\"wizardPagination " + cssClasses + "\">\n");
		wizardPagination.append("        <div class=\"actions\">\n");
		
		wizardPagination.append("            <ul>\n");
		
		// The progress text reads, for example, "3 of 5 sections" plus a compact "3/5" item for
		// small screens.
		if (wizard.isShowProgress()) {
			wizardPagination.append("                <li class=\"sections\">" + wizard.getActiveStep() + " " + 
				tag.getTagMessage("of") + " " + steps.size() + " " +  
				tag.getTagMessage("sections") + "</li>\n");
			wizardPagination.append(
				"                <li class=\"sectionsResponsive\">" + wizard.getActiveStep() +
						"/" + steps.size() + "</li>\n");
								
		}
		
		// Custom labels win over the localized defaults. The chosen label is also the value
		// submitted as the action.
		String previousMessage = StringUtils.nvl(
			wizard.getCustomMessagePrevious(), 
			tag.getTagMessage("previous")
		);
		
		String nextMessage = StringUtils.nvl(
			wizard.getCustomMessageNext(), 
			tag.getTagMessage("next")
		);
		
		String finishMessage = StringUtils.nvl(
			wizard.getCustomMessageFinish(), 
			tag.getTagMessage("finish")
		);		
		
		String cancelMessage = StringUtils.nvl(
			wizard.getCustomMessageCancel(), 
			tag.getTagMessage("cancel")
		);
		
		String exitMessage = StringUtils.nvl(
			wizard.getCustomMessageExit(), 
			tag.getTagMessage("exit")
		);
			
		// Previous is a GET link to the current stage that carries the form name, the step and the
		// Previous label as the action. On step 1 it renders as disabled text.
		if (wizard.isShowPrevious()) {
			if (hasPrevious) {
				wizardPagination.append(
					"                <li><a id=\"wizardPreviousButton\" href=\"" +
						AbstractDIFTag.getStageLinkWithParameters(
							tag.getStageInstance().getID(), 
							"_formsubmitstage" + "=" + tag.getStageInstance().getID() + 
								"&" + "_formsubmitname" + "=" + wizard.getName() + "&" + 
								"_wiz_step" + "=" + wizard.getActiveStep() + "&" + 
								"_wiz_nav_action" + "=" + previousMessage
						) + 
					"\"" + tag.getTabIndexAttribute() + " " +
					"class=\"previous nodecoration\">" + previousMessage + "</a></li>\n"
				);
			} else {
				wizardPagination.append("                <li><span class=\"previous disablelink\">" + previousMessage + "</span></li>\n");
			}
		}
		
		// Next is hidden only on the last step when Finish is not shown. On the last step with
		// Finish shown, it stays visible but disabled.
		if (wizard.isShowNext() && ! (wizard.isLastStep() && !wizard.isShowFinish())) {			
			if (hasNext) {
				wizardPagination.append("                <li><input id=\"wizardNextButton\" type=\"submit\" " +
					"value=\"" + nextMessage + "\" name=\"" + "_wiz_nav_action" + "\"" + tag.getTabIndexAttribute() + " " + 
					"class=\"next\" /></li>\n");
			} else { 
				wizardPagination.append("                <li><span class=\"next disablelink\">" + nextMessage + "</span></li>\n");
			}
		}
		
		// A read-only wizard shows neither Finish nor Cancel. It can show only Exit.
		if (! wizard.getReadonly()) {
			// Finish always appears on the last step, and on other steps only when isShowFinish is
			// true.
			if (wizard.isShowFinish() || wizard.isLastStep()) {
				if (hasFinish) {
					wizardPagination.append("                <li><input id=\"wizardFinishButton\" type=\"submit\" " +
							"value=\"" + finishMessage + "\" name=\"" + "_wiz_nav_action" + "\"" + tag.getTabIndexAttribute() + " " +
							"class=\"submit\" ");
					
					// The confirmation text is used only at rich client level. At other levels
					// onclickHandler stays empty, so the button submits directly.
					if (wizard.getFinishConfirmationText() != null) {
						String onclickHandler = "";
						String id = "wizardFinishButton";
							
						// special behaviour if we're at rich client UI level						
						if (tag.getUILevel() == UILevel.RICH_CLIENT) {
							onclickHandler = " onclick=\"javascript:confirmationSubmit(); return false;\"";
							
							String submitJSCode;
							
							// On a wizard stage, "yes" clears the button's onclick and clicks it
							// again, so the second click submits without asking. On other stages,
							// "yes" navigates to the cancel destination.
							if (tag.getStageInstance() instanceof AbstractWizardStage)
								submitJSCode =
									"with (Ext.get('"+id+"').dom) {onclick=''; click();}";
							else {
								// calculate redirect to cancel destination URL
								Breadcrumb cancelDestination = AbstractWizardStage.getCancelDestinationStage(
									tag.getDIFSession(), 
									wizard
								);
								
								submitJSCode = "window.location = '" + 
									HttpUtils.getStageLinkWithParameters(
										cancelDestination.getStageID(), 
										cancelDestination.getParameterPassed()
									) + "'";								
							}
							
							// Registers a message box as the JavaScript function
							// confirmationSubmit, which the onclick handler calls before
							// cancelling the default submit.
							tag.getDocumentTag().getContributions().addContributions(
								tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(
									tag.getWebUIModeDescriptor(), 
									finishMessage, 
									wizard.getFinishConfirmationText(), 
									null, 
									"question", 
									"yesno", 
									"confirmationSubmit", 
									"function(btn){\n" +
									"              if(btn == 'yes') {" +
									submitJSCode + "}}", 
									tag.getStageInstance().getContext().getLanguage(), 
									null
								)
							);
						}
											
						wizardPagination.append(onclickHandler);
					}
					
					// Closes the input tag that was left open above so the onclick attribute could
					// be appended first.
					wizardPagination.append(" /></li>\n");
									
				} else { 
					wizardPagination.append("                <li><span class=\"submit disablelink\">" + finishMessage + "</span></li>\n");
				}
			}
			
			if (wizard.isShowCancel()) {
				if (hasCancel) {
					String id = "wizardCancelButton";
					
					wizardPagination.append(" <li>");
					
					// Builds the link to the current stage with the Cancel label as the action. At
					// non-rich levels this stays the anchor's href.
					String hrefJSCode = AbstractDIFTag.getStageLinkWithParameters(
							tag.getStageInstance().getID(), 
							"_formsubmitstage" + "=" + tag.getStageInstance().getID() + 
							"&" + "_formsubmitname" + "=" + wizard.getName() + "&" + 
							"&" + "_wiz_nav_action" + "=" + cancelMessage
						);
					String onclickJSCode = "";
					
					if (tag.getUILevel() == UILevel.RICH_CLIENT) {
						
						onclickJSCode = " javascript:confirmation(); return false;";
						
						String cancelJSCode = null;
						
						// On a wizard stage, "yes" follows the cancel link built above. On other
						// stages it goes to the cancel destination breadcrumb.
						if (tag.getStageInstance() instanceof AbstractWizardStage)
							cancelJSCode = "window.location = '" + hrefJSCode + "'";
						else {
							// calculate redirect to cancel destination URL
							Breadcrumb cancelDestination = AbstractWizardStage.getCancelDestinationStage(
								tag.getDIFSession(), 
								wizard
							);
							
							cancelJSCode = "window.location = '" + 
								HttpUtils.getStageLinkWithParameters(
									cancelDestination.getStageID(), 
									cancelDestination.getParameterPassed()
								) + "'";								
						}						
						
						// Cleared only after cancelJSCode has captured the URL, so at rich client
						// level the anchor itself goes nowhere and only the confirmation callback
						// navigates.
						hrefJSCode = "";

						tag.getDocumentTag().getContributions().addContributions(
								tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(
										tag.getWebUIModeDescriptor(), 
										cancelMessage, 
										tag.getTagMessage("cancelMessage"), 
										null, 
										null, 
										"yesno", 
										"confirmation", 
										"function(btn){\n" +
										"              if(btn == 'yes') {" +
										cancelJSCode + "}}", 
										tag.getStageInstance().getContext().getLanguage(), 
										null
									)
								);
					}
					
					// At non-rich levels onclickJSCode is empty and the href performs the cancel.
					wizardPagination.append(
							"<a id=\"" + id + "\" href=\"" +
							hrefJSCode + "\" onclick=\"" + onclickJSCode + "\" " +
							tag.getTabIndexAttribute() + " " +
							"class=\"cancel nodecoration\">" + cancelMessage + "</a>\n"
						);
					
					wizardPagination.append("</li>\n");
				} else { 
					wizardPagination.append("                <li><span class=\"cancel disablelink\">" + 
						cancelMessage + "</span></li>\n");
				}
			}
		} else if (wizard.isShowExit()) {
			if (hasCancel) {
				wizardPagination.append("                <li><input id=\"wizardExitButton\" class=\"exit\" type=\"submit\" " +
					"value=\"" + exitMessage + "\" name=\"" + "_wiz_nav_action" + "\"" + tag.getTabIndexAttribute() + " " +
					"/></li>\n");
			} else { 
				wizardPagination.append("                <li><span class=\"exit disablelink\">" + 
					exitMessage + "</span></li>\n");
			}
		}
		
		wizardPagination.append("            </ul>\n");
		
		wizardPagination.append("        </div>\n");
		wizardPagination.append("    </div>\n");
		
		return wizardPagination;
	}
	
	/**
	 * Lists every step as "01.", "02.", and so on, with its name. A disabled step gets a localized
	 * suffix, and an enabled step gets its description on an indented line.
	 */
	private static StringBuffer getWizardStepBullets(AbstractInnerDIFTag tag, WizardDefinition wizard) {
		StringBuffer wizardStepBullets = new StringBuffer();
		
		List<WizardStepItem> steps = wizard.getItems();
		NumberFormat df = new DecimalFormat("00");
		wizardStepBullets.append("        <div class=\"content listlinks\"><ul>\n");
		
		for (int i=1; i <= steps.size(); i++) {
			WizardStepItem step = steps.get(i-1);
			String disabledText = "";
			if (! step.isEnabled()) {
				disabledText = " (" + 
					tag.getTagMessage("disabledStep") +
				")";
			}
			wizardStepBullets.append("            <li><span class=\"font150\">" + df.format(i) + ".</span> " +
					"<img alt=\""+tag.getTagMessage("stepIconAlt")+"\" class=\"valignmiddle\" " +
							"src=\""+TagLibUtils.getImageFolderPath() + "icon_nextstep_p.png" + "\" />" +
						step.getName() + disabledText + "</li>\n");				
			
			// The description line is skipped when it repeats the step name.
			if (step.isEnabled() && step.getDescription() != null && ! step.getDescription().equals(step.getName())) 
				wizardStepBullets.append("            <li class=\"leftPad40\">" + step.getDescription() + "</li>\n");
		}
		
		wizardStepBullets.append("        </ul></div>\n");
		
		return wizardStepBullets;
	}
	
	/**
	 * Builds one list item of the top index. "#1" in stepOpen is a placeholder that each render
	 * mode replaces with its own label text.
	 */
	private static StringBuffer getWizardStepDirectSubmit(AbstractInnerDIFTag tag, WizardDefinition wizard, WizardStepItem step, Integer stepNumber, Integer currentStep, WizardStepDirectSubmitRenderMode renderMode) {
		
		StringBuffer result = new StringBuffer();
		// The last step gets a "LAST" suffix on its image-layout class, for example
		// "steps05ONLAST".
		boolean isLastStep = stepNumber.intValue() == wizard.getItems().size();
		String stepOpen = ""; 
		
		// Only the steps next to the current one become links. In rich client mode the next step
		// mimics the Next button: it runs the form's onsubmit check, renames the hidden
		// "FakeSubmit" input to _wiz_nav_action with the Next label, then submits. Otherwise the
		// link clicks the element with id wizardNextButton or wizardPreviousButton, which exists
		// only when getWizardPagination rendered that button enabled.
		if (stepNumber == currentStep + 1 || stepNumber == currentStep - 1) {
			if (step.isAccessible() && step.isEnabled()) {
				if (stepNumber == currentStep + 1 && tag.getUILevel() == UILevel.RICH_CLIENT) {
		            stepOpen+="<a href=\"#\" id=\"wizardDirectSubmitStep" + stepNumber + "\" " +	
		            "onClick=\"with (document.forms."+wizard.getName()+")"+
						" if (onsubmit == null || onsubmit() != false) {" +
							"with (document.getElementById('"+wizard.getName()+"FakeSubmit')) {name = '" + "_wiz_nav_action" + "'; value='"+StringUtils.nvl(wizard.getCustomMessageNext(), tag.getTagMessages(Wizard.class).get("next"))+"';}" +
							" submit();" +
						"} return false;\"" + tag.getTabIndexAttribute() + ">#1</a>";		            
		        } else {
			        stepOpen+= "<a href=\"#\" class=\"whitetext\" id=\"wizardDirectSubmitStep" + stepNumber + "\" " +
		            "onClick=\"document.getElementById('" + (stepNumber == currentStep + 1 ? "wizardNextButton" : "wizardPreviousButton") + "').click()\"" + tag.getTabIndexAttribute() + ">#1</a>";
		        }
			} else {
				// Steps next to the current one that are disabled or inaccessible, and all other
				// steps, keep the bare placeholder and so render without a link.
				stepOpen += "#1";
			}
		} else {		
			stepOpen += "#1";
		}

		// The image layout wraps the label in a paragraph.
		if (wizard.getIndexLayout().equals("imageIndexLayout")) {
			stepOpen = "<p class=\"leftPad20\">" + stepOpen + "</p>";
		}
		
		//top index
		if (wizard.getIndexLayout().equals("imageIndexLayout")
				&& (renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE) || renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_SMALL) || 
				renderMode.equals(WizardStepDirectSubmitRenderMode.SMALL) || renderMode.equals(WizardStepDirectSubmitRenderMode.COMPACT) || renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_COMPACT))) {		
			
			result.append("<li class=\"" +
			(wizard.getIndexLayout().equals("imageIndexLayout") ? "steps0"+stepNumber+"ON"+(isLastStep? "LAST" : ""): "activemodelast")+
			"\"><p class=\"leftPad20\">" + step.getName() + "</p></li>");
			
		} else 	if (renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE)) { 
			
			// The active step is never a link and shows "4 - Name".
			result.append("<li class=\"activemodelast\"><span>" + stepNumber + " - " + step.getName() + "</span></li>");

		} else if (renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_SMALL)) {
			
			// Small modes show only the number. The ACTIVE_ variant marks steps up to the current
			// one.
			result.append("<li class=\"activemode small\">" + stepOpen.replaceAll("#1", stepNumber.toString()) + "</li>");
		
		} else if (renderMode.equals(WizardStepDirectSubmitRenderMode.SMALL)) {
			
			result.append("<li class=\"small\">" + stepOpen.replaceAll("#1", stepNumber.toString()) + "</li>");
		
		} else if (renderMode.equals(WizardStepDirectSubmitRenderMode.COMPACT) || renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_COMPACT)) {
			
			result.append("<li" + (renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_COMPACT)? " class=\"activemode\"" : "") + ">");
			// Compact modes keep the first five characters of the name: "Personal data" becomes "2
			// - Perso...", with the name part hidden on small screens.
			result.append(stepOpen.replace("#1", stepNumber + "<span class=\"responsiveDiscard\"> - " + step.getName().substring(0, Math.min(5, step.getName().length())) + "...</span>"));
			result.append("</li>");
		
		} else {
			
			// ACTIVE_NORMAL gets "activemode", or "steps0NON" in the image layout. NORMAL gets no
			// class, or "steps0NOFF" (plus "LAST") in the image layout.
			result.append("<li" + (renderMode.equals(WizardStepDirectSubmitRenderMode.ACTIVE_NORMAL)? " class=\"" +
			(wizard.getIndexLayout().equals("imageIndexLayout") ? "steps0"+stepNumber+"ON" : "activemode" )+ "\"" : wizard.getIndexLayout().equals("imageIndexLayout") ? " class=\"steps0"+stepNumber+"OFF"+(isLastStep? "LAST" : "") +"\"" : "" ) + ">");

			// Names longer than 27 characters are cut to 27 plus "...". The image layout omits the
			// "N - " number prefix.
			if (step.getName().length() > 27)
				result.append(stepOpen.replace("#1", (wizard.getIndexLayout().equals("imageIndexLayout") ? "":stepNumber + " - ") + step.getName().substring(0, 27) + "..."));
			else
				result.append(stepOpen.replace("#1", (wizard.getIndexLayout().equals("imageIndexLayout") ? "":stepNumber + " - ") + step.getName()));
			
			result.append("</li>");
		}

		return result;
	}
}
