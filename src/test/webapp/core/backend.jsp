<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Back end">
	<form:form name="backend" title="Back end">
		<form:dateField id="day" label="Day" value="1'</script>" />
		<form:hiddenField id="note" value="a\"<b>'c" />
		<form:comboField id="colour" label="Colour" ajaxEvent="colours?tone=cold" />
	</form:form>
</dif:document>
