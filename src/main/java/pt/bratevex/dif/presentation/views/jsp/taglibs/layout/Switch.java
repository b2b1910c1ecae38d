/*
 * Renders a switch as a group of radio buttons, one per Option, all using the tag id as their
 * name. The checked option is the one whose key equals the value attribute, or, when that is
 * blank, the value of the stage parameter named by the tag id. A per-switch CSS rule sizing the
 * labels is added as a document contribution. Nothing is written when the option list is empty.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.StringUtils;

/**
 * A tag to render a switcher for utilization in the application.
 * 
 */
public class Switch extends AbstractInnerDIFTag {

  private static final long serialVersionUID = 7514116117513299677L;
  
  private List<Option<? extends Object>> options;
  
  private String cls;
  
  private String value;
  
  private String onClick;
  
  
	@Override
	protected void cleanUp() {
		// Clears all attributes so a reused handler starts with no options and no selected value.
		super.cleanUp();
		value = null;
		onClick = null;
		options = null;
		cls = null;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void customDoEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {

			String value = null;
			String onClickEvent = "";

			// The parameter's value in the current stage context is used only when no explicit
			// value attribute was set.
			IParameter<?> param = getParameter(this.getId());
			if (StringUtils.isNotBlank(this.getValue())) {
				value = this.value;
			} else if (param != null) {
				value = param.getValueAsString(getStageInstance().getContext());
			}
			// The same onclick handler is placed on every radio button.
			if (StringUtils.isNotBlank(this.getOnClick())) {
				onClickEvent = " onclick=\"javascript:" + this.getOnClick() + "\"";
			}
			

		    
		    if (this.getOptions().size() > 0) {
		    	int total = this.getOptions().size();
		    	
				StringBuffer sb = new StringBuffer();
				sb.append(".switch-label"+this.getId()+" {");
				// Labels share the width equally minus three percent, using integer division: 3
				// options give 100/3 = 33, so 30%, and 4 options give 22%.
				sb.append(" width: " + ((100 / total) - 3) + "% !important; /*dinamico*/");
				sb.append("}");



				CSSDocumentContribution cssDocumentContribution = new CSSDocumentContribution();
				// The class name includes the tag id, so several switches on one page keep
				// separate widths.
				cssDocumentContribution.addClass(sb.toString());
				getContributions().addContribution(cssDocumentContribution);

				
				out.println("<div class=\"switch " + StringUtils.nvl(this.getCls(), "") + "\">");
				for (Option opt : this.getOptions()) {
					// Option keys serve as both radio ids and label targets, so they must be
					// unique on the page. The option whose key equals the selected value is
					// checked.
					out.println("<input type=\"radio\" id=\"" + opt.getKey() + "\" "+(opt.getKey().equals(value) ? "checked" : "")+" value=\""+opt.getValue()+"\" name=\""+this.getId()+"\" class=\"switch-input\"" + onClickEvent + ">");
					out.println("<label class=\"switch-label"+this.getId()+" switch-label"+opt.getKey()+" switch-label switch-label-off\" for=\""+opt.getKey()+"\">" + opt.getDescription() + "</label>");
				}
				out.println("</div>");
	        }
	    } catch (IOException e) {
	        throw new JspException(e);
	    } catch (ParameterException e) {
	        throw new JspException(e);
	    }	
	}
	
	public String getCls() {
	    return cls;
	}

	public void setCls(String cls) {
	    this.cls = cls;
	}
	

    public String getOnClick() {
	    return onClick;
	}


	public void setOnClick(String onClick) {
	    this.onClick = onClick;
	}


	public List<Option<? extends Object>> getOptions() {
	    return options;
	}


	public void setOptions(List<Option<? extends Object>> options) {
	    this.options = options;
	}


	public String getValue() {
	    return value;
	}


	public void setValue(String value) {
	    this.value = value;
	}

  
  
}
