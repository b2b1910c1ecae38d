<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="Pickers">
	<layout:listPicker id="city" title="City" ajaxEvent="cities" descriptionColumnAttribute="name" recordsperpage="3"
		destinationStageID="gridspicker" destinationStageParameters="city=$[id]" />
	<layout:listPicker id="row" ajaxEvent="gridspicker:cities" descriptionColumnAttribute="name" selectElementType="ROW_BUTTON"
		closeOnSelect="false" adicionalColumns="population:Inhabitants:80px">alert(id);</layout:listPicker>
	<layout:listPicker id="link" ajaxEvent="cities" descriptionColumnAttribute="name" selectElementType="DESCRIPTION_LINK" />
</dif:document>
