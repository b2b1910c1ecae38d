<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dif" uri="http://www.bratevex.pt/dif/tags/core" %>
<%@ taglib prefix="security" uri="http://www.bratevex.pt/dif/tags/security" %>
<dif:document>
	<security:ifStageReadonly><p id="readonly">Read only</p></security:ifStageReadonly>
	<security:ifStageNotReadonly><p id="editable">Editable</p></security:ifStageNotReadonly>
</dif:document>
