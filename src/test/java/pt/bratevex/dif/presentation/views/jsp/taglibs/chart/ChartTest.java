package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.charts.RendererConstants;

/** The chart tag writes an img whose chart URL gives a PNG of the stage's document event data. */
public class ChartTest extends HostTestSupport {

	/** The page and its images are asked in one session, as a browser does: the tag keeps the chart in the session. */
	private static final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeAll
	static void stages() {
		register(ChartStage.class);
	}

	static String page(String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The src of the chart img of the given id on the page. */
	static String chartSource(String page, String chartID) {
		Matcher src = Pattern.compile("<img style=\"visible: false\" id=\"" + chartID + "\" src=\"([^\"]+)\"").matcher(page);
		assertTrue(src.find(), page);
		return src.group(1);
	}

	/** The PNG at the URL, failing unless it is one. */
	static BufferedImage png(String url) throws Exception {
		HttpResponse<byte[]> image = browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, image.statusCode());
		assertTrue(image.headers().firstValue("Content-Type").get().startsWith("image/png"));
		return ImageIO.read(new ByteArrayInputStream(image.body()));
	}

	public static boolean hasPixel(BufferedImage image, Color colour) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == colour.getRGB())
					return true;
		return false;
	}

	@Test
	void chartTagImageIsAPngDrawnByTheChartServlet() throws Exception {
		String src = chartSource(page("page?stage=domainchart"), "sales");
		assertTrue(src.endsWith("chart?id=chartid:domainchart:sales"), src);

		BufferedImage png = png(src + "&width=320&height=200");
		assertEquals(320, png.getWidth());
		assertEquals(200, png.getHeight());
		assertTrue(hasPixel(png, RendererConstants.rainbowColors[0]), "the columns of the data are drawn");
	}
}
