/*
 * Builds an HTML table for a checklist definition whose items can nest to any depth. getCheckList
 * first scans the whole item tree for a required item and sets the definition's mandatory flag. It
 * then writes a header row and passes the top-level items to getItemListHTML. getItemListHTML
 * computes each item's number prefix and calls getItemHTML, which writes the item row and an
 * optional notes row, then recurses back into getItemListHTML for child items.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.CheckList;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.CheckListItemStatusType;

/*
 * HTML Generator for CHECKLIST
 */
public class CheckListHTMLGenerator {

	public static StringBuffer getCheckList(AbstractInnerDIFTag tag, CheckListDefinition checkList){
		// Depth-first scan using an explicit stack; each popped list is one level of some branch.
		Stack<List<CheckListItemDefinition>> lists = new Stack<List<CheckListItemDefinition>>();
		lists.add(checkList.getItems());
		
		// First we iterate through all the checklist, to see if there's any mandatory item
		while (!lists.isEmpty()) {
			for(CheckListItemDefinition item : lists.pop()){
				if(item.getRequired()){
					checkList.setHasMandatoryFields(true);
					// Clearing the stack before the break also ends the while loop, so the scan
					// stops at the first required item. The flag is only ever set to true here;
					// when no item is required it keeps its prior value.
					lists.clear();
					break;
				}
				if(item.getItems()!=null && !item.getItems().isEmpty()){
					lists.add(item.getItems());
				}
			} 
		}
		
		
		StringBuffer buffer = new StringBuffer();
		Map<String, String> checkListMessages = tag.getTagMessages(CheckList.class);
		
		buffer.append("<table class=\"checkListComponent tablelayoutform listlinks leftPad25 width100\">\n");
		buffer.append("<tbody><tr>\n");
		buffer.append("  <th class=\"hide\">" + checkListMessages.get("items") + "</th>\n");
		buffer.append("  <th class=\"hide\">" + checkListMessages.get("status") + "</th>\n");
		buffer.append("</tr>");
		
		buffer.append(getItemListHTML(tag, checkList.getItems(), null, checkList.getAutoBreak(), checkList.getAutoNumberPrefix()).toString() + "\n");
		
		// The note row needs both the flag, possibly set by the scan above, and a non-null note.
		if(checkList.getHasMandatoryFields() && checkList.getMandatoryNote() != null){
			buffer.append("<tr><td colspan=\"2\"><p><span class=\"must\">*</span>" + checkList.getMandatoryNote() + "</p></td></tr>\n");
		}
		
		buffer.append("</tbody></table>\n");
		
		return buffer;		
	}
	
		
	
	protected static StringBuffer getItemHTML(AbstractInnerDIFTag tag, CheckListItemDefinition item, String prefix, boolean autoBreak, boolean autoNumberPrefix){
		
		StringBuffer buffer = new StringBuffer();
		StringBuffer bufferComments = new StringBuffer();
		String itemPrefix = null;
		Map<String, String> checkListMessages = tag.getTagMessages(CheckList.class);
		
		if (item.getBreakBefore()) {
			buffer.append("<tr><td colspan=\"2\">\u00a0</td></tr>\n");
		}
		
		buffer.append("<tr>\n");
		//item = description column
		if(item.getStatus()==null){
			buffer.append("  <td class=\"bold width100 descriptionColumn\">");
		}
		else{
			buffer.append("  <td class=\"bold path rightPad20 width100 descriptionColumn\">");
		}
		// The item's own prefix overrides the computed one, and the chosen value is also what its
		// children inherit; with neither, no prefix or step icon is written and children get null.
		if(prefix!=null || item.getPrefix()!=null){
			if (item.getPrefix() != null) {
				itemPrefix = item.getPrefix();
			}
			else {
				itemPrefix = prefix;
			}
			buffer.append(itemPrefix);
			buffer.append("<img src=\""+TagLibUtils.getImageFolderPath()+"icon_nextstep_p.png\" class=\"valignmiddle\" alt=\"" + checkListMessages.get("stepIcon") + "\"/>");
		}
		
		//if there is a stageID, add a link to it with title
		
		if(item.getStageID()!=null){
			// A stage link takes precedence over a URL; only URL links get the external-link
			// marker span.
			buffer.append("<a tabindex=\"\" title=\"" + item.getTitle() + "\" href=\"" +	AbstractDIFTag.getStageLinkWithParameters(item.getStageID(), item.getStageParameters()) + "\">" + item.getTitle() + "</a>");
		}
		//else if there is a url (external or not), add a link to it
		else if(item.getUrl()!=null){
			buffer.append("<a tabindex=\"\" title=\"" + item.getTitle()+"\" href=\"" +item.getUrl() + "\">" + item.getTitle() + "</a><span class=\"externalink\"> </span>");
		}
		//else do not add any link
		else{
			buffer.append(item.getTitle());
		}
		
		//if it's mandatory, add the mandatory marker
		if(item.getRequired()){
			buffer.append("<span class=\"must\">*</span>");
		}
		
		HelpItem helpItem = null;
		// One generated id is fetched per item and shared by its help and error icons.
		String itemID = tag.getDocumentTag().getComponentGeneratedId();
		if(item.getHelpID()!=null){
			helpItem = tag.getDocumentTag().getHelpItems().getItem(item.getHelpID());
			buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHelpIconHTML(itemID, tag, helpItem.getShortDescription()));
		}
		
		// Called even when there is no error, with false as the last argument in that case.
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getErrorIconHTML(itemID, tag, item.getError(), item.getError()!=null));
		
		if(item.getTip()!=null && !item.getTip().trim().equals("")){
			bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), "leftPad35 marginZero", null));
		}
		if(helpItem!=null){
			bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(tag, helpItem.getShortDescription()));
		}
		if(item.getError()!=null){
			bufferComments.append(AbstractDIFTag.getWebUIHTMLGenerator().getErrorDescriptorHTML(tag, item.getError()));
		}
		
		buffer.append("</td>\n");
		
		// status column
		if(item.getStatus()==null){
			buffer.append("  <td></td>\n");
		}
		else{
			if(CheckListItemStatusType.VALID.equals(item.getStatus())){
				buffer.append("  <td class=\"width50px\"><img src=\"img/icon_check.png\" class=\"valignmiddle\" alt=\"" +checkListMessages.get("yes") + "\"/></td>\n");
			}
			else if(CheckListItemStatusType.INVALID.equals(item.getStatus())){
				buffer.append("  <td class=\"width50px\"><img src=\"img/icon_x.png\" class=\"valignmiddle\" alt=\""+checkListMessages.get("no") + "\"/></td>\n");
			}
			else if(CheckListItemStatusType.INFO.equals(item.getStatus())){
				buffer.append("  <td class=\"width50px\"><img src=\"img/icon_info_simple.png\" class=\"valignmiddle\" alt=\""+checkListMessages.get("status") + "\"/></td>\n");
			}
		}
		
		buffer.append("</tr>");
		
		// Tip, help text and error text go in a separate full-width row after the item row,
		// written only when at least one of them is present.
		if(bufferComments.length()>0){
			buffer.append("\n<tr><td colspan=\"2\">" + bufferComments.toString() + "</td></tr>");
		}
		
		//do recursive call, if there are items
		if(!item.getItems().isEmpty()){
			buffer.append(getItemListHTML(tag, item.getItems(), itemPrefix, autoBreak, autoNumberPrefix));
			
			// The spacer follows each child group, never a leaf item.
			if(autoBreak){
				buffer.append("<tr><td colspan=\"2\">&nbsp;</td></tr>\n");
			}
		}
	
		return buffer;
	}
	
	/**
	 * Numbers restart at 1 in each list and are formatted with at least two digits. A nested
	 * number is appended to the inherited prefix, so the first child of the second top-level item,
	 * if its parent has no own prefix, gets 02. 01.
	 */
	protected static StringBuffer getItemListHTML(AbstractInnerDIFTag tag, List<CheckListItemDefinition> items, String prefix, boolean autoBreak, boolean autoNumberPrefix){
		
		StringBuffer buffer = new StringBuffer();
		int number = 1;
		DecimalFormat df = new DecimalFormat("00");
		
		for(CheckListItemDefinition item : items){
			String calcPrefix = null;
			
			if (autoNumberPrefix) {
				calcPrefix = df.format(number++) + ". ";

				if (prefix != null) {
					calcPrefix = prefix + calcPrefix;
				}
			} 
			else {
				// Without auto numbering, the inherited prefix passes down unchanged.
				calcPrefix = prefix;
			}

			buffer.append(getItemHTML(tag, item, calcPrefix, autoBreak, autoNumberPrefix));
		}
		
		return buffer;
	}
}
