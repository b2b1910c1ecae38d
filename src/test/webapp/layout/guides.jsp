<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<dif:document title="Guides">
	<layout:checkList id="todo">
		<layout:checkListItem id="profile" title="Fill profile" status="VALID" stageID="layoutdialogs" />
		<layout:checkListItem id="photo" title="Add photo" required="true" status="INVALID" tip="Use a square photo" />
		<layout:checkListItem id="extra" title="Extra" url="http://example.org/extra" />
	</layout:checkList>
	<layout:checkList id="steps" autoNumberPrefix="true" mandatoryNote="Must be done">
		<layout:checkListItem id="a" title="Plan" />
		<layout:checkListItem id="b" title="Build" required="true">
			<layout:checkListItem id="b1" title="Walls" />
			<layout:checkListItem id="b2" title="Roof" />
		</layout:checkListItem>
	</layout:checkList>
	<layout:summary id="sum" title="Order">
		<layout:summaryItem id="total" title="Total" value="12 EUR" highlight="true" />
		<layout:summaryItem id="who" title="Client" value="Ana" actionLabel="Change" actionStage="layoutdialogs" />
		<layout:summaryRightContentArea>right side</layout:summaryRightContentArea>
	</layout:summary>
	<layout:tour id="intro" autoStart="${param.tourStart}">
		<layout:tourStep id="s1" title="Welcome" text="This is the order" elementToAttach="sum" position="bottom">
			<layout:tourStepButton text="Next" action="next" />
		</layout:tourStep>
		<layout:tourStep id="s2" title="Tasks" text="Your tasks" elementToAttach="todo" />
	</layout:tour>
</dif:document>
