package de.ixvitix.jemina.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton Verwaltungsklasse. Verwaltet alle Konfigurationseintraege in
 * der Datei <code>{@value #FILENAME}</code>
 *
 */
public class ConfigManager {
	
	/**
	 * Konfigurationsdatei
	 */
	protected static final String FILENAME = "config.properties";
	
	/**
	 * SLF4J Logger
	 */
    private static final Logger ivLog = LoggerFactory.getLogger(ConfigManager.class);
    
    /**
     * Singleton-Instanz
     */
    private static ConfigManager ivInstance = null;
    /**
     * Properties-Handler fuer den Zugriff auf config.properties
     */
    private Properties ivProp = null;
    
    /**
     * Konstuktor
     */
    private ConfigManager() {
        this.init();
    }
    
    /**
     * Liefert die Instanz der Manager-Klasse zurueck
     * @return Instanz der ConfigManagers
     */
    public static synchronized ConfigManager getInstance() {
        // Created lazily on the first call. The method is synchronized so concurrent first calls
        // build only one instance and read the file once.
        if (ivInstance == null) {
            ivInstance = new ConfigManager();
        }
        return ivInstance;
    }
        
    /**
     * Liefert den Wert fuer die uebergeben Konfigurationsvariable.
     * @param pvName Name der Konfigurationsvariable
     * @return Wert der Variable
     */
    public String getConfig(String pvName) {
    	if (this.ivProp == null) {
    		return null;
    	}
        return this.ivProp.getProperty(pvName);
    }


    /**
     * Initialisiert den Manager und laedt die Konfigurationsdatei <code>{@value #FILENAME}</code>
     */
    private void init() {
    	if (ivLog.isInfoEnabled()) {
    		ivLog.info("Inizalisiere ConfigManager");
    	}
        
        // This is assigned before loading. If the file is missing or unreadable, ivProp is empty
        // rather than null, and every lookup returns null.
        ivProp = new Properties();
        try {
            URL lvUrl = ConfigManager.class.getClassLoader().getResource(FILENAME);
            if (lvUrl == null) {
            	throw new FileNotFoundException(FILENAME);
            }
            if (ivLog.isInfoEnabled()) {
            	ivLog.info("Lade Konfigurationsdatei: " + lvUrl);
            }
			try (InputStream lvIn = lvUrl.openStream()) {
				ivProp.load(lvIn);
			}
		} catch (IOException ex) {
			// Errors are logged and swallowed, so the manager stays usable. A load that fails
			// midway keeps whatever entries were read before the failure.
			ivLog.error("Fehler beim laden der Konfigurationsdatei", ex);
		}
    }
}
