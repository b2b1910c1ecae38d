/*
 * Builds and caches, per JS library and language, a JavaScript text that registers each
 * component's localized messages through dif.Util.addLocaleMessages. The component list comes from
 * a lazy classpath scan of "messages/js", which also fills jsLibs with components grouped by their
 * parent folder, so getJsLibs runs that scan first. getJSLibCacheFile loads each component's
 * messages from the message manager, nests dotted keys into maps and renders them with
 * processMessageEntry. A separate lazy scan collects the tag classes. The synchronized static
 * methods read and write the lazy scans and the cache map under the class lock.
 */
package pt.bratevex.dif.presentation.views.jsp.objects;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIFTag;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.inspection.ResourceUtils;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ComponentsMessageManager {
	
	
	private static final String				JS_MESSAGES_DIR					= "messages/js";
	/**
	 * Stays null until a scan of all resources finishes, so a failed scan is tried again on the
	 * next call.
	 */
	private static Set<String>				jsComponentsWithMessages		= null;
	/**
	 * Keyed "jsLib:language", for example "grid:pt".
	 */
	private static Map<String, JSLibFileCache>	jsLibFileCache					= new HashMap<String, JSLibFileCache>();
	/**
	 * Maps a library folder name to the component ids found under it. It is filled only as a side
	 * effect of getJsComponentsWithMessages.
	 */
	private static Map<String, Set<String>>	jsLibs							= new HashMap<String, Set<String>>();
	/**
	 * Resolved once, when the class is loaded.
	 */
	private static IMessageManager			messageManager					= DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
	private static Set<String>				tagLibrariesWithMessages		= null;
	
	public static String getCacheId(String jsLib, String language) {
		return getJSLibCacheFile(jsLib, language).getCacheId();
	}
	
	public static synchronized Set<String> getJsComponentsWithMessages() {
		if (jsComponentsWithMessages == null) {
			try {
				HashSet<String> tempJsComponentsWithMessages = new HashSet<String>();
				// getResources returns every classpath location of the directory, so message files
				// spread across several jars are all collected.
				Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(JS_MESSAGES_DIR);
				while (urls.hasMoreElements()) {
					URL url = urls.nextElement();
					List<String> files = ResourceUtils.getFilesInDir(url, true);
					for (String fileName : files) {
						String name = fileName;
						// Keeps the path after "messages/" and looks it up with the platform
						// separator. For example ".../messages/js/grid/Grid.messages.properties"
						// becomes "js/grid/Grid.messages.properties", then "js/grid/Grid" once the
						// extension is removed.
						name = name.substring(name.indexOf("messages/".replace('/', File.separatorChar)) + "messages/".length(), name.length());
						name = removeExtensionMessageFile(name);
						// Only ids with a folder part are grouped into a library. "js/grid/Grid"
						// goes into jsLibs under "grid".
						if (name.lastIndexOf(File.separator) > -1) {
							String jsLib = parseJSComponentLib(name);
							Set<String> groupComponents = jsLibs.get(jsLib);
							if (groupComponents == null) {
								groupComponents = new HashSet<String>();
							}
							groupComponents.add(name);
							jsLibs.put(jsLib, groupComponents);
						}
						tempJsComponentsWithMessages.add(name);
					}
				}
				// The set is published only after the whole scan. On an exception the field stays
				// null and this call returns null.
				jsComponentsWithMessages = tempJsComponentsWithMessages;
			} catch (ResourceNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsComponentsWithMessages;
	}
	
	private static synchronized JSLibFileCache getJSLibCacheFile(String jsLib, String language) {
		// The entry is rebuilt when it is not cached yet, or on every call in developer mode when
		// the messages cache is turned off.
		if (!jsLibFileCache.containsKey(jsLib + ":" + language) || (DIFStartupConfiguration.getDeveloperMode() && !DIFStartupConfiguration.getUseMessagesCache())) {
			StringBuffer fileCache = new StringBuffer();
			for (String componentId : getJsLibs().get(jsLib)) {
				if (getJsComponentsWithMessages().contains(componentId)) {
					MessageList messageList = messageManager.collectEntityMessagesFromRepository(componentId);
					CaseInsensitiveHashMap<Object> messageStruct = new CaseInsensitiveHashMap<Object>();
					Map<String, String> messagesMap = messageList.getMessages(language);
					for (Entry<String, String> entry : messagesMap.entrySet()) {
						// Splits the original-case key on dots. Tracing "a.b.c": the first part
						// adds root.a, each later part steps into the map made one step earlier
						// and adds a child, and the value then replaces the innermost map, which
						// gives root.a.b.c = value.
						String[] keyParts = ((CaseInsensitiveHashMap<String>) messagesMap).getCaseSensitive(entry.getKey()).split("\\.");
						CaseInsensitiveHashMap<Object> oldMap = messageStruct;
						CaseInsensitiveHashMap<Object> newMap = messageStruct;
						String finalKey = "";
						for (String keyPart : keyParts) {
							if (!oldMap.containsKey(finalKey)) {
								oldMap = newMap;
								newMap = new CaseInsensitiveHashMap<Object>();
							} else {
								oldMap = (CaseInsensitiveHashMap<Object>) oldMap.get(finalKey);
							}
							if (!oldMap.containsKey(keyPart)) {
								oldMap.put(keyPart, new CaseInsensitiveHashMap<Object>());
							}
							finalKey = keyPart;
						}
						oldMap.put(finalKey, entry.getValue());
					}
					// Keeps only the name after the last separator, so "js/grid/Grid" is
					// registered as 'Grid'.
					String compId = componentId.substring(componentId.lastIndexOf(File.separator) + 1, componentId.length());
					fileCache.append("dif.Util.addLocaleMessages('" + compId + "',{\n");
					fileCache.append(processMessageEntry(messageStruct));
					fileCache.append(" } );\n");
				}
			}
			JSLibFileCache result = new JSLibFileCache(jsLib, fileCache);
			jsLibFileCache.put(jsLib + ":" + language, result);
		}
		return jsLibFileCache.get(jsLib + ":" + language);
	}
	
	public static StringBuffer getJSLibMessagesFile(String jsLib, String language) {
		return getJSLibCacheFile(jsLib, language).getFileCache();
	}
	
	public static Map<String, Set<String>> getJsLibs() {
		getJsComponentsWithMessages();
		return jsLibs;
	}
	
	/**
	 * Loads every class under package "pt" with Class.forName, which also initializes it, and
	 * keeps the simple names of concrete IDIFTag implementations. Classes that fail to load are
	 * logged and skipped. The set is assigned before the scan, so if resources are not found an
	 * empty or partial set is cached.
	 */
	public static synchronized Set<String> getTagLibrariesWithMessages() {
		if (tagLibrariesWithMessages == null) {
			tagLibrariesWithMessages = new HashSet<String>();
			try {
				List<String> classes = ResourceUtils.getClassesInDeepPackage("pt");
				for (String className : classes) {
					try {
						Class<?> clazz = Class.forName(className);
						if (IDIFTag.class.isAssignableFrom(clazz) && !clazz.isInterface()) {
							tagLibrariesWithMessages.add(clazz.getSimpleName());
						}
					} catch (ClassNotFoundException e) {
						new BusinessException("Cannot analize class to get messages", e).addToExceptionContext("Class", className).log(LogLevel.ERROR);
					} catch (NoClassDefFoundError e) {
						new BusinessException("Cannot analize class to get messages", new Exception(e)).addToExceptionContext("Class", className).log(LogLevel.ERROR);
					} catch (ExceptionInInitializerError e) {
						new BusinessException("Cannot analize class to get messages", new Exception(e)).addToExceptionContext("Class", className).log(LogLevel.ERROR);
					} catch (Exception e) {
						new BusinessException("Cannot analize class to get messages", e).addToExceptionContext("Class", className).log(LogLevel.ERROR);
					}
				}
			} catch (ResourceNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		return tagLibrariesWithMessages;
	}

	/**
	 * The next request for this pair builds a new entry, and that entry gets a new timestamped
	 * cache id.
	 */
	public static synchronized void invalidateCacheJSLib(String jsLib, String language) {
		jsLibFileCache.remove(jsLib + ":" + language);
	}
	
	/**
	 * Returns the name of the component's parent folder, for example "grid" for "js/grid/Grid".
	 * The path must contain the separator, or the substring call fails.
	 */
	public static String parseJSComponentLib(String componentPath) {
		String path = componentPath.substring(0, componentPath.lastIndexOf(File.separator));
		return path.substring(path.lastIndexOf(File.separator) + File.separator.length(), path.length());
	}
	
	/**
	 * Renders a nested map as the body of a JS object literal. String values become key:'escaped',
	 * nested maps become key:{...} through recursion, and entries are joined with ",\n". A null
	 * map gives an empty buffer.
	 */
	private static StringBuffer processMessageEntry(CaseInsensitiveHashMap<Object> struct) {
		StringBuffer result = new StringBuffer();
		boolean first = true;
		if (struct != null) {
			for (Entry<String, Object> entry : struct.entrySet()) {
				if (!first) {
					result.append(",\n");
				}
				if (entry.getValue() instanceof String) {
					result.append("         ");
					result.append(struct.getCaseSensitive(entry.getKey()));
					result.append(":");
					result.append("'" + escapeJSString((String) entry.getValue()) + "'");
				} else {
					result.append("    " + struct.getCaseSensitive(entry.getKey()));
					result.append(":{\n ");
					result.append(processMessageEntry((CaseInsensitiveHashMap<Object>) entry.getValue()));
					result.append("} ");
				}
				first = false;
			}
		}
		return result;
	}
	
	/**
	 * Escapes a value for use inside a single-quoted JS string literal.
	 */
	private static String escapeJSString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * Cuts at the first ".messages", so "Grid.messages.properties" becomes "Grid". Names without
	 * it are returned unchanged.
	 */
	private static String removeExtensionMessageFile(String file) {
		String result = file;
		if (file.contains(".messages")) {
			int index = file.indexOf(".messages");
			result = file.substring(0, index);
		}
		return result;
	}
}
