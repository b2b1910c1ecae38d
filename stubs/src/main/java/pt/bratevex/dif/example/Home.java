// Example web app of the host stand-in: a page with a form (a submit that reaches the stage, with its parameter
// errors) and a grid fed by an AJAX event.
package pt.bratevex.dif.example;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;

@StageDefinition(id = "home", name = "Home", service = "exampleservice")
public class Home {

	@Context
	protected IDIFContext context;

	@Parameter(linkToForm = "contact", constraints = "required")
	protected String name;

	@Parameter(linkToForm = "contact")
	protected String city;

	@View(target = "/example/home.jsp")
	protected ViewObject view;

	@OnSubmit("contact")
	public void contact() {
		context.addResultMessage("info", "Contact", "Hello " + name + (city == null ? "" : " from " + city));
	}

	@OnAJAX("people")
	public IJSONResponse people() {
		List<GenericBeanAttributes> people = new ArrayList<GenericBeanAttributes>();
		String[][] rows = {{"1", "Ana", "Lisboa"}, {"2", "Bruno", "Porto"}, {"3", "Carla", "Braga"}};
		for (String[] row : rows) {
			GenericBeanAttributes person = new GenericBeanAttributes();
			person.setAttribute("id", row[0]);
			person.setAttribute("name", row[1]);
			person.setAttribute("city", row[2]);
			people.add(person);
		}
		return new JSONResponseDataSetGrid<GenericBeanAttributes>(
				new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id", people, null));
	}
}
