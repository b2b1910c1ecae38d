package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A page that embeds the inner stage as components. */
@StageDefinition(id = "shellcomponenthost", name = "Component host", service = "testservice")
public class ShellComponentHostStage {

	@View(target = "/shell/componentHost.jsp")
	protected ViewObject view;
}
