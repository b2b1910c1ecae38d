<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<dif:document title="Generated fields">
	<form:form name="city">
		<form:fieldsAuto beanClass="${stage.cityClass}" />
	</form:form>
	<form:form name="colour">
		<form:fieldsAuto beanClass="${stage.colourClass}" />
	</form:form>
	<grid:grid id="cities" title="Cities" ajaxEvent="cities">
		<grid:columnsAuto>
			<grid:columnCustomizer attributePattern="population" title="Inhabitants" />
		</grid:columnsAuto>
	</grid:grid>
</dif:document>
