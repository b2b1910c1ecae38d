// Stand-in for the framework core's "NewsList" stage (the "more news" list that the news area embeds): its page
// holds the dialog "newsList" (opened by the area's funcnewsList()) listing the news of the stand-in's news data set
// that the area's own query gives the session: those of no language or of the session's, meant for no group or (a
// logged user) for one of the user's groups.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.News;
import pt.bratevex.dif.dem.objects.ViewObject;

@StageDefinition(id = "NewsList", name = "News list", service = "dataproviderservice")
public class NewsList extends AbstractStandInStage {

	@View(target = "/dif/stages/newsList.jsp")
	protected ViewObject view;

	/** The news: title and text. */
	public String getNewsHTML() throws Exception {
		StringBuilder news = new StringBuilder();
		for (News item : News.getDataSetInstance().query().asList()) {
			String language = item.getAttributeAsString("languageId");
			String group = item.getAttributeAsString("groups.id");
			if ((language == null || language.equalsIgnoreCase(context.getLanguage()))
					&& (group == null || context.getSession().isLogged() && context.getSession().getUser().getGroupIDs().contains(group)))
				news.append("<li><h3>" + html(item.getAttributeAsString("title")) + "</h3><p>" + html(item.getAttributeAsString("text")) + "</p></li>");
		}
		return news.toString();
	}
}
