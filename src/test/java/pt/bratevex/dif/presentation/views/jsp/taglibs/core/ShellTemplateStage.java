package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** The template that decorates other pages: a header and footer around the page content. */
@StageDefinition(id = "shelltemplate", name = "Shell template", service = "testservice")
public class ShellTemplateStage {

	@View(target = "/shell/template.jsp")
	protected ViewObject view;
}
