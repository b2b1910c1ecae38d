/*
 * Supplies CSS stylesheet contributions for the JSP UI: application-specific sheets build up in
 * one static list shared by all instances, while core component sheets are built fresh on each
 * call.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIStyle;
import pt.bratevex.dif.utils.http.HttpUtils;

public class WebUIStyleImpl implements IWebUIStyle {

	/**
	 * Static, so contributions added through any instance are seen by every instance.
	 */
	private static List<CSSDocumentContribution>	cssApplicationSpecificContributions	= new ArrayList<>();

	@Override
	public void addApplicationSpecificCSS(CSSDocumentContribution contribution)
	{
		// An order of 10 becomes 13 before storing; other orders are kept.
		if (contribution.getOrder() == 10)
		{
			contribution.setOrder(13);
		}
		WebUIStyleImpl.cssApplicationSpecificContributions.add(contribution);
	}

	@Override
	public List<CSSDocumentContribution> getApplicationSpecificCSS()
	{
		// Returns the shared list itself, so changes a caller makes affect later calls.
		return WebUIStyleImpl.cssApplicationSpecificContributions;
	}

	@Override
	public List<IDocumentContribution> getCSSCoreComponentsStyle()
	{
		List<IDocumentContribution> list = new ArrayList<>();
		// The version query string makes the URL change whenever HttpUtils.getVersion() does.
		list.add(new CSSDocumentContribution("css:core", "css/css_components.less?v=" + HttpUtils.getVersion(), 22));
		list.add(new CSSDocumentContribution("css:core_anim", "css/animate.css?v=" + HttpUtils.getVersion(), 22));
		// The animation sheet is added only when page animations are enabled, giving three entries
		// instead of two.
		if (PresentationConfiguration.getInstance().getPageAnimations())
		{
			list.add(new CSSDocumentContribution("css:coreAnim", "css/css_animation.less?v=" + HttpUtils.getVersion(), 22));
		}
		return list;
	}

	@Override
	public List<IDocumentContribution> getCSSFormStyle()
	{
		List<IDocumentContribution> list = new ArrayList<>();
		return list;
	}

	@Override
	public List<IDocumentContribution> getCSSGridStyle()
	{
		List<IDocumentContribution> list = new ArrayList<>();
		return list;
	}

	@Override
	public List<IDocumentContribution> getCSSHelpStyle()
	{
		List<IDocumentContribution> list = new ArrayList<>();
		return list;
	}

	@Override
	public List<IDocumentContribution> getCSSLayoutStyle()
	{
		List<IDocumentContribution> list = new ArrayList<>();
		return list;
	}
}
