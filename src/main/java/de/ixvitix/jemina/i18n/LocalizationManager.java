package de.ixvitix.jemina.i18n;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet mehrere Sprachdateien und uebergibt ihm die gewuenschten Inhalte.
 * Wenn gewuenscht, wird eine Uebersetzung gleich mit durchgefuehrt.
 * 
 * 
 */
public class LocalizationManager {

	private final static String RESOURCE_FILE = "messageResource";

	/**
	 * Name der Klasse in lowercase, die auf Uebersetzungen zugreifen will.
	 */
	private final String classname;

	/** Ressourcen. */
	private ResourceBundle resourceBundle;

	/**
	 * Beinhaltet alle bereits geladenen und abgespeicherten Ressourcen. Der
	 * Schluessel ist ein Locale-Objekt.
	 */
	private static Map<Locale, ResourceBundle> resources = Collections.synchronizedMap(new HashMap<Locale, ResourceBundle>(
			5));

	private final Logger log = LoggerFactory
			.getLogger(LocalizationManager.class);

	/**
	 * Privater Constructor. Der Constructor baut automatisch die Ressource-Datei
	 * zu der uebergebene Sprache auf.
	 * Er beinhaltet alle notwendigen Methoden in einer Klasse, die auf 
	 * Uebersetzungen zugreifen will.
	 * 
	 * @param pvLocale
	 *            Die Sprache, die uebersetzt werden soll.
	 * @param pvClassname
	 *            Der Name der Klasse, die die Uebersetzungen anfordert.
	 */
	private LocalizationManager(Locale pvLocale, String pvClassname) {
		// A null class gives an empty name, so all keys of that instance start with "_".
		classname = pvClassname.toLowerCase();

		// Bundles are cached per requested locale in a static map shared by all instances; a null
		// locale is its own key and holds the default-locale bundle.
		if (resources.containsKey(pvLocale)) {
			resourceBundle = resources.get(pvLocale);

			if (log.isDebugEnabled())
				log.debug("Konnte Sprache {} aus der Ressourcen-Verwaltung laden.", pvLocale.toString());
		} else {
			if (log.isDebugEnabled())
				log.debug("Ressource fuer die Sprache {} wird geladen.", pvLocale.toString());
			try {
				resourceBundle = ResourceBundle.getBundle(RESOURCE_FILE,
						pvLocale != null ? pvLocale : Locale.getDefault());
				// Only successful loads are cached; after a failure resourceBundle stays null,
				// every lookup on this instance falls into the generic catch and returns the
				// default, and the next instance retries the load.
				resources.put(pvLocale, resourceBundle);
			} catch (Exception ex) {
				log.error("Konnte Resource-Datei '{}' nicht laden!",
						RESOURCE_FILE, ex);
			}
		}
	}

	/**
	 * Erzeugt ein neues Objekt dieser Klasse mit der Standardlocale.
	 * 
	 * @param pvClass
	 *            Der Name der Klasse, die auf die Uebersetzungen zugreifen
	 *            will, oder dessen naechste Eltern Klasse.
	 */
	public static LocalizationManager getLocalizationManager(Class pvClass) {
		return getLocalizationManager(pvClass, Locale.getDefault());
	}

	/**
	 * Erzeugt ein neues Objekt dieser Klasse mit der uebergebenen Sprache.
	 * 
	 * @param pvClass
	 *            Der Name der Klasse, die auf die Uebersetzungen zugreifen
	 *            will, oder dessen naechste Eltern Klasse.
	 * @param pvLoc
	 *            Die Sprache in die die Strings uebersetzt werden sollen.
	 */
	public static LocalizationManager getLocalizationManager(Class pvClass,
			Locale pvLoc) {
		return new LocalizationManager(pvLoc, (pvClass == null ? "" : pvClass.getName()));
	}

	/**
	 * Uebersetzt den uebergebene Text. Wenn es einen Fehler bei der Suche nach
	 * dem String in der Ressource-Datei gibt, dann wird <code>null</code>
	 * zurueckgegeben.
	 * 
	 * @param pvStr
	 *            Der String, der uebersetzt werden soll.
	 */
	public String localize(String pvStr) {
		// Returns null when the key is missing.
		return localize(pvStr, null);
	}

	/**
	 * Uebersetzt den uebergebene Text. Wenn es einen Fehler bei der Suche nach
	 * dem String in der Ressource-Datei gibt, dann wird der Defaultwert zurueckgegeben.
	 * 
	 * @param pvStr
	 *            Der String, der uebersetzt werden soll.
	 * @param pvDefault
	 *            Der Defaultwert, der genutzt werden soll, wenn eine Ausnahme 
	 *            geworfen wurde oder der Wert noch null ist.
	 */
	public String localize(String pvStr, String pvDefault, String[] pvVar) {
		try {
			// The looked-up text is used as a MessageFormat pattern: "File {0} missing" with
			// {"a.txt"} gives "File a.txt missing". If neither key nor default exists, the null
			// pattern throws and pvDefault is returned.
			MessageFormat lvMf = new MessageFormat(localize(pvStr, pvDefault));
			
			return lvMf.format(pvVar);	
		} catch (Exception ex){
			log.error("Es gabe einen Fehler bei der Uebersetzung von '{}'.", pvStr, ex);
			return pvDefault;
		}
	}

	/**
	 * Uebersetzt den uebergebene Text. Wenn es einen Fehler bei der Suche nach
	 * dem String in der Ressource-Datei gibt, dann wird der Defaultwert
	 * zurueckgegeben.
	 * 
	 * @param pvStr
	 *            Der String, der uebersetzt werden soll.
	 * @param pvDefault
	 *            Der Defaultwert, der genutzt werden soll, wenn eine Ausnahme
	 *            geworfen wurde oder der Wert noch null ist.
	 */
	public String localize(String pvStr, String pvDefault) {
		// The key is the lowercase class name, an underscore, then the text lowercased with spaces
		// removed: class de.x.Foo and "Save File" give "de.x.foo_savefile". A null text gives
		// "de.x.foo_null".
		StringBuilder lvKeynameStrB = new StringBuilder();
		
		lvKeynameStrB.append(classname);
		lvKeynameStrB.append("_");
		
		if (pvStr != null){
			pvStr = pvStr.replaceAll(" ", "");
			lvKeynameStrB.append(pvStr.toLowerCase());
		} else {
			lvKeynameStrB.append("null");
			log.warn("Der uebergebene String ist NULL.");
		}
		String lvKey = lvKeynameStrB.toString();
		if (log.isDebugEnabled())
			log.debug("Suche nach '{}'", lvKey);
		
		try {
			String lvValue = resourceBundle.getString(lvKey);
			return (lvValue == null ? pvDefault : lvValue);
		} catch (MissingResourceException mre) {
			log.warn("String '{}' wurde nicht gefunden! Sprache: {}", new Object[] {lvKey, resourceBundle.getLocale().toString()});
		} catch (Exception ex) {
			log.error("Es gab einen Fehler beim bearbeiten des Strings '{}'", lvKey, ex);
		}
		return pvDefault;
	}

	/**
	 * Wenn eine Uebersetzung noetig sein sollte und nicht nach der selben
	 * Klasse durchgefuehrt wird muss diese Methode direkt genutzt werden.
	 * 
	 * @param pvStr
	 *            Der String, der uebersetzt werden soll.
	 * @return Gibt die uebersetzte Zeichenkette zurueck.
	 */
	public String localizeStr(String pvStr) {
		try {
			// Unlike localize, the string is used as the key directly, without class prefix or
			// space removal, and is itself returned when missing; a null string ends in the
			// generic catch and returns null.
			String lvValue = resourceBundle.getString(pvStr.toLowerCase());
			return (lvValue != null ? lvValue : pvStr);
		} catch (MissingResourceException mre) {
			log.warn("String '{}' wurde nicht gefunden! Sprache: {}", new Object[] {pvStr, resourceBundle.getLocale().toString()});
		} catch (Exception ex) {
			log.error("Es gab einen Fehler beim bearbeiten des Strings '{}'", pvStr, ex);
		}
		return pvStr;
	}
}
