// Stand-in for the framework core's resource inspection: lists the files of a resource directory (on disk or
// inside a jar) and the classes of a package and its subpackages on the class path.
package pt.bratevex.utils.inspection;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ResourceUtils {

	/**
	 * The files of the directory: for a directory on disk their absolute paths, for one inside a jar their
	 * entry names (e.g. "messages/js/grid/panel.messages"). With recursive, the files of its subdirectories too.
	 */
	public static List<String> getFilesInDir(URL directory, boolean recursive) throws ResourceNotFoundException {
		try {
			if ("file".equalsIgnoreCase(directory.getProtocol())) {
				Path root = Paths.get(directory.toURI());
				try (Stream<Path> paths = recursive ? Files.walk(root) : Files.list(root)) {
					return paths.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
				}
			}
			if ("jar".equalsIgnoreCase(directory.getProtocol())) {
				JarURLConnection connection = (JarURLConnection) directory.openConnection();
				connection.setUseCaches(false);
				String entryName = connection.getEntryName();
				String prefix = entryName == null ? "" : entryName.endsWith("/") ? entryName : entryName + "/";
				List<String> files = new ArrayList<String>();
				try (JarFile jar = connection.getJarFile()) {
					for (JarEntry entry : Collections.list(jar.entries())) {
						String name = entry.getName();
						if (!entry.isDirectory() && name.startsWith(prefix) && (recursive || name.indexOf('/', prefix.length()) < 0))
							files.add(name);
					}
				}
				Collections.sort(files);
				return files;
			}
		} catch (IOException | URISyntaxException | RuntimeException e) {
			throw new ResourceNotFoundException("Cannot list the resource directory " + directory, e);
		}
		throw new ResourceNotFoundException("Cannot list a resource directory of protocol " + directory.getProtocol() + ": " + directory, null);
	}

	/** The fully qualified names of the classes (top level and nested) of the package and its subpackages. */
	public static List<String> getClassesInDeepPackage(String packageName) throws ResourceNotFoundException {
		String packagePath = packageName.replace('.', '/');
		Set<String> classes = new LinkedHashSet<String>();
		try {
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(packagePath);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				String root = "file".equalsIgnoreCase(url.getProtocol()) ? new File(url.toURI()).getPath() : null;
				for (String file : getFilesInDir(url, true)) {
					if (!file.endsWith(".class") || file.endsWith("module-info.class") || file.endsWith("package-info.class"))
						continue;
					String relative = root != null ? packagePath + file.substring(root.length()).replace(File.separatorChar, '/') : file;
					classes.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new ResourceNotFoundException("Cannot list the classes of package " + packageName, e);
		}
		return new ArrayList<String>(classes);
	}
}
