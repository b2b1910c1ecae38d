<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Panels">
	<panels:tabs id="tabs" activeTab="1">
		<panels:panel id="first" title="First">One</panels:panel>
		<panels:panel id="second" title="Second" stageID="layoutdialogs" stageParameters="b=2" />
		<panels:includePanel id="inc" title="Included" />
	</panels:tabs>
	<panels:tabs id="tabs2" activeTab="5"><panels:panel id="only" title="Only">just one</panels:panel></panels:tabs>
	<panels:accordion id="acc" autoOpenFirstPanel="false">
		<panels:panel id="accA" title="A">aa</panels:panel>
	</panels:accordion>
	<layout:pageContainer id="pages" height="300">
		<panels:panel id="p1" title="Page 1">page one</panels:panel>
		<panels:panel id="p2" title="Page 2">page two</panels:panel>
	</layout:pageContainer>
	<panels:panelContainer id="pc">
		<layout:titlePanel title="Big title">Heading</layout:titlePanel>
		<panels:panel id="body">content</panels:panel>
		<panels:panelActions><utils:actionItem id="save" label="Save" url="http://x/save" /></panels:panelActions>
	</panels:panelContainer>
	<panels:treeCard id="cards"><panels:panel id="c1" title="Card">c</panels:panel></panels:treeCard>
</dif:document>
