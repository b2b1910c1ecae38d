<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><script type="text/javascript">window.close();</script></head><body></body></html>
