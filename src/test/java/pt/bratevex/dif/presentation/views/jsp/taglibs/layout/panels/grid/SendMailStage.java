package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with a grid of people whose row action sends them a mail. */
@StageDefinition(id = "gridssendmail", name = "Send mail", service = "testservice")
public class SendMailStage {

	@View(target = "/grids/sendMail.jsp")
	protected ViewObject view;
}
