/*
 * Builds HTML fragments that describe an exception for an error page: the message, a description,
 * the request and response context, the recent navigation history and the stack trace. The
 * constructor classifies the exception once, and that type decides whether the message is parsed
 * for a JSP file and line. getDescription and getMessage cache their text in fields on first use,
 * and getDescription builds on getMessage. getContext, getHistory and getSourceCode read from the
 * page context given to the constructor, which must hold the "difrequest" attribute and, for
 * getContext, also "difresponse".
 */
package pt.bratevex.dif.presentation.views.jsp.objects.errors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;

public class ErrorDescriptor
{
/**
 * The lines of code (before and after the error line) to be printed in the source error message.
 */
static final int LINES_BEFORE_AFTER = 3;

/**
 * Cache filled on the first getDescription call; null means not yet built, so later calls return
 * the same HTML.
 */
private String compiledDescription = null;
/**
 * Holds the unescaped message text; getMessage escapes it again on every return.
 */
private String compiledMessage = null;
private Exception exception;
private PageContext pageContext = null;
/**
 * Set once in the constructor and never changed; selects the parsing branch in getDescription and
 * getMessage.
 */
private ErrorType type;

/**
 * @param pageContext
 * @param exception
 */
public ErrorDescriptor(PageContext pageContext,
					   Exception exception)
{
	this.exception = exception;
	this.pageContext = pageContext;

	// A ServletException is treated as a JSP compile error, whose message is searched for a file
	// name and line number; any other exception that is not a ControllerException becomes
	// EXCEPTION.
	if (exception instanceof ControllerException)
	{
		this.type = ErrorType.CONTROLLER;
	}
	else if (exception instanceof ServletException)
	{
		this.type = ErrorType.JSP_COMPILE;
	}
	else
	{
		this.type = ErrorType.EXCEPTION;
	}

}

/**
 * @return the application, request and response context as HTML
 */
public String getContext()
{

	StringBuffer buffer = new StringBuffer();

	IDIFResponse response = (IDIFResponse) pageContext.getAttribute("difresponse");
	IDIFRequest request = (IDIFRequest) pageContext.getAttribute("difrequest");

	buffer.append("<span class=\"bold\">Application:</span>" + HttpUtils.getApplicationTag() + "\n");

	buffer.append("<span class=\"bold\">Request:</span>\n&nbsp;&nbsp;&nbsp;&nbsp;");
	// Each line is escaped first. Spaces then become &nbsp;, and every line break is followed by a
	// four-space indent.
	buffer.append(toHTMLLines(request.toString(), "\n").replaceAll(" ", "&nbsp;").replaceAll("\\n", "\n&nbsp;&nbsp;&nbsp;&nbsp;"));

	buffer.append("<span class=\"bold\">Response:</span>\n&nbsp;&nbsp;&nbsp;&nbsp;");
	buffer.append(toHTMLLines(response.toString(), "\n").replaceAll(" ", "&nbsp;").replaceAll("\\n", "\n&nbsp;&nbsp;&nbsp;&nbsp;"));

	return buffer.toString();
}

/**
 * @return the errorDescription
 */
public String getDescription()
{

	if (compiledDescription == null)
	{

		if (type == ErrorType.JSP_COMPILE)
		{
			String message = exception.getMessage();

			/*
			 * The message format depends on the servlet engine:
			 * 1 - no message: return empty string
			 * 2 - a single line with "<jsp_name>.jsp(<nr_line>,...";
			 * 3 - several lines, containing "line: <nr_line> in the jsp file: <jsp_name>" or
			 * numbered source lines.
			 */
			if (message == null)
			{
				compiledDescription = "";
			}
			else if (!StringUtils.hasSeveralLines(message))
			{
				// Single-line case, e.g. "/web/page.jsp(12,5) error": fileName is everything up to
				// and including ".jsp" ("/web/page.jsp"), and the line number is the text after
				// "(" up to the first comma ("12").
				int sourcePos = message.indexOf(".jsp(");
				if (sourcePos != -1)
				{
					String fileName = message.substring(0, sourcePos + 4);
					int errorLineNumber = Integer.parseInt(message.substring(sourcePos + 5, message.indexOf(",")));
					compiledDescription = getMessage() + "<br/>" + getSourceCode(fileName, errorLineNumber);
				}
				else
				{
					compiledDescription = HttpUtils.stringToHTMLString(message);
				}
			}
			else
			{
				Pattern pattern = Pattern.compile("line: (\\d+) in the jsp file: (.*.jsp)");
				Matcher matcher = pattern.matcher(message);
				if (matcher.find())
				{
					String fileName = matcher.group(2);
					int errorLineNumber = Integer.parseInt(matcher.group(1));
					compiledDescription = getMessage() + "<br/>" + getSourceCode(fileName, errorLineNumber);
				}
				else
				{
					// Without a file reference, the message may instead list numbered source lines
					// such as "41: <%= foo %>", which are turned into a table.
					pattern = Pattern.compile("(\\d+)(\\s*):(.*)");
					matcher = pattern.matcher(message);
					if (!matcher.find())
					{
						compiledDescription = getMessage();
					}
					else
					{
						message = StringUtils.getLinesBeginingOn(message, 2);
						pattern = Pattern.compile("(\\d+)(\\s*):(.*)");

						StringBuffer buffer = new StringBuffer(getMessage());
						buffer.append("<br/>\n<table class=\"grid marginTopBottom10\" cellpadding=\"0\" cellspacing=\"0\">\n");
						for(String line : message.split("\n"))
						{
							// Each line is trimmed before matching; lines not of the form "number:
							// text" are left out of the table. Only group 3 is escaped because
							// group 1 is digits only.
							matcher = pattern.matcher(line.trim());
							if (matcher.find())
							{
								buffer.append("<tr><td>");
								buffer.append(matcher.group(1));
								buffer.append("</td><td>");
								buffer.append(HttpUtils.stringToHTMLString(matcher.group(3)));
								buffer.append("</td></tr>\n");
							}
						}
						buffer.append("</table>");

						compiledDescription = buffer.toString();
					}
				}
			}
		}
		else
		{
			// CONTROLLER and EXCEPTION types show only the message, with no source lookup.
			compiledDescription = getMessage();
		}
	}

	return compiledDescription;
}

public Exception getException()
{
	return this.exception;
}

/**
 * @return the hints for the error
 */
public String getHints()
{
	// Always returns null.
	return null;
}

public String getHistory()
{
	IDIFRequest request = (IDIFRequest) pageContext.getAttribute("difrequest");

	// An empty history gives null, not an empty string.
	if (request.getSession().getNavigationHistory().getHistoryLastAccessed().isEmpty()) { return null; }

	StringBuffer buffer = new StringBuffer();
	IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);

	DateFormat df = DateFormat.getTimeInstance();

	for(Breadcrumb crumb : request.getSession().getNavigationHistory().getHistoryLastAccessed())
	{
		IStage stage = demManager.getStage(crumb.getStageID());

		buffer.append("(" + df.format(crumb.getTimestamp()) + ") <span class=\"bold\">");
		buffer.append(stage.getName());
		buffer.append("</span>");
		buffer.append(" [" + stage.getID() + "]");

		if (crumb.getParameterPassed() != null)
		{
			// Passed parameters are printed only in developer or testing mode.
			if (DIFStartupConfiguration.getDeveloperMode() || DIFStartupConfiguration.getTestingMode())
			{
				buffer.append("<br />\n&nbsp;&nbsp;&nbsp;&nbsp;[" + toHTMLLines(String.valueOf(crumb.getParameterPassed()), "<br/>\n") + "]<br />\n");
			}
		}

		buffer.append("<br />\n");
	}

	return buffer.toString();
}

/**
 * @return the error message as HTML
 */
public String getMessage()
{

	if (compiledMessage == null)
	{
		if (type == ErrorType.JSP_COMPILE)
		{
			String message = exception.getMessage();

			// When a multi-line message holds numbered source lines, only its first line is kept,
			// because getDescription shows the numbered lines in its own table.
			if (!StringUtils.hasSeveralLines(message))
			{
				compiledMessage = message;
			}
			else
			{
				Pattern pattern = Pattern.compile("(\\d+)(\\s*):(.*)");
				Matcher matcher = pattern.matcher(message);
				if (matcher.find())
				{
					compiledMessage = StringUtils.getFirstLine(message);
				}
				else
				{
					compiledMessage = message;
				}
			}
		}
		else
		{
			compiledMessage = exception.getMessage();
		}

		// The root cause is appended after a newline, so toHTMLLines puts it on its own HTML line.
		if (exception instanceof ServletException)
		{
			ServletException servletException = (ServletException) exception;
			if (servletException.getRootCause() != null)
				compiledMessage = (compiledMessage == null ? "" : compiledMessage) + "\n" + servletException.getRootCause().toString();
		}
	}

	// A null message yields "" rather than "null".
	if (compiledMessage == null)
		return "";
	return toHTMLLines(compiledMessage, "<br/>\n");
}

/**
 * @param text
 * @param separator
 * @return the text with each line converted to HTML and joined by the given separator
 */
private static String toHTMLLines(String text,
								  String separator)
{
	StringBuilder sb = new StringBuilder();
	// The limit of -1 keeps trailing empty strings, so "a\n" gives two entries and the output ends
	// with the separator.
	String[] lines = text.split("\n", -1);
	for(int i = 0; i < lines.length; i++)
	{
		if (i > 0)
			sb.append(separator);
		sb.append(HttpUtils.stringToHTMLString(lines[i]));
	}
	return sb.toString();
}

/**
 * @param fileName
 * @param errorLineNumber
 * @return the source lines around the error line as an HTML table
 */
protected String getSourceCode(String fileName,
							   int errorLineNumber)
{

	// A leading slash is removed before the path is passed to getResourceAsStream.
	if (fileName.startsWith("/"))
	{
		fileName = fileName.substring(1);
	}

	InputStream is = pageContext.getServletContext().getResourceAsStream(fileName);
	// A missing resource gives "", so the description is just the message followed by "<br/>".
	if (is == null) { return ""; }
	BufferedReader br = new BufferedReader(new InputStreamReader(is));

	StringBuffer buffer = new StringBuffer();
	String line;
	int lineNumber = 1;
	int printedLines = 0;

	buffer.append("<table class=\"grid marginTopBottom10\" cellpadding=\"0\" cellspacing=\"0\">\n");

	try
	{
		while((line = br.readLine()) != null)
		{
			if (lineNumber >= errorLineNumber - ErrorDescriptor.LINES_BEFORE_AFTER)
			{

				if (lineNumber == errorLineNumber)
				{
					// The error line gets the highlighted row style; the other lines get a plain
					// white row.
					buffer.append("<tr class=\"backgcolorgrey title bold height40\"><td>");
				}
				else
				{
					buffer.append("<tr class=\"backgcolorwhite\"><td>");
				}

				buffer.append(lineNumber);
				buffer.append("</td><td>");
				buffer.append(HttpUtils.stringToHTMLString(line));
				buffer.append("</td></tr>\n");

				printedLines++;
			}

			if (lineNumber >= errorLineNumber + ErrorDescriptor.LINES_BEFORE_AFTER)
			{
				if (printedLines >= (ErrorDescriptor.LINES_BEFORE_AFTER * 2 + 1)) break;
			}

			lineNumber++;
		}
	}
	catch(IOException e1)
	{
		// A read failure discards the partly built table and returns "".
		return "";
	}
	finally
	{
		try
		{
			// Closing happens in finally so the resource stream is released on the break, on
			// normal end and on error.
			br.close();
		}
		catch(IOException e)
		{
		}
	}

	buffer.append("</table>\n");

	return buffer.toString();
}

/**
 * @return the stack trace as HTML
 */
public String getStackTrace()
{
	// The logger's trace lines are joined with "<br />", and "</ul>" is appended to the returned
	// builder.
	return DIFLogger.getStackTrace(exception, "<br />").append("</ul>\n").toString();
}

public String getType()
{
	// Fully qualified class name; getCanonicalName returns null for anonymous or local classes.
	return this.exception.getClass().getCanonicalName();
}

/**
 * @see java.lang.Object#toString()
 */
@Override
public String toString()
{
	return this.exception.toString();
}

}
