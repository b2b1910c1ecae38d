/*
 * A stage for embedding as a component; its who parameter is filled from the request that loads it
 * and can be read through its getter.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** The stage embedded as a component: greets the "who" parameter. */
@StageDefinition(id = "shellcomponentinner", name = "Component inner", service = "testservice")
public class ShellComponentInnerStage {

	@Parameter
	protected String who;

	@View(target = "/shell/componentInner.jsp")
	protected ViewObject view;

	/**
	 * The only public access to who.
	 */
	public String getWho() {
		return who;
	}
}
