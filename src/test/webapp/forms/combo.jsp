<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Combos">
	<form:form name="order">
		<form:comboField id="city" label="City" ajaxEvent="cities" />
		<form:comboField id="person" label="Person" ajaxEvent="people" />
		<form:pickerField id="place" label="Place" dataSetBeanClass="${stage.cityClass}" />
	</form:form>
</dif:document>
