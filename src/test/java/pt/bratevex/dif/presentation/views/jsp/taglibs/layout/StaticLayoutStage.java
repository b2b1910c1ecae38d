package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * A page with static layout tags: boxes, side by side blocks, field layouts, collapsible areas and titles. The
 * "moreState" parameter keeps the state of the area "more" in the session, as the toggle service does.
 */
@StageDefinition(id = "layoutstatic", name = "Static layout", service = "testservice")
public class StaticLayoutStage {

	@Context
	protected IDIFContext context;

	@Parameter
	protected String moreState;

	@View(target = "/layout/static.jsp")
	protected ViewObject view;

	@Execute
	public void execute() {
		if (moreState != null)
			context.getSession().addAttribute("moreAreaState", moreState);
	}
}
