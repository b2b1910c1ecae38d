<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="grid" uri="http://www.bratevex.pt/dif/tags/grid" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<dif:document title="Specialised grids">
	<panels:multiSelect id="cities" availablesDataSet="available" selectedDataSet="selected" addEvent="add" deleteEvent="del" descriptionColumnId="name" enableDragAndDrop="true">
		<grid:column attribute="name" title="Name" />
	</panels:multiSelect>
	<panels:propertiesEditor id="settings" ajaxEvent="settings" items="${stage.sections}" />
	<grid:imageGrid id="photos" ajaxEvent="available" />
	<grid:treeGrid id="tree" ajaxEvent="available">
		<grid:column attribute="name" title="Name" />
		<grid:column attribute="id" title="Code" />
	</grid:treeGrid>
</dif:document>
