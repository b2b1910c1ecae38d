<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="layout" uri="http://www.bratevex.pt/dif/tags/layout" %>
<%@ taglib prefix="panels" uri="http://www.bratevex.pt/dif/tags/panels" %>
<%@ taglib prefix="form" uri="http://www.bratevex.pt/dif/tags/form" %>
<dif:document title="Static">
	<layout:containerBox title="Box">inside box</layout:containerBox>
	<panels:sideBySideContent id="sbs">
		<panels:sideBySideBlock id="left" width="30">left side</panels:sideBySideBlock>
		<panels:sideBySideBlock id="right">right side</panels:sideBySideBlock>
	</panels:sideBySideContent>
	<layout:fieldLayout2 id="fl2">
		<layout:columnDefinition columns="2">
			<layout:field label="Name" value="Ana" />
			<layout:field id="free">free content</layout:field>
			<layout:field label="Notes" colSpan="2" value="wide" />
		</layout:columnDefinition>
		<layout:columnDefinition columns="3">
			<layout:field label="A" value="1" />
			<layout:field label="B" value="2" />
			<layout:field label="C" value="3" />
		</layout:columnDefinition>
	</layout:fieldLayout2>
	<layout:collapsibleArea id="more" linkTitle="More">hidden text</layout:collapsibleArea>
	<layout:collapsibleAreaLink targetAreaID="more" linkTitle="Toggle" />
	<layout:subTitle description="Sub description">Section</layout:subTitle>
	<layout:titleSeparator id="sep" title="Separator" description="sep desc">separated</layout:titleSeparator>
	<layout:fieldLayout name="info"><form:textField id="city" label="City" value="Braga" /></layout:fieldLayout>
</dif:document>
