/*
 * Renders a flex container holding side-by-side blocks, each wrapped in a div whose classes come
 * from its layout settings. For every border, padding, width, max width and min width a block
 * sets, a CSS class named after that value is generated, registered on the tag as a document
 * contribution and added to the block's class list, so the HTML only references classes. Block
 * content is copied into the output unchanged.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideContentDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * <h1>SideBySideContentGenerator</h1>
 * 
 * Generates the html
 */
public class SideBySideContentGenerator {
	
	public static StringBuffer generateHTML(AbstractDIFTag tag, SideBySideContentDefinition definition) throws DataSetException{
			
		
		//cria o container e variaveis
		StringBuffer b = new StringBuffer();
		ArrayList<SideBySideBlockDefinition> blocks= definition.getSideBySideBlockDefinitions();
		
		//cria o CSS principal
		List<String> mainCssList = new ArrayList<>();
		String mainCss = "";
		mainCssList.add("sideBySideContainer");
		// getCssClass must not be null; an empty string adds no class. Class "news" with
		// single-line content gives "sideBySideContainer news displayflex"; without single line
		// the last class is displayflexwrap.
		if (!definition.getCssClass().isEmpty()) {
			mainCssList.add(definition.getCssClass());
		}		
		mainCssList.add(definition.getSingleLineContent()?"displayflex":"displayflexwrap");
		
		mainCss = CollectionUtils.listToSeparatedString(mainCssList, " ");
		b.append("<div id=\"" + definition.getId() + "\" class=\"").append(mainCss).append("\">");
		
		//itera os blocks e gera o HTML
		for(SideBySideBlockDefinition block:blocks) {
						
			//cria o CSS do bloco
			mainCssList = new ArrayList<>();
			// valign starts every block's list, so each block gets a class attribute.
			mainCssList.add("valign");
			if (!block.getCssClass().isEmpty()) {
				mainCssList.add(block.getCssClass());
			}
			
			CSSDocumentContribution contrib = null;
			String style = null;
			// Class names reuse the value: a left border of 2 yields class borderLeft2 with
			// "border-left: 2px solid"; the same pattern builds the borderRight, paddingLeft and
			// paddingRight classes.
			if(block.getBorderLeft() != null) {				
				contrib = new CSSDocumentContribution("borderLeft" + block.getBorderLeft());
				contrib.addClass(".borderLeft" + block.getBorderLeft() + " { border-left: " + block.getBorderLeft() + "px solid} ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("borderLeft"+block.getBorderLeft());
			}
			
			if(block.getBorderRight() != null) {				
				contrib = new CSSDocumentContribution("borderRight" + block.getBorderRight());
				contrib.addClass(".borderRight" + block.getBorderRight() + " { border-right: " + block.getBorderRight() + "px solid} ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("borderRight"+block.getBorderRight());
			}
		
			if(block.getPaddingLeft() != null) {				
				contrib = new CSSDocumentContribution("paddingLeft" + block.getPaddingLeft());
				contrib.addClass(".paddingLeft" + block.getPaddingLeft() + " { padding-left: " + block.getPaddingLeft() + "px} ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("paddingLeft"+block.getPaddingLeft());
			}
			
			if(block.getPaddingRight() != null) {				
				contrib = new CSSDocumentContribution("paddingRight" + block.getPaddingRight());
				contrib.addClass(".paddingRight" + block.getPaddingRight() + " { padding-right: " + block.getPaddingRight() + "px} ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("paddingRight"+block.getPaddingRight());
			}
			
			// A given width becomes the flex value, and toVariableName turns it into the class
			// suffix.
			if (StringUtils.isNotBlank(block.getWidth())) {				
				contrib = new CSSDocumentContribution("sideBySideBlockWidth"+StringUtils.toVariableName(block.getWidth()));
				contrib.addClass(".sideBySideBlockWidth"+StringUtils.toVariableName(block.getWidth()) + " { flex: " + block.getWidth() + " } ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("sideBySideBlockWidth"+StringUtils.toVariableName(block.getWidth()));
			}else {
				// Without a width, both paddings form the class name, and the left padding must be
				// non-null because longValue is called on it. Left padding 10 and right 4 give
				// class widthDefault10_4 with "flex: auto; padding-left: 15px; padding-right:
				// 4px;", the extra 5px going to the left.
				String widthDefaultClass = "widthDefault" + block.getPaddingLeft() + "_" + block.getPaddingRight();
				contrib = new CSSDocumentContribution(widthDefaultClass);			
				style = "flex: auto; padding-left: " + (5L + block.getPaddingLeft().longValue()) + "px; padding-right: " + block.getPaddingRight() +"px;" ;
				contrib.addClass("." + widthDefaultClass + " {" + style +"} ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add(widthDefaultClass);
			}
			
			if(block.getMaxWidth() != null) {				
				contrib = new CSSDocumentContribution("max-width" + block.getMaxWidth());
				// Numeric values get a px unit and others are used as written: "300" becomes
				// "max-width: 300px" while "50%" stays "50%"; overflow auto lets content scroll
				// past the limit.
				contrib.addClass(".max-width" + StringUtils.toVariableName(block.getMaxWidth()) + " { max-width: " + block.getMaxWidth() + (NumberUtils.isNumber(block.getMaxWidth())?"px":"") +"; overflow: auto; } ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("max-width"+StringUtils.toVariableName(block.getMaxWidth()));
			}
			
			if(block.getMinWidth() != null) {				
				contrib = new CSSDocumentContribution("min-width" + block.getMinWidth());
				// Min width follows the same unit rule, without the overflow setting.
				contrib.addClass(".min-width" + StringUtils.toVariableName(block.getMinWidth()) + " { min-width: " + block.getMinWidth() +  (NumberUtils.isNumber(block.getMinWidth())?"px":"") + " } ") ;
				tag.getContributions().addContribution(contrib);
				mainCssList.add("min-width"+StringUtils.toVariableName(block.getMinWidth()));
			}
			
			if (mainCssList.isEmpty()) {
				b.append("<div id=\"" + block.getId() + "\">");				
			} else {
				mainCss = CollectionUtils.listToSeparatedString(mainCssList, " ");
				b.append("<div id=\"" + block.getId() + "\" class=\"").append(mainCss).append("\">");
			}		
			
			// Content is appended without escaping, so it may carry its own markup.
			b.append(block.getContent());						
			
			b.append("</div>");		
		}
		
		b.append("</div>");		
		return b;
	}
}
