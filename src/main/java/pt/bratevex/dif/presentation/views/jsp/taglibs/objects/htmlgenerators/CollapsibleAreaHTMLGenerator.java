/*
 * Builds the markup for a collapsible page area and its show, hide or toggle links, and registers
 * the CSS and JavaScript contributions they need with the tag's contribution set.
 * getCollapsibleArea wraps the content in a div, can add link divs around it, and calls
 * getToggleLink for each link. getToggleLink emits the anchor and, unless told not to, the scripts
 * that animate the area and post its new state by Ajax. The starting state comes from a session
 * attribute read by isAreaActive. Collapsing only happens at rich-client UI level with collapsible
 * areas enabled in the configuration; otherwise a plain div is built and toggle links are empty
 * strings.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.CollapsibleArea;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CollapsibleAreaDefinition;

/**
 * Generates the HTML (and JavaScript) for CollapsibleArea elements/attributes
 */
public class CollapsibleAreaHTMLGenerator {

	/**
	 * Helper method to generate the HTML code for a {@link CollapsibleAreaDefinition} object.
	 * 
	 * @param collapsibleArea A {@link CollapsibleAreaDefinition} instance
	 * @param areaContent The HTML code to append to the area's content 
	 * @param tag The response tag
	 * @return the generated HTML
	 */
	public static String getCollapsibleArea(CollapsibleAreaDefinition collapsibleArea, String areaContent, AbstractInnerDIFTag tag) {
		// The starting state is read from the session, so an area that has never been toggled
		// starts shown.
		return getCollapsibleArea(collapsibleArea, areaContent, tag, isAreaActive(tag, collapsibleArea.getId()));
	}

	/**
	 * Generates the HTML code for a {@link CollapsibleAreaDefinition} object with a given active state.
	 * 
	 * @param collapsibleArea A {@link CollapsibleAreaDefinition} instance
	 * @param areaContent The HTML code to append to the area's content
	 * @param tag The tag execution context
	 * @param isActive whether the area is initially shown
	 * @return the generated HTML
	 */
	public static String getCollapsibleArea(CollapsibleAreaDefinition collapsibleArea, String areaContent, ITagExecutionContext tag, boolean isActive) {
		// The cast requires the API implementation to be an AbstractWebUIJavascriptExtImpl. The
		// component library contribution is added even when the plain, non-collapsible markup is
		// produced below.
		AbstractWebUIJavascriptExtImpl jsAPIImpl = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();
		
		tag.getContributions().addContributions(jsAPIImpl.getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
		
		// An area whose state is not persisted always starts shown, overriding both the session
		// value and the caller's flag.
		if (collapsibleArea.getPersistState() == CollapsibleAreaDefinition.PersistenceType.NONE) {
			isActive = true;
		}
		StringBuffer buffer = new StringBuffer();

		// Both the rich-client level and the configuration switch are required; failing either
		// gives the plain div in the else branch.
		if (UILevel.RICH_CLIENT.equals(tag.getUILevel()) && PresentationConfiguration.getInstance().getCollapsibleAreas()) {
			// Only "left" and "right" map to direction classes. Any other direction leaves both
			// classes empty, so the link divs get class="".
			String openActionClass = "", closeActionClass = "";
			if ("left".equalsIgnoreCase(collapsibleArea.getAnimationDirection())) {
				openActionClass = "openleftarea";
				closeActionClass = "closeleftarea";
			} else if ("right".equalsIgnoreCase(collapsibleArea.getAnimationDirection())) {
				openActionClass = "openrightarea";
				closeActionClass = "closerightarea";
			}
			// The show-link div is hidden while the area is active, so only one of the show link
			// and the area is visible at first. The direction's first character is the animation
			// origin, so the direction must be non-null and non-empty.
			if (collapsibleArea.isShowHideLinks()) {
				buffer.append(
					"<div id=\"" + collapsibleArea.getId() + "ShowDiv\" class=\"" + openActionClass + "\"" + (isActive ? " style=\"display: none;\"" : "") + ">" + 
						getToggleLink(
							collapsibleArea.getId(), 
							"show", 
							collapsibleArea.getLinkTitle(), 
							collapsibleArea.getTransitionAnimation(), 
							collapsibleArea.getAnimationDirection().charAt(0),
							null, 
							tag, 
							isActive,
							false
						) + 
					"</div>"
				);
			}
			// An inactive area is hidden with an inline style; the show link and the scripts
			// reveal it later.
			buffer.append("<div id=\"" + collapsibleArea.getId() + "\"" + (collapsibleArea.getCssClass() != null ? "class=\"" + collapsibleArea.getCssClass() + "\"" : "") + (isActive ? "" : " style=\"display: none\"") + ">");
			
			// With an auto-hide width, a wrapper with id "<id>AutoShow" encloses the area and is
			// closed after it. The extra show link inside it passes noJavaScript as true, so it
			// registers no scripts or click binding of its own.
			if (collapsibleArea.getAutoHideWidth() != null) {
				buffer.append("<div id=\"" + collapsibleArea.getId() + "AutoShow\">\n");
				buffer.append(
					"<div id=\"" + collapsibleArea.getId() + "AudoShowDiv\"" + " class=\"" + openActionClass + "\"" + ">" + 
					getToggleLink(
						collapsibleArea.getId(), 
						"show", 
						collapsibleArea.getLinkTitle(),
						collapsibleArea.getTransitionAnimation(), 
						collapsibleArea.getAnimationDirection().charAt(0),  
						null, 
						tag,
						isActive,
						true
					) +
					"</div>"
				);
			}
			
			// The hide link sits inside the area div, ahead of the content, so it is hidden
			// together with the area.
			if (collapsibleArea.isShowHideLinks()) {
				buffer.append(
					"<div id=\"" + collapsibleArea.getId() + "HideDiv\" class=\"" + closeActionClass + "\">" + 
						getToggleLink(
							collapsibleArea.getId(), 
							"hide", 
							collapsibleArea.getLinkTitle(), 
							collapsibleArea.getTransitionAnimation(), 
							collapsibleArea.getAnimationDirection().charAt(0),  
							null, 
							tag,
							isActive,
							false
						) + 
					"</div>"
				);
			}
			buffer.append(areaContent);
			buffer.append("</div>");
			
			// Closes the AutoShow wrapper. It has to come after the area's own closing div to keep
			// the nesting right.
			if (collapsibleArea.getAutoHideWidth() != null) {
				buffer.append("</div>");
			}
			
			if (collapsibleArea.getAutoHideWidth() != null) {
				// The extra show link is hidden by default. When the viewport is at most
				// autoHideWidth pixels wide, it becomes visible, the hide link and the
				// "dif<id>navbarInnerStage" element are hidden, and hovering the wrapper shows
				// that element again. For example, 800 gives "@media screen and (max-width:
				// 800px)".
				CSSDocumentContribution cssContrib = new CSSDocumentContribution(collapsibleArea.getId() + "CSSRules");
				
				cssContrib.addClass("div#" + collapsibleArea.getId() + "AutoShow #" + collapsibleArea.getId() + "AudoShowDiv {");
				cssContrib.addClass("    display: none;");
				cssContrib.addClass("}");
				
				cssContrib.addClass("@media screen and (max-width: " + collapsibleArea.getAutoHideWidth() + "px) {");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + " {");
				cssContrib.addClass("        width: inherit !important;");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow div#" + collapsibleArea.getId() + "HideDiv {");
				cssContrib.addClass("        display: none;");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow div#dif" + collapsibleArea.getId() + "navbarInnerStage {");
				cssContrib.addClass("        display: none;");
				cssContrib.addClass("        float: " + collapsibleArea.getAnimationDirection() + ";");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow #" + collapsibleArea.getId() + "AudoShowDiv {");
				cssContrib.addClass("        display: block;");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow:hover div#" + collapsibleArea.getId() + "HideDiv {");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow:hover div#dif" + collapsibleArea.getId() + "navbarInnerStage {");
				cssContrib.addClass("        display: block;");
				cssContrib.addClass("    }");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + "AutoShow:hover {");
				cssContrib.addClass("        display: block;");
				cssContrib.addClass("    }");
				cssContrib.addClass("}");
				tag.getContributions().addContribution(cssContrib);
			}

			// When the viewport is at most autoHideHeight pixels tall, the area and any element
			// with class "<id>close" are hidden.
			if (collapsibleArea.getAutoHideHeight() != null) {
				CSSDocumentContribution cssContrib = new CSSDocumentContribution(collapsibleArea.getId() + "CSSRules");
				
				cssContrib.addClass("@media screen and (max-height: " + collapsibleArea.getAutoHideHeight() + "px) {");
				cssContrib.addClass("    div#" + collapsibleArea.getId() + ", ." + collapsibleArea.getId() + "close {");
				cssContrib.addClass("        display: none;");
				cssContrib.addClass("    }");
				cssContrib.addClass("}");
				tag.getContributions().addContribution(cssContrib);
			}
		} else {
			// Outside the rich-client mode, the content is always visible, with no links, CSS
			// rules or scripts.
			buffer.append("<div id=\"" + collapsibleArea.getId() + "\"" + (collapsibleArea.getCssClass() != null ? "class=\"" + collapsibleArea.getCssClass() + "\"" : "") + ">");
			buffer.append(areaContent);
			buffer.append("</div>");
		}
		
		return buffer.toString();
	}

	/**
	 * Builds the toggle link for a collapsable area.
	 * 
	 * @param targetAreaID
	 * @param actionType
	 * @param linkTitle
	 * @param transitionAnimation
	 * @param animationOrigin
	 * @param cssClass
	 * @param tag
	 * @return the generated link HTML
	 */
	public static String getToggleLink(String targetAreaID, String actionType, String linkTitle, TransitionAnimation transitionAnimation, Character animationOrigin, String cssClass, AbstractInnerDIFTag tag) {
		// Reads the area's state from the session and always registers the scripts.
		return getToggleLink(targetAreaID, actionType, linkTitle, transitionAnimation, animationOrigin, cssClass, tag, isAreaActive(tag, targetAreaID), false);
	}

	/**
	 * Builds the toggle link for a collapsable area.
	 * 
	 * @param targetAreaID
	 * @param actionType
	 * @param linkTitle
	 * @param transitionAnimation
	 * @param animationOrigin
	 * @param cssClass
	 * @param tag
	 * @param isActive
	 * @param noJavaScript
	 * @return the generated link HTML
	 */
	public static String getToggleLink(String targetAreaID, String actionType, 
			String linkTitle, TransitionAnimation transitionAnimation, Character animationOrigin, 
			String cssClass, ITagExecutionContext tag, boolean isActive, boolean noJavaScript) {
		
		StringBuffer buffer = new StringBuffer();

		if (UILevel.RICH_CLIENT.equals(tag.getUILevel()) && PresentationConfiguration.getInstance().getCollapsibleAreas()) {
			String changeLinkJSCommand = null;
			
			// cssClass has the form "inactiveClass|activeClass". With the default "open|close", a
			// hidden area's link gets "open" and a shown area's link gets "close".
			String cssClasses[] = new String[] {null, null};
			if (cssClass == null) {
				cssClasses = "open|close".split("\\|");
			} else {
				cssClasses = cssClass.split("\\|");
			}
			// A single value such as "foo" becomes {"foo", null}, so the link has no class while
			// the area is active.
			if (cssClasses.length < 2) {
				cssClasses = new String[] {cssClasses.length > 0 ? cssClasses[0] : null, null};
			}
			
			// Toggle is the default
			if (actionType == null) {
				actionType = "toggle";
			}
			// Titles depend on the action type
			if (linkTitle == null) {
				// A missing title is looked up by action type ("show", "hide" or "toggle") in the
				// CollapsibleArea tag messages for the tag's language.
				linkTitle = AbstractDIFTag.getTagMessages(CollapsibleArea.class, tag.getLanguage()).get(actionType);
			}
			
			cssClass = isActive ? cssClasses[1]	: cssClasses[0];
			// A blank class is left out entirely instead of emitting an empty attribute.
			String cssClassParam = (cssClass != null && !"".equals(cssClass.trim()) ? " class=\"" + cssClass + "\"" : "");

			// transitionAnimation is only dereferenced for "show" links, because the && check
			// stops first, so other actions tolerate a null animation.
			boolean addExtraDIV = "show".equalsIgnoreCase(actionType) && transitionAnimation.equals(TransitionAnimation.GHOST);
			if (addExtraDIV) {
				buffer.append("<div>");
			}
			// The anchor id is the area id followed by the action, for example "menushow". The
			// click binding and the generated scripts find the link by this id.
			buffer.append("<a" + cssClassParam + " id=\"" + targetAreaID + actionType + "\" href=\"#\">");
			if ("toggle".equalsIgnoreCase(actionType)) {
				// A toggle title "Open|Close" shows "Open" while the area is hidden and "Close"
				// while it is shown. The generated command switches the text, and the class when
				// both classes exist, from <id>Animation.state after each click. A title without
				// "|" stays fixed.
				String links[] = linkTitle.split("\\|");
				if (links.length > 1) {
					buffer.append(isActive ? links[1] : links[0]);
					changeLinkJSCommand = "    with (Ext.get('" + targetAreaID + actionType + "').dom) {\n";
					changeLinkJSCommand += "        innerHTML = (" + targetAreaID + "Animation.state ? '" + links[1] + "' : '" + links[0] + "')\n";
					if (cssClasses[0] != null && cssClasses[1] != null) {
						changeLinkJSCommand += "        className = (" + targetAreaID + "Animation.state ? '" + cssClasses[1] + "' : '" + cssClasses[0] + "')\n";
					}
					changeLinkJSCommand += "    }\n";
				} else {
					buffer.append(linkTitle);
				}
			} else {
				// For show and hide links, each click flips the "<id>ShowDiv" element between none
				// and block, so the show link appears exactly when the area is collapsed.
				changeLinkJSCommand = "    with (Ext.get('" + targetAreaID + "ShowDiv').dom.style) {visibility = 'visible'; display = (display == 'none' ? 'block' : 'none');}\n";
				buffer.append(linkTitle);
			}
			buffer.append("</a>");
			if (addExtraDIV) {
				buffer.append("</div>");
			}
			
			// When noJavaScript is true, no script, effect or click binding is registered; only
			// the anchor markup is returned.
			if (!noJavaScript) {
				StringBuffer	jsBuffer = new StringBuffer();
				// The shared function sends the area id, the animator's state and the tag's
				// security token to the toggleArea endpoint, so the state can be restored on later
				// pages through isAreaActive. It goes into the head under the name "toggleArea".
				jsBuffer.append("function toggleCollapsibleArea(areaID,toggleAnimator) {\n");
				jsBuffer.append("    Ext.Ajax.request({\n");
				jsBuffer.append("        url: 'ajax/difservicesutil/toggleArea',\n");
				jsBuffer.append("        params: {securityToken: '" + tag.getSecurityToken() + "', areaID: areaID, state: toggleAnimator.state}\n");
				jsBuffer.append("    });\n");
				jsBuffer.append("}");
				JavaScriptDocumentContribution jsContrib = new JavaScriptDocumentContribution("toggleArea");

				jsContrib.addJavaScriptSnippet(jsBuffer.toString());
				jsContrib.setScope(ScriptletScope.HEAD);
				tag.getContributions().addContribution(jsContrib);

				jsBuffer = new StringBuffer();
				// Each link has its own handler named toggleCollapsibleArea<id><action>. A "show"
				// handler toggles the animation itself before the state is sent.
				jsBuffer.append("function toggleCollapsibleArea" + targetAreaID + actionType + "() {\n");
				if ("show".equalsIgnoreCase(actionType)) {
					jsBuffer.append("    " + targetAreaID + "Animation.toggle();\n");
				}
				jsBuffer.append("    toggleCollapsibleArea('" + targetAreaID + "', " + targetAreaID + "Animation);\n");
				if (changeLinkJSCommand != null) {
					jsBuffer.append(changeLinkJSCommand);
				}
				// Only the "extjs4" API gets the delayed layout refresh after the area changes
				// size.
				if (tag.getWebUIJavascriptAPI().getApiID().equals("extjs4")) {
					jsBuffer.append("    dif.LayoutManager.refreshLayouts({delay: 500})\n");
				}
				jsBuffer.append("}");
				jsContrib = new JavaScriptDocumentContribution();
				jsContrib.addJavaScriptSnippet(jsBuffer.toString());
				jsContrib.setScope(ScriptletScope.ON_LOAD);
				tag.getContributions().addContribution(jsContrib);
				
				// Gets show/hide effect contributions from the JavaScript API implementation for
				// this area and anchor, with the starting state and animation origin.
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getFXShowHide(tag.getWebUIModeDescriptor(), targetAreaID, targetAreaID + actionType, targetAreaID, transitionAnimation, isActive, animationOrigin));
				// Binds the anchor's click event to this link's handler function.
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), targetAreaID + actionType, "click", "toggleCollapsibleArea" + targetAreaID + actionType));
			}
		}
		return buffer.toString();
	}
	
	/**
	 * The session key is the area id followed by "AreaState". A missing value means shown;
	 * otherwise the area is shown only if the value's string form equals "true", ignoring case.
	 * For example, Boolean.FALSE or "no" both give hidden.
	 */
	protected static boolean isAreaActive(AbstractInnerDIFTag tag, String areaID) {
		Object state = tag.getDIFSession().getAttribute(areaID + "AreaState");
		boolean isActive = (state == null ? true : state.toString().equalsIgnoreCase("true"));
		return isActive;
	}
}
