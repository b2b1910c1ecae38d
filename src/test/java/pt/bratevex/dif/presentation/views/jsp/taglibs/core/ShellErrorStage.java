package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.ServletException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * Stands in for the core's error stage: hands the error page the exception as the stage result "Exception", a
 * failed business rule or (kind=jsp) a JSP error at line 4 of shell/error.jsp; with kind=throw it throws, for the
 * controller's own error stage.
 */
@StageDefinition(id = "shellerror", name = "Error page", service = "testservice")
public class ShellErrorStage {

	@Context
	protected IDIFContext context;

	@Parameter
	protected String kind;

	@View(target = "/shell/error.jsp")
	protected ViewObject view;

	@Execute
	public void execute() {
		if ("throw".equals(kind))
			throw new IllegalStateException("Order 7 is closed");
		context.addStageResult("Exception", "jsp".equals(kind)
				? new ServletException("/shell/error.jsp(4,2) Unterminated dif:errorMessage tag", new IllegalStateException("parse stopped"))
				: new IllegalStateException("Record 42 is locked"));
	}
}
