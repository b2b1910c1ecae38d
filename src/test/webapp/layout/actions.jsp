<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Actions">
	<utils:globalRequestParameter name="lang" value="pt" />
	<utils:actions id="bar">
		<utils:actionItem id="toDialogs" label="Dialogs" stageID="layoutdialogs" stageParameters="a=1" />
		<utils:actionItem id="nowhere" label="Nowhere" stageID="layoutnosuchstage" />
		<utils:actionItem id="locked" label="Locked" stageID="layoutprivate" showWithoutAccess="true" />
		<utils:actionItem id="admin" label="Admin" stageID="layoutprivate" />
		<utils:actionItem id="off" label="Off" url="http://example.org/off" disabled="true" />
		<utils:actionItem id="site" label="Site" url="http://example.org/" />
		<utils:actionItem id="js" label="Run" javascript="alert(1)" confirmation="true" />
	</utils:actions>
	<utils:actions id="tabbar" tabMode="true">
		<utils:actionItem id="first" label="First" url="http://example.org/1" active="true" />
		<utils:actionItem id="second" label="Second" url="http://example.org/2" />
	</utils:actions>
	<utils:actions id="btns" buttonsLayout="true"><utils:actionItem id="go" label="Go" javascript="go()" /></utils:actions>
	<panels:panelContainer id="pc">
		<panels:panel id="tools" title="Tools">
			<layout:action id="refresh" text="Refresh" jsCode="doRefresh()" />
			<layout:toggleAction id="tog" text="Toggle" groupID="g1">toggled()</layout:toggleAction>
			<layout:toolbarItem separator="true" />
			content
		</panels:panel>
	</panels:panelContainer>
	<span id="greetBtn">Greet</span>
	<utils:ajaxRequest id="greetReq" ajaxEvent="greet" bindTo="greetBtn">
		<utils:requestParameter name="name" value="Ana" />
		<utils:success targetElementID="out">done: $result</utils:success>
		<utils:failure executeJavaScript="true">alert('failed')</utils:failure>
	</utils:ajaxRequest>
	<div id="out"></div>
	<utils:ajaxRequest id="moveReq" ajaxEvent="layoutdialogs:move">
		<utils:success stageID="layoutdialogs" url="http://example.org/ignored" />
		<utils:failure>Could not move</utils:failure>
	</utils:ajaxRequest>
</dif:document>
