package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page with panel containers: tabs, an accordion, a page container and a panel that includes a stage. */
@StageDefinition(id = "layoutpanels", name = "Panels", service = "testservice")
public class PanelsStage {

	@View(target = "/layout/panels.jsp")
	protected ViewObject view;
}
