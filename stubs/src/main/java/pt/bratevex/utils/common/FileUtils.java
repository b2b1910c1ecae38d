// Stand-in for the framework core's file utilities.
package pt.bratevex.utils.common;

import java.net.URLConnection;

public class FileUtils {

	/** The MIME type for a file extension ("png") or file name ("a.png"); application/octet-stream when unknown. */
	public static String getMimeType(String extensionOrFileName) {
		if (extensionOrFileName == null)
			return null;
		String name = extensionOrFileName.contains(".") ? extensionOrFileName : "file." + extensionOrFileName;
		String mimeType = URLConnection.guessContentTypeFromName(name.toLowerCase());
		return mimeType != null ? mimeType : "application/octet-stream";
	}
}
