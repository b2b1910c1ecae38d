<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="utils" uri="http://www.bratevex.pt/dif/tags/utils" %>
<dif:document title="Help">
	<dif:help id="saveHelp" category="Actions" description="Saves the record" detail="Kept for good" url="help/save.html" />
	<dif:help id="findHelp" description="Finds records" />
	<p id="price">Price</p>
	<dif:infoTip element="price" message="Price with taxes" placement="right" />
	<dif:infoTip element="price" message="Rounded" />
	<utils:footnotes>
		<span id="total">Total<utils:footnote id="vat" label="VAT included" /></span>
		<span id="net">Net<utils:footnote id="vat" /></span>
		<span id="fee">Fee<utils:footnote label="Paid once" /></span>
	</utils:footnotes>
	<span id="page">Page<utils:footnote label="Page note" /></span>
</dif:document>
