/*
 * Builds the HTML of a news area made of a headline slider and a news list, both loaded from the
 * News data set or from queries supplied in the definition. generateHTML calls renderHeadlines and
 * renderNews, which fetch items through getHeadlines and getNews and share the filtering in
 * getCommonNews. Each render returns markup and registers an on-load script defining the numbered
 * click handlers, such as showNews2 or showHeadlines2, that its links call and that pass escaped
 * fields to showNewsDetail. generateHTML then picks wrapper classes from the definition's layout
 * flags and wraps only the non-blank parts.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.dem.managers.impl.model.data.News;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.FilterExtendedSQL;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.config.NewsConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class NewsAreaGenerator {

	/**
	 * A given query is used as is but for maxRecords, and the headline flag is then ignored.
	 * Otherwise the default query selects active, unarchived news of the current configuration,
	 * filtered by the headline flag.
	 */
	private static List<? extends IBeanAttributes> getCommonNews(AbstractDIFTag tag, Query<IBeanAttributes> query, Boolean headlines, Long maxRecords) 
			throws DataSetException, IdentityManagerException {
		
		// With a supplied query, the language, group and date filters below are also skipped, not
		// just the headline flag.
		if (query != null) {
			// The window runs from row 0 to maxRecords - 1, so maxRecords 5 passes (0, 4); a null
			// maxRecords applies no limit here.
			if (maxRecords != null) query.filterResults(0, maxRecords.intValue() - 1);
			return query.asList();
		} else {
			// The extended SQL filter maps placeholder start to field startDate and end to
			// expireDate and checks that today falls between them; nvl replaces a null date with
			// today, so news without a start or expire date counts as current. Rows are ordered by
			// importance order number ascending, then by newest start date and newest expire date.
			Query<News> queryNews = News.getDataSetInstance().query()
				.equals("headline", headlines.toString())
				.equals("archived", "false")
				.equals("active", "true")
				.addFilter( new FilterExtendedSQL(
					"trunc(sysdate) between nvl({start},trunc(sysdate)) and nvl({end},trunc(sysdate))",
					new String[] {"start", "startDate", "end", "expireDate"}) )
				.addJoin(News.FK().newsImportance(), JoinType.LEFT_OUTER_JOIN)
				.addJoin(News.FK().groups(), JoinType.LEFT_OUTER_JOIN)
				.sortBy(News.FK().newsImportance().ORDERNUMBER(), SortMode.ASCENDING)
				.sortBy("startDate", SortMode.DESCENDING)
				.sortBy("expireDate", SortMode.DESCENDING)
				.equals("configId", NewsConfiguration.getInstance().getConfigurationID());
		
			// The OR set keeps news with no language plus news whose language id equals the tag
			// language lowercased, e.g. "PT" matches "pt".
			queryNews.filterSet(ConditionOperator.OR).isNull("languageId").equals("languageId", tag.getLanguage().toLowerCase());
			
			// A logged user gets news joined to any of the user's groups; an anonymous visitor
			// gets only rows whose left-joined group id is null, that is news with no group.
			if(tag.isLogged())
				queryNews.in(News.FK().groups().ID(), new ArrayList<>(tag.getDIFSession().getUser().getGroupIDs()));
			else
				queryNews.isNull(News.FK().groups().ID());
			
			
				// Same window as the supplied-query branch: maxRecords 3 keeps rows 0 to 2.
				if (maxRecords != null) queryNews.filterResults(0, maxRecords.intValue() - 1);
				
				return queryNews.asList();
		}
	}
	
	/**
	 * Renders the news area with the headlines and the news.
	 * 
	 * @param tag
	 * @param pageContext
	 * @param definition
	 * @return the generated HTML
	 * @throws DataSetException
	 * @throws ConfigurationException
	 * @throws JspException
	 * @throws UnsupportedEncodingException
	 * @throws IdentityManagerException
	 */
	public static StringBuffer generateHTML(AbstractDIFTag tag, PageContext pageContext, NewsAreaDefinition definition)
			throws DataSetException, ConfigurationException, JspException, UnsupportedEncodingException, IdentityManagerException {

		// The NewsList stage, set to render immediately, is requested from the web UI generator
		// before any news markup is built.
		ComponentStageDefinition innerStage = new ComponentStageDefinition();
		innerStage.setStageID("NewsList");
		innerStage.setRenderImmediate(true);
		AbstractDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, tag, innerStage);

		StringBuffer b = new StringBuffer();
		
		// Each render call registers its own on-load script, so the click handler functions are
		// defined even for parts later left out of the output.
		String headlines = renderHeadlines(tag, definition);
		String news = renderNews(tag, definition, false);
		// Only the mini layout needs headline items re-rendered in article form; otherwise this
		// stays empty and no extra script is registered.
		String headlinesAsNews = definition.getMiniLayout() ? renderNews(tag, definition, true) : "";
		
		List<String> mainCssList = new ArrayList<>();
		String mainCss = "";
		// Without headlines the area is marked newsHorizontal; with headlines a configured minimum
		// height becomes a generated class, e.g. 300 yields class minHeight300 whose min-height
		// value comes from TagLibUtils.getWidth("300").
		if (StringUtils.isBlank(headlines))
			mainCssList.add("newsHorizontal");
		else {
			if (definition.getMinHeight() != null) {
				tag.getContributions().addContribution(new CSSDocumentContribution().addClass(
						".minHeight" + definition.getMinHeight() + "{" +
						"min-height:" + TagLibUtils.getWidth(definition.getMinHeight().toString()) + ";" +
						"}"));
				mainCssList.add("minHeight" + definition.getMinHeight());
			}
		}
		
		if (!mainCssList.isEmpty())
			mainCss = CollectionUtils.listToSeparatedString(mainCssList, " ");
		
		// Nothing is emitted when both headlines and news are empty. headlinesAsNews alone never
		// opens the area.
		if (StringUtils.isNotBlank(headlines) || StringUtils.isNotBlank(news)) {
			
			// Wrapper class: mini layout with both images and headlines disabled gets
			// newsMenuContext, any other mini layout gets newsAreaBox, and the standard layout
			// gets newsArea; mainCss is appended in each case.
			if (definition.getMiniLayout() && !(definition.getNoImages() && definition.getNoHeadlines()))
				b.append("<div class=\"" + "newsArea_mini newsAreaBox " + mainCss + "\">");
			else if (definition.getMiniLayout() && definition.getNoImages() && definition.getNoHeadlines()) {
				b.append("<div class=\"" + "newsArea_mini newsMenuContext " + mainCss + "\">");
			} else {
				b.append("<div class=\"" + (  "newsArea " + mainCss ) + "\">");
			}
			
			if (StringUtils.isNotBlank(headlines)) {
				// The news area script contributions are added whenever headlines exist, even when
				// noHeadlines hides the slider markup below.
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getNewsArea(tag, definition));
				if (!definition.getNoHeadlines()) {
					if (definition.getMiniLayout()) {
						b.append("  <div class=\"" + ("newsArea_high_mini") + "\">\n");
					} else
						b.append("  <div class=\"newsArea_high\">\n");
					// The slider needs these three nested elements around the li slides from
					// renderHeadlines, closed in reverse order together with the outer headline
					// div.
					b.append("    <div class=\"splide\">\n");
					b.append("      <div class=\"splide__track\">\n");
					b.append("        <ul class=\"splide__list\">\n");
					b.append(headlines);
					b.append("                </ul>\n");
					b.append("            </div>\n");
					b.append("        </div>\n");
					b.append("    </div>\n");
				}
			}
			
			// The news query result gates this block, but in mini layout its items are not
			// printed; the headline items in article form are shown instead, and the more-news
			// link appears only when there are some.
			if (StringUtils.isNotBlank(news)) {
				if (definition.getMiniLayout() && !definition.getNoImages())
					b.append("    <div class=\"newsArea_normal_mini\">\n");
				else if (definition.getMiniLayout())
					b.append("    <div class=\"newsArea_normal_mini_noImages\">\n");
				else
					b.append("    <div class=\"newsArea_normal\">\n");
				
				b.append("        <h2>" + tag.getTagMessage("newsTitle"));
				b.append("</h2>\n");
				if (definition.getMiniLayout()) {
					if (!"".equals(headlinesAsNews)) {
						b.append(headlinesAsNews);
						b.append("        <div class=\"newsArea_more\"><a href=\"javascript:funcnewsList();\">" + tag.getTagMessage("moreNews") + "</a></div>\n");
					}
				} else {
					b.append(news);
					b.append("        <div class=\"newsArea_more\"><a href=\"javascript:funcnewsList();\">" + tag.getTagMessage("moreNews") + "</a></div>\n");
				}
				b.append("    </div>\n");

			}
			
			b.append("</div>\n");
		}
		return b;
	}
	
	
	/**
	 * Turns news items, or headline items when renderHeadlinesAsNews is set, into article elements
	 * and registers one on-load script defining a showNewsN function per item. Field names come
	 * from the definition, so any bean attributes can feed it.
	 */
	private static String renderNews(AbstractDIFTag tag, NewsAreaDefinition definition, boolean renderHeadlinesAsNews) 
			throws DataSetException, IdentityManagerException {

		// The document repository manager authorizes each item image for the current session
		// before its doc/ path is written.
		IDocumentRepositoryManager docManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		int newsIndex = 0;
		StringBuilder htmlBuffer = new StringBuilder();
		StringBuilder jsBuffer = new StringBuilder();
		
		List<? extends IBeanAttributes> news = null;
		if(renderHeadlinesAsNews)
			news = getHeadlines(tag, definition);
		else
			news = getNews(tag, definition);
		
		for(IBeanAttributes item : news) {
			String title = item.getAttributeAsString(definition.getTitleFieldName());
			String body = item.getAttributeAsString(definition.getBodyFieldName());
			String description = item.getAttributeAsString(definition.getDescriptionFieldName());
			String imageId = item.getAttributeAsString(definition.getImageFieldName());
			String url = StringUtils.nvl(item.getAttributeAsString(definition.getUrlFieldName()), "");
			
			Date 		date = (Date) 		item.getAttribute(definition.getDateFieldName());
			
			String 		content;
			
			// The description is preferred as visible text and the body is used only when the
			// description is blank, though both are passed to showNewsDetail.
			if (StringUtils.isNotBlank(description))
				content = description;
			else
				content = body;
			
			// An image needs a non-blank id and images not disabled; the id must parse as a long,
			// or Long.parseLong throws NumberFormatException and the exception leaves this method.
			if (StringUtils.isNotBlank(imageId) && !definition.getNoImages()) {
				Long imageDocumentID = Long.parseLong(imageId);
				docManager.authorizeDocumentForCurrentSession(tag.getDIFSession(), imageDocumentID);
				imageId = "doc/" + imageId;
				htmlBuffer.append("        <article class=\"withImage\">\n");
				htmlBuffer.append("            <img src=\"" + imageId + "\">\n");
			} else
				htmlBuffer.append("        <article>\n");	
			
			// The attribute is cast straight to Date, so it must be a Date or null; null omits the
			// date span.
			if (date != null)
				htmlBuffer.append("            <span>" + DateUtils.simpleDateToString(date) + "</span>\n");
			
			// newsIndex is incremented here before the link below uses it, so the first item gets
			// showNews1 in both script and link. Text values are JavaScript-escaped for the
			// single-quoted arguments, and a null formatted date becomes an empty string.
			jsBuffer.append("showNews" + (++newsIndex) + " = function() {showNewsDetail('" + 
					StringEscapeUtils.escapeJavaScript(title) + 
                    "', '" + StringUtils.nvl(imageId, "") + 
                    "','" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(description, "")) + 
                    "','" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(body, "")) + 
                    "','" + StringEscapeUtils.escapeJavaScript(url) + "'," +
                    "'" + StringUtils.nvl(DateUtils.simpleDateToString(date), "") + "')};\n");
			
			// Title and content are written into the HTML as they come from the item.
			htmlBuffer.append("            <h3><a href=\"javascript:showNews" + newsIndex + "()\">" + title + "</a></h3>\n");
			htmlBuffer.append("            <div>" + content + "</div>\n");
			htmlBuffer.append("        </article>\n");
		}
		
		// The script is registered even when the list is empty, with an empty body.
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));
		
		return htmlBuffer.toString();
	}
	
	
	/**
	 * Turns headline items into slider li slides, each a link to a numbered showHeadlinesN
	 * function registered in one on-load script. Unlike renderNews, it shows images regardless of
	 * the noImages flag.
	 */
	private static String renderHeadlines(AbstractDIFTag tag, NewsAreaDefinition definition) 
			throws DataSetException, IdentityManagerException {
		
		IDocumentRepositoryManager docManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
		int newsIndex = 0;
		StringBuilder htmlBuffer = new StringBuilder();
		StringBuilder jsBuffer = new StringBuilder();
		
		for(IBeanAttributes item : getHeadlines(tag, definition)) {
			String title = item.getAttributeAsString(definition.getTitleFieldName());
			String body = item.getAttributeAsString(definition.getBodyFieldName());
			String description = item.getAttributeAsString(definition.getDescriptionFieldName());
			String imageId = item.getAttributeAsString(definition.getImageFieldName());
			String url = StringUtils.nvl(item.getAttributeAsString(definition.getUrlFieldName()), "");
			Date 		 date = (Date) 		item.getAttribute(definition.getDateFieldName());
	
			htmlBuffer.append("          <li class=\"splide__slide\">\n");
					
			String content;			
			
			if (StringUtils.isNotBlank(description))
				content = description;
			else
				content = body;
			
			// With an image the slide is a background-image div plus a title span whose class
			// depends on mini layout; without one it is a text link with the title and the
			// description-or-body content. Each branch increments newsIndex exactly once, keeping
			// link and function numbers aligned.
			if (StringUtils.isNotBlank(imageId)) {
				Long imageDocumentID = Long.parseLong(imageId);
				docManager.authorizeDocumentForCurrentSession(tag.getDIFSession(), imageDocumentID);
				imageId = "doc/" + imageId;				
				if(definition.getMiniLayout()) {
					htmlBuffer.append("<a href=\"javascript:showHeadlines" + (++newsIndex) + "()\"><div class=\"" + "centerBackgroundImage\"" +  
							" style=\"background-image: url('" + imageId + "');\"></div><span class='newsAreaTitle_mini'>" + title + "</span></a>\n");
				} else {
					htmlBuffer.append("<a href=\"javascript:showHeadlines" + (++newsIndex) + "()\"><div class=\"" + "centerBackgroundImage\"" +  
							" style=\"background-image: url('" + imageId + "');\"></div><span class='newsAreaTitle'>" + title + "</span></a>\n");
				}
			} else {
				htmlBuffer.append("          <a class=\"newsArea_noImage\" href=\"javascript:showHeadlines" + (++newsIndex) + "()\">\n");
				htmlBuffer.append("          <h2 class=\"newsArea_noImage\">" + title + "</h2>\n");
				htmlBuffer.append("          <p class=\"newsArea_noImageBody\">" + content + "</p></a>\n");	
			}
			
			// Uses the already incremented newsIndex, e.g. the third headline defines
			// showHeadlines3 to match its link.
			jsBuffer.append("showHeadlines" + newsIndex + " = function() {showNewsDetail('" + 
					StringEscapeUtils.escapeJavaScript(title) + 
                    "', '" + StringUtils.nvl(imageId, "") + 
                    "','" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(description, "")) + 
                    "','" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(body, "")) + 
                    "','" + StringEscapeUtils.escapeJavaScript(url) + "'," +
                    "'" + StringUtils.nvl(DateUtils.simpleDateToString(date), "") + "')};\n");
				
			htmlBuffer.append("          </li>\n");
			}
		
		tag.getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsBuffer.toString()));		
		return htmlBuffer.toString();
	}
	
	
	/**
	 * News items are those with the headline flag false, limited by maxNews, unless the definition
	 * supplies its own news query.
	 */
	private static List<? extends IBeanAttributes> getNews(AbstractDIFTag tag, NewsAreaDefinition definition) throws DataSetException, IdentityManagerException {
		return getCommonNews(tag, definition.getQueryNews(), false, definition.getMaxNews());
		
	}
	
	/**
	 * Same as getNews but with headline true, maxHeadlines and the headline query.
	 */
	private static List<? extends IBeanAttributes> getHeadlines(AbstractDIFTag tag, NewsAreaDefinition definition) throws DataSetException, IdentityManagerException {
		return getCommonNews(tag, definition.getQueryHeadlines(), true, definition.getMaxHeadlines());
	}
	
	
}
