// Stand-in for the framework core's message manager. Messages live in properties files (UTF-8) named
// "<ClassSimpleName>.messages" beside the class (a component id "a/b/c" reads "messages/a/b/c.messages"):
// that file holds the texts for any language; "<name>.messages.<language>" (e.g. Form.messages.pt) holds the
// texts of one language, which win for it. A stage's messages are those of its class and superclasses (the
// class's own win).
// Languages: the default one is DIFGeneralConfigurationParameters.defaultLanguage, the supported ones those of
// LocaleUtils.locales (dif-core.properties).
package pt.bratevex.dif.dem.managers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.dem.interfaces.Application;
import pt.bratevex.dif.dem.interfaces.IEntity;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.Service;
import pt.bratevex.dif.dem.interfaces.Stage;
import pt.bratevex.dif.dem.objects.messages.Message;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;

public class MessageManager implements IMessageManager {

	private static final Map<String, MessageList> CACHE = new ConcurrentHashMap<String, MessageList>();

	public static String getDefaultLanguage() {
		return DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
	}

	private static List<String> languages() {
		List<String> languages = new ArrayList<String>();
		for (String tag : DIFCoreProperties.get("LocaleUtils.locales", "pt-PT,en-GB").split(","))
			if (!tag.trim().isEmpty() && !languages.contains(Locale.forLanguageTag(tag.trim()).getLanguage()))
				languages.add(Locale.forLanguageTag(tag.trim()).getLanguage());
		return languages;
	}

	/** A copy of the cached list of the resource base path (loaded on first use). */
	private static MessageList load(ClassLoader loader, String basePath) {
		MessageList cached = CACHE.get(basePath);
		if (cached == null) {
			cached = new MessageList();
			read(cached, loader.getResource(basePath + ".messages"), MessageList.FALLBACK);
			for (String language : languages())
				read(cached, loader.getResource(basePath + ".messages." + language), language);
			CACHE.put(basePath, cached);
		}
		MessageList copy = new MessageList();
		copy.addMessageList(cached);
		return copy;
	}

	private static void read(MessageList list, URL resource, String language) {
		if (resource == null)
			return;
		Properties properties = new Properties();
		try (InputStream in = resource.openStream()) {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("Message manager: cannot read " + resource + ": " + e);
			return;
		}
		for (String key : properties.stringPropertyNames())
			list.addMessageTranslation(key, language, new Message(properties.getProperty(key)));
	}

	private static ClassLoader loaderOf(Class<?> clazz) {
		return clazz.getClassLoader() != null ? clazz.getClassLoader() : ClassLoader.getSystemClassLoader();
	}

	@Override
	public MessageList collectEntityMessagesFromRepository(Class<?> clazz) {
		String packagePath = clazz.getPackage() == null ? "" : clazz.getPackage().getName().replace('.', '/') + "/";
		return load(loaderOf(clazz), packagePath + clazz.getSimpleName());
	}

	@Override
	public MessageList collectEntityMessagesFromRepository(String componentID) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return load(loader != null ? loader : MessageManager.class.getClassLoader(), "messages/" + componentID);
	}

	/** The messages of the class and its superclasses (the class's own win). */
	private MessageList collectClassHierarchyMessages(Class<?> clazz) {
		MessageList list = new MessageList();
		for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass())
			list.addMessageList(collectEntityMessagesFromRepository(current));
		return list;
	}

	@Override
	public MessageList getMessageList(IStage stage) {
		return stage instanceof Stage ? collectClassHierarchyMessages(((Stage) stage).getStageClass()) : new MessageList();
	}

	@Override
	public Map<String, String> getMessages(IEntity entity, String language) {
		Class<?> clazz = null;
		if (entity instanceof Stage)
			clazz = ((Stage) entity).getStageClass();
		else if (entity instanceof Service)
			clazz = ((Service) entity).getDefinitionClass();
		else if (entity instanceof Application)
			clazz = ((Application) entity).getDefinitionClass();
		return (clazz == null ? new MessageList() : collectClassHierarchyMessages(clazz)).getMessages(language);
	}

	@Override
	public List<String> getSupportedLanguages() {
		return languages();
	}
}
