/*
 * Builds the HTML markup for a menu tag from a MenuDefinition and its tree of MenuItemObject
 * entries, up to three levels deep. getMenu picks the wrapper classes and title tag from the
 * layout type, opens the container, walks the items and closes the container, and hands each
 * single entry to getLinkHTML. getLinkHTML decides visibility by group membership and stage access
 * and renders a link, a plain label or nothing. It returns an empty string for hidden entries so
 * callers can count what was really rendered. Both methods push CSS and JavaScript contributions
 * into the tag execution context and write defaults and computed values back into the item beans
 * they render.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.MenuLayoutType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MenuItemObject;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.TransitionAnimation;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.MenuDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Has no fields; all state travels through the execution context and the item beans.
 */
public class MenuHTMLGenerator {

    /**
     * Uses the item's own id as the HTML element id; that id may be null, and the JavaScript
     * branch below replaces a null id with a generated one.
     */
    private static String getLinkHTML(ITagExecutionContext tagExecContext, MenuDefinition menuDefinition, MenuItemObject item) throws ConfigurationException {
        return getLinkHTML(tagExecContext, menuDefinition, item, item.getId());
    }

    /**
     * Returns one item's markup: raw content when set, otherwise a link inside li (or followed by
     * br in NO_LAYOUT), a plain label, or an empty string when the item is hidden or its stage
     * cannot be found. Callers compare the result with the empty string to count rendered items,
     * so hidden cases must keep returning exactly empty.
     */
    private static String getLinkHTML(ITagExecutionContext tagExecContext, MenuDefinition menuDefinition, MenuItemObject item, String elementID) throws ConfigurationException {
        // Preset content bypasses every check below, including group access, and is returned as
        // is.
        if (item.getContent() != null) {
            return item.getContent();
        } else {
            boolean showItem = true;
            // A null active flag counts as active; only an explicit false makes the item inactive.
            boolean isActive = item.getActive() == null || item.getActive();
            String cssClass = "";
            if (item.getCssClass() != null)
            	cssClass = " class=\"" + item.getCssClass() + "\"";

            // The access list is a comma separated set of group ids, and the item shows if the
            // logged user is in any of them, e.g. 'admins,editors' with user groups {editors}
            // shows it. Entries are not trimmed, so 'admins, editors' looks for ' editors'.
            // Anonymous users never see a restricted item.
            if (item.getGroupListAccess() != null) {
                if (tagExecContext.isLogged()) {
                    Set<String> userGroups  = tagExecContext.getLoggedUserGroupIDs();
                    String[] groups         = item.getGroupListAccess().split(",");
                    showItem                = false;
                    for (String group : groups) {
                        if (userGroups.contains(group)) {
                            showItem = true;
                            break;
                        }
                    }

                } else {
                    showItem = false;
                }
            }
            if (showItem) {
                StringBuffer buffer = new StringBuffer();

                // A link is written only for an active, linkable item, and a parent with sub links
                // needs its own URL or stage to get one; otherwise the else branch renders just
                // its label.
                if (isActive && !item.isNoLink() && (!item.hasSubLinks() || item.getUrl() != null || item.getStageID() != null)) {
                    if (item.getUrl() != null) {
                        String classAttr = "";
                        // An unset new-window flag is derived from whether the URL is external and
                        // stored on the item, so later renders reuse it.
                        if (item.getNewWindow() == null) {
                            item.setNewWindow(item.isExternalURL());
                        }
                        if (item.getNewWindow()) {
                            if (MenuLayoutType.NAVBAR.equals(menuDefinition.getLayout())) {
                                classAttr = " target=\"blank\" class=\"externalinkmenu\"";
                            } else {
                                classAttr = " target=\"blank\" class=\"externalink\"";
                            }
                        }

                        //Convert JS URL to event
                        if (item.getUrl().toLowerCase().startsWith("js:") || item.getUrl().toLowerCase().startsWith("javascript:")) {
                            // A URL like 'js:doIt()' becomes a click handler: the text after the
                            // first colon, here 'doIt()', is emitted as a function named after the
                            // element id plus 'Click' and attached to the element's click event,
                            // and the URL is replaced by '#'. Because the item keeps '#',
                            // rendering the same item again registers no handler.
                            if (elementID == null) {
                                elementID       = tagExecContext.getComponentGeneratedId();
                            }
                            tagExecContext.getContributions().addJavaScriptCodeSnippet(elementID + "Click = function() {" + item.getUrl().substring(item.getUrl().indexOf(':') + 1) + "}");
                            tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tagExecContext.getWebUIModeDescriptor(), elementID, "click", elementID + "Click"));
                            item.setUrl("#");
                        }

                        // The label is passed as both link text and title; classAttr carries only
                        // the target and external-link class, while the item CSS class goes on the
                        // surrounding li.
                        String linkStr = TagLibUtils.getLink(tagExecContext, elementID, item.getUrl(), item.getLabel(), item.getLabel(), classAttr, tagExecContext.getTabIndexAttribute(), item.getPopup());

                        if (MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                            buffer.append(linkStr + "<br/>");
                        } else {
                            buffer.append("<li" + cssClass + ">" + linkStr + "</li>");
                        }
                    } else {
                        IStage stage = null;
                        // An item with neither URL nor stage falls back to the home stage id,
                        // which is written back to the item.
                        if (item.getStageID() == null) {
                            item.setStageID(HTTPControllerConfiguration.getInstance().getHomeStageID());
                        }
                        stage = AbstractDIFTag.getDemManager().getStage(item.getStageID());
                        // An unknown stage returns empty before the tooltip is appended, so the
                        // item is dropped entirely.
                        if (stage == null)
                            return "";

                        // A missing label comes from the stage's 'title' message in the current
                        // language, then from the stage name, and is stored on the item.
                        if (item.getLabel() == null) {
                            String stageTitle = stage.getMessageForLanguage(tagExecContext.getLanguage(), "title");
                            if (StringUtils.isNotBlank(stageTitle))
                                item.setLabel(stageTitle);
                            else
                                item.setLabel(stage.getName());
                        }

                        // Without access the item is shown as plain text only when
                        // showWithoutAccess is set; otherwise nothing is appended, though a
                        // tooltip is still added below and makes the result non empty.
                        if (tagExecContext.hasAccessToStage(stage.getID())) {
                            String linkStr = TagLibUtils.getLink(tagExecContext, elementID, AbstractDIFTag.getStageLinkWithParameters(item.getStageID(), item.getParameters()), item.getLabel(), item.getLabel(), "", tagExecContext.getTabIndexAttribute(), item.getPopup());

                            if (MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                                buffer.append(linkStr + "<br/>");
                            } else {
                                buffer.append("<li" + cssClass + ">" + linkStr + "</li>");
                            }
                        } else if (item.isShowWithoutAccess()) {
                            if (MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                                buffer.append(item.getLabel() + "<br/>");
                            } else {
                                buffer.append("<li" + cssClass + ">" + item.getLabel() + "</li>");
                            }
                        }
                    }
                } else {
                    // Inactive, no-link or URL-less parent items render as text; NO_LAYOUT wraps
                    // the text in a span so the item CSS class still applies.
                    if (MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                        buffer.append("<span" + cssClass + ">" + item.getLabel() + "</span><br/>");
                    } else {
                        buffer.append("<li" + cssClass + ">" + item.getLabel() + "</li>");
                    }
                }
                // The tooltip is appended after the entry as a paragraph, outside the li.
                if (item.getTooltip() != null) {
                    buffer.append("<p>"+item.getTooltip()+"</p>");
                }
                return buffer.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Builds the whole menu: container and title, then the items, then the closing tags, and
     * returns an empty buffer when no item produced output. Core component CSS is contributed
     * first and remains even when the menu turns out empty.
     */
    public static StringBuffer getMenu(ITagExecutionContext tagExecContext, MenuDefinition menuDefinition) throws ConfigurationException {
        tagExecContext.getContributions().addContributions(AbstractDIFTag.getWebUIStyleProvider().getCSSCoreComponentsStyle());

        StringBuffer buffer         = new StringBuffer();

        if (menuDefinition.getEditable()) {
        }

        // Layout defaults, replaced by the chain below: MAIN gives 'menu mainmenu', NAVBAR gives
        // 'box' with an h2 of class 'menutitle', and BOTTOM_MENU gives 'column' with a p title.
        // Layouts not listed keep 'menu' and h4.
        String cssClassList         = "menu";
        String titleTag     = "h4";
        String titleClass   = "";
        // The container id is derived from the menu name, so two menus with the same name on a
        // page share ids.
        String menuContainerID = menuDefinition.getName() + "MenuContainer";

        if (MenuLayoutType.NAVBAR.equals(menuDefinition.getLayout())){
        	cssClassList = "box";
        	titleTag = "h2";
        	titleClass = "menutitle";
        } else if (MenuLayoutType.MAIN.equals(menuDefinition.getLayout())) {
            cssClassList += " mainmenu";
        } else if (MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
        	cssClassList = "topmenu topmenuContainer";
        } else if (MenuLayoutType.BOTTOM_MENU.equals(menuDefinition.getLayout())) {
        	cssClassList = "column";
        	titleTag = "p";
        } else if (MenuLayoutType.MAIN_SMALL_BOXES.equals(menuDefinition.getLayout()) ||
                MenuLayoutType.MAIN_LARGE_BOXES.equals(menuDefinition.getLayout())) {
        	cssClassList = "";
        }

        // The definition class is appended after a space, so the box layouts, which cleared the
        // list, end up with a leading space, e.g. ' x'.
        if(menuDefinition.getCssClass() != null) {
        	cssClassList += " " + menuDefinition.getCssClass();
        }

        // NO_LAYOUT writes no container at all, which is why its closing tags are skipped at the
        // end too. TOP_MENU wraps the container in an outer div and a nav, which are closed after
        // the items.
        if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
        	if(MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
        		buffer.append("<div class=\"topmenuWrapper\">");
        		buffer.append("<nav id=\"" + menuContainerID + "Nav\" class=\"topmenuNav\">");
        	}
        	buffer.append("<div id=\"" + menuContainerID + "\" class=\"" + cssClassList + "\">");
        	// A non blank pulse text adds a badge block at the top of the container.
        	String pulseText = menuDefinition.getPulseText();
    		if(StringUtils.isNotBlank(pulseText)) {
	    		buffer.append("<div class=\"pulse-icon\">");
	    		buffer.append("<div class=\"pulse-badge\">");
	    		buffer.append("<div class=\"pulse-orbit\"></div>");
	    		buffer.append("<div class=\"pulse-nucleus\">" + pulseText + "</div>");
	    		buffer.append("</div>");
	    		buffer.append("</div>");
    		}
        }
        // MAIN_SMALL_BOXES prints its title inside its own list further down instead.
        if (menuDefinition.getTitle() != null && !"".equals(menuDefinition.getTitle())
        		&& !MenuLayoutType.MAIN_SMALL_BOXES.equals(menuDefinition.getLayout())) {
        	buffer.append("<" + titleTag + (StringUtils.isNotBlank(titleClass) ? " class=\"" + titleClass + "\"" : "") + " > " + menuDefinition.getTitle() + " </" + titleTag + ">");
        }

        // The alt text is 'Icon', followed by the title when one exists.
        if (menuDefinition.getIconImage() != null) {
        	buffer.append("<div class=\"iconmenu\"><img alt=\"Icon" + (menuDefinition.getTitle() == null ? "" : " " + menuDefinition.getTitle()) + "\" src=\"" + menuDefinition.getIconImage() + "\"></div>");
        }

        // Counts entries that produced output; zero makes the method discard everything built so
        // far. temp is shared across loop iterations, and each branch sets it before it is read.
        int renderedMenuItems   = 0;
        String temp             = "";
        List<MenuItemObject> items = menuDefinition.getItems();

        // Small boxes open an extra div and a list whose first li is the title split on '|' into
        // two spans, e.g. 'Main|Area' gives 'Main' and 'Area'. MAIN_LARGE_BOXES opens no list
        // because every item gets its own box.
        if (MenuLayoutType.MAIN_SMALL_BOXES.equals(menuDefinition.getLayout())) {
        	buffer.append("<div id=\"menuBOXSmall\">\n");
        	buffer.append("<ul>");

        	if (StringUtils.isNotBlank(menuDefinition.getTitle())) {
        		String [] labelParts = menuDefinition.getTitle().split("\\|");
        		buffer.append("<li class=\"title\"><span class=\"fontfirstlevel\">" + labelParts[0] + "</span>\n");
        		if(labelParts.length > 1)
        			buffer.append("<span class=\"fontsecondlevel\">" + labelParts[1] + "</span></li>");
        	}

        } else if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout()) &&
                !MenuLayoutType.MAIN_LARGE_BOXES.equals(menuDefinition.getLayout())) {
        	buffer.append("<ul>");
        }

        // Null entries are skipped. The box layouts handle every item in their own branch and
        // continue, so column breaks and nested sub menus apply only to the other layouts.
        for (MenuItemObject item: items) {

            if (item == null)
                continue;

            String itemCSSClass = StringUtils.isBlank(item.getCssClass()) ? "" : " class=\"" + item.getCssClass() + "\"";

            // Each item becomes a box with a two-part label split on '|', an optional description
            // and a button list. Every box counts as rendered even when its buttons come out
            // empty.
            if (MenuLayoutType.MAIN_LARGE_BOXES.equals(menuDefinition.getLayout())) {
            	buffer.append("<div id=\"menuBOX\"" + itemCSSClass + ">\n");

            	if (StringUtils.isNotBlank(item.getLabel())) {
            		String [] labelParts = item.getLabel().split("\\|");
            		buffer.append("<span class=\"fontfirstlevel\">" + labelParts[0] + "</span>\n");
            		if(labelParts.length > 1)
            			buffer.append("<span class=\"fontsecondlevel\">" + labelParts[1] + "</span>\n");
            	}

            	if (StringUtils.isNotBlank(item.getDescription())) {
            		buffer.append("<p class=\"description\">" + item.getDescription() + "</p>\n");
            	}

            	boolean isActive = item.getActive() == null || item.getActive();

            	// Sub items become numbered buttons, with the CSS class overwritten as
            	// 'menuBOXbutton1', 'menuBOXbutton2' and so on, followed by the menu class; the
            	// new class stays on the sub item bean.
            	if(item.hasSubLinks()) {
            		buffer.append("<div class=\"centertwobuttons" + (isActive ? "" : " inactive") + "\"><ul>\n");
            		int countButton = 1;
            		for (MenuItemObject subItem : item.getSubItems()) {
            			subItem.setCssClass("menuBOXbutton" + countButton++ + " " + StringUtils.nvl(menuDefinition.getCssClass(), ""));
            			String link = getLinkHTML(tagExecContext, menuDefinition, subItem);
            			buffer.append(link);
            		}
            	} else {
            		buffer.append("<div class=\"centerbuttons" + (isActive ? "" : " inactive") + "\"><ul>\n");
            		// An item without sub links becomes a single button whose label is permanently
            		// replaced by the 'accessHere' tag message.
            		item.setLabel(tagExecContext.getTagMessage("accessHere"));
            		String link = getLinkHTML(tagExecContext, menuDefinition, item);
            		buffer.append(link);
            	}
            	buffer.append("</ul></div>\n");
            	buffer.append("</div>\n");
            	renderedMenuItems++;

            	continue;
            } else if (MenuLayoutType.MAIN_SMALL_BOXES.equals(menuDefinition.getLayout())) {
            	// Small boxes render the item itself with its class set to 'active' or 'inactive'
            	// followed by any own class, e.g. 'active big'. The result is written back to the
            	// item, so a repeat render prepends the state again. The counter grows even if
            	// getLinkHTML returns empty.
            	List<String> cssClassListCompilation = new ArrayList<String>();
            	boolean isActive = item.getActive() == null || item.getActive();
                cssClassListCompilation.add(isActive ? "active" : "inactive");
            	if(StringUtils.isNotBlank(item.getCssClass()))
            		cssClassListCompilation.add(item.getCssClass());

            	item.setCssClass(CollectionUtils.listToSeparatedString(cssClassListCompilation, " "));
            	String link = getLinkHTML(tagExecContext, menuDefinition, item);
            	buffer.append(link);
            	renderedMenuItems++;

            	continue;
            }

            // A column break closes the current list and opens a new division list before the
            // item.
            if (item.isColumnBreak() && !MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout()))
            	buffer.append("</ul><ul class=\"menuareadivision\">");

            // A parent is built in a separate buffer and contribution list and committed only if
            // at least one sub item renders. A parent whose children are all hidden disappears
            // together with its show/hide script.
            if (item.hasSubLinks()) {

            	int subItemsRendered    = 0;
                StringBuffer subMenuBuffer  = new StringBuffer();
                List<IDocumentContribution> subMenuContribs  = new ArrayList<IDocumentContribution>();

                // MAIN renders the parent as a normal entry followed by a nested submenu list.
                if (MenuLayoutType.MAIN.equals(menuDefinition.getLayout())) {
                    subMenuBuffer.append(getLinkHTML(tagExecContext, menuDefinition, item));
                    subMenuBuffer.append("<ul class=\"submenu\">");
                } else if (menuDefinition.getDynamicSubMenus()) {
                	if (MenuLayoutType.NAVBAR.equals(menuDefinition.getLayout())) {
	                	// The trigger uses the item id or a generated one, and the list always
	                	// gets a generated id so the effect can address it.
	                	String linkID       = StringUtils.nvl(item.getId(), tagExecContext.getComponentGeneratedId());
	                    String submenuID    = tagExecContext.getComponentGeneratedId();

	                    subMenuBuffer.append("<li><a href=\"#\" id=\"" + linkID + "\">" + item.getLabel() + "</a></li>");
	                    subMenuBuffer.append("  <ul id=\"" + submenuID + "\" class=\"submenunavbar\" style=\"display: none\">");
	                    subMenuContribs.addAll(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getFXShowHide(tagExecContext.getWebUIModeDescriptor(), submenuID, linkID, linkID, TransitionAnimation.SLIDE, false, null));
                	} else if (MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
	                	String linkID       = StringUtils.nvl(item.getId(), tagExecContext.getComponentGeneratedId());
	                    String submenuID    = tagExecContext.getComponentGeneratedId();
	                    subMenuBuffer.append("<li><a href=\"#\" id=\"" + linkID + "\">" + item.getLabel() + "</a>");
	                    subMenuBuffer.append("<div id=\"" + submenuID + "Container\" class=\"dropdownbox\" style=\"display: none;\">");
	                    subMenuBuffer.append("<ul id=\"" + submenuID + "\" class=\"submenunavbar\">");
	                    subMenuContribs.addAll(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getFXShowHide(tagExecContext.getWebUIModeDescriptor(), submenuID, linkID, linkID, TransitionAnimation.SHOW, false, null));
                	}

                } else {

                    // Static sub menus render the parent entry and, except in NO_LAYOUT, open the
                    // nested list.
                    subMenuBuffer.append(getLinkHTML(tagExecContext, menuDefinition, item));

                    if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                    	subMenuBuffer.append("<ul class=\"submenunavbar\">");
                    }
                }

                for (MenuItemObject subItem : item.getSubItems()) {

                     // A sub item column break closes and reopens the nested list with the
                     // division class.
                     if (subItem.isColumnBreak() && !MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                    	 subMenuBuffer.append("</ul><ul class=\"menuareadivision submenunavbar\">");
                     }

                     // A third level is rendered like the second: TOP_MENU heads it with a plain
                     // title paragraph, other layouts with the sub item's own entry. It counts
                     // only when at least one sub-sub item renders.
                     if (subItem.hasSubLinks()) {

                         int subSubItemsRendered         = 0;
                         StringBuffer subSubMenuBuffer   = new StringBuffer();

                         if (MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
                        	 subSubMenuBuffer.append("<p class=\"submenutitle\">" + subItem.getLabel() + "</p>");
                         } else {
                        	 subSubMenuBuffer.append(getLinkHTML(tagExecContext, menuDefinition, subItem));
                         }

                         if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                          	subSubMenuBuffer.append("<ul class=\"subsubmenunavbar\">");
                        }

                          for (MenuItemObject subSubItem : subItem.getSubItems()) {

                            String tempSubSubMenu = getLinkHTML(tagExecContext, menuDefinition, subSubItem);

                            if (!"".equals(tempSubSubMenu)){
                              subSubItemsRendered++;
                              subSubMenuBuffer.append(tempSubSubMenu);
                            }

                          }

                          if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                          	subSubMenuBuffer.append("</ul>");
                          }

                          // Setting temp to empty here keeps a fully hidden third level from being
                          // counted or appended.
                          if(subSubItemsRendered > 0) {
                              temp = subSubMenuBuffer.toString();
                          } else {
                              temp = "";
                          }

                     } else {

                         temp = getLinkHTML(tagExecContext, menuDefinition, subItem);

                     }

                     // Only non empty results count, which relies on getLinkHTML returning exactly
                     // empty for hidden entries.
                     if (!"".equals(temp)){
                      subItemsRendered++;
                      subMenuBuffer.append(temp);
                     }

                }

                if (subItemsRendered > 0) {

                      // The closing tags mirror what was opened: dynamic TOP_MENU sub menus close
                      // the list, the dropdown div and the trigger li, and other laid-out menus
                      // close only the list.
                      if (menuDefinition.getDynamicSubMenus() &&
                              MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
                          subMenuBuffer.append("</ul></div></li>");
                      } else if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
                          subMenuBuffer.append("</ul>");
                      }

                     buffer.append(subMenuBuffer);
                     tagExecContext.getContributions().addContributions(subMenuContribs);
                     renderedMenuItems++;
                }

            } else {

                 // A plain item counts only when getLinkHTML returned markup.
                 temp = getLinkHTML(tagExecContext, menuDefinition, item);

                 if (!"".equals(temp)) {

                  renderedMenuItems++;
                  buffer.append(temp);
                 }
            }

        }

        if (renderedMenuItems > 0) {
            if (!MenuLayoutType.NO_LAYOUT.equals(menuDefinition.getLayout())) {
            	// Large boxes opened no list, so only the container div closes. Small boxes also
            	// close their inner div. TOP_MENU closes the nav, adds left and right scroll
            	// buttons, then closes the outer wrapper div.
            	buffer.append((MenuLayoutType.MAIN_LARGE_BOXES.equals(menuDefinition.getLayout()) ? "" : "</ul>") + "</div>");
            	if(MenuLayoutType.MAIN_SMALL_BOXES.equals(menuDefinition.getLayout()))
            		buffer.append("</div>");
            	if(MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {
                	buffer.append("</nav>");
                	buffer.append("<button id=\"pnAdvancerLeft\" class=\"pn-Advancer pn-Advancer_Left\" type=\"button\">\n");
					buffer.append("    <svg class=\"pn-Advancer_Icon\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 551 1024\"><path d=\"M445.44 38.183L-2.53 512l447.97 473.817 85.857-81.173-409.6-433.23v81.172l409.6-433.23L445.44 38.18z\"/></svg>\n");
					buffer.append("</button>\n");
					buffer.append("<button id=\"pnAdvancerRight\" class=\"pn-Advancer pn-Advancer_Right\" type=\"button\">\n");
					buffer.append("    <svg class=\"pn-Advancer_Icon\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 551 1024\"><path d=\"M105.56 985.817L553.53 512 105.56 38.183l-85.857 81.173 409.6 433.23v-81.172l-409.6 433.23 85.856 81.174z\"/></svg>\n");
					buffer.append("</button>\n");
                	buffer.append("</div>");
            	}
            }
            // Dynamic top menus also contribute the top menu script bound to the container id.
            if (menuDefinition.getDynamicSubMenus() &&
                    MenuLayoutType.TOP_MENU.equals(menuDefinition.getLayout())) {

                tagExecContext.getContributions().addContributions(tagExecContext.getWebUIJavascriptAPI().getAPIImpl().getTopMenu(tagExecContext, menuDefinition, menuContainerID, "div"));

            }
        } else {
            // With nothing rendered the buffer is replaced, dropping the container, title and icon
            // markup; the CSS contribution added at the start is kept.
            buffer = new StringBuffer();
        }

        return buffer;
    }

}
