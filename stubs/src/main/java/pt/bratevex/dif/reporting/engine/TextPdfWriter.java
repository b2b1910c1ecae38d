// Stand-in helper of the framework core's report engine: writes lines of plain text as a PDF document
// (A4 pages, Helvetica 10pt, WinAnsi characters).
package pt.bratevex.dif.reporting.engine;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class TextPdfWriter {

	private static final Charset WIN_ANSI = Charset.forName("windows-1252");
	private static final int LINES_PER_PAGE = 66;

	private TextPdfWriter() {}

	static ByteArrayOutputStream write(List<String> lines) {
		List<List<String>> pages = new ArrayList<List<String>>();
		for (int i = 0; i < Math.max(1, lines.size()); i += LINES_PER_PAGE)
			pages.add(lines.subList(Math.min(i, lines.size()), Math.min(i + LINES_PER_PAGE, lines.size())));

		List<String> objects = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add(null); // the page tree, once the pages are numbered
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (List<String> page : pages) {
			StringBuilder content = new StringBuilder("BT /F1 10 Tf 12 TL 50 800 Td\n");
			for (String line : page)
				content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			content.append("ET");
			int contentLength = content.toString().getBytes(WIN_ANSI).length;
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (objects.size() + 2) + " 0 R >>");
			kids.append(objects.size()).append(" 0 R ");
			objects.add("<< /Length " + contentLength + " >>\nstream\n" + content + "\nendstream");
		}
		objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		append(output, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(output.size());
			append(output, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int xref = output.size();
		StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (Integer offset : offsets)
			table.append(String.format("%010d 00000 n \n", offset));
		table.append("trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		append(output, table.toString());
		return output;
	}

	private static void append(ByteArrayOutputStream output, String text) {
		byte[] bytes = text.getBytes(WIN_ANSI);
		output.write(bytes, 0, bytes.length);
	}
}
