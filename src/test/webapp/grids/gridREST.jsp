<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Cities">
	<grid:grid id="cities" title="Cities" ajaxEvent="cities">
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="population" title="Population" />
		<form:detailsForm name="cityDetails" formPosition="window" insert="true" update="true">
			<form:textField id="name" label="Name" />
			<form:textField id="population" label="Population" />
			<form:detailsFormEvent type="BEFORE_INSERT">return newValues.name != '';</form:detailsFormEvent>
		</form:detailsForm>
	</grid:grid>
</dif:document>
