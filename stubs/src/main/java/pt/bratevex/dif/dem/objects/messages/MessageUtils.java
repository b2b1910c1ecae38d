// Stand-in for the framework core's message utilities for translated data: data texts are kept in the default
// language with an optional translation (field "<field>Translation") for the other language.
package pt.bratevex.dif.dem.objects.messages;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.managers.MessageManager;

public class MessageUtils {

	/** The translation when the language needs one and it is not blank, else the original text. */
	public static String getTranslation(String language, Object original, Object translation) {
		if (needsTranslation(language) && translation != null && !translation.toString().trim().isEmpty())
			return translation.toString();
		return original == null ? null : original.toString();
	}

	public static String getTranslation(IDIFContext context, Object original, Object translation) {
		return getTranslation(context == null ? null : context.getLanguage(), original, translation);
	}

	/** The name of the translation attribute of the field ("<field>Translation") when the list has it, else null. */
	public static String getTranslationFieldNameIfExists(List<String> attributeList, String fieldName) {
		if (attributeList == null || fieldName == null)
			return null;
		String translationField = fieldName + "Translation";
		for (String attribute : attributeList)
			if (attribute != null && attribute.equalsIgnoreCase(translationField))
				return attribute;
		return null;
	}

	/** True when the language is not the default language (data texts are in the default language). */
	public static boolean needsTranslation(String language) {
		return language != null && !language.equalsIgnoreCase(MessageManager.getDefaultLanguage());
	}
}
