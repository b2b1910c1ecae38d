<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Colours">
	<form:form name="paint">
		<form:comboField id="colour" label="Colour" dataSetBeanClass="${stage.colourClass}" dataSetDescriptionField="name" />
	</form:form>
</dif:document>
