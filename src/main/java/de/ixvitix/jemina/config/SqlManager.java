package de.ixvitix.jemina.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton Verwaltungsklasse. Verwaltet alle SQL-Statements in
 * der Datei <code>{@value #FILENAME}</code>
 *
 */
public class SqlManager {
	
	/**
	 * Konfigurationsdatei
	 */
	protected static final String FILENAME = "sqls.properties";
	
	/**
	 * SLF4J Logger
	 */
    private static final Logger ivLog = LoggerFactory.getLogger(SqlManager.class);
    
    /**
     * Singleton-Instanz
     */
    private static SqlManager ivInstance = null;
    /**
     * Properties-Handler fuer den Zugriff auf sqls.properties
     */
    private Properties ivProp = null;
    
    /**
     * Konstuktor
     */
    private SqlManager() {
        this.init();
    }
    
    /**
     * Liefert die Instanz der Manager-Klasse zurueck
     * @return Instanz des SqlManagers
     */
    public static synchronized SqlManager getInstance() {
        // Created lazily on the first call. The method is synchronized so concurrent first calls
        // share one instance and the file is read once.
        if (ivInstance == null) {
            ivInstance = new SqlManager();
        }
        return ivInstance;
    }
        
    /**
     * Liefert den Wert fuer die uebergeben SQL-Dateivariable.
     * @param pvName Name der Konfigurationsvariable
     * @return Wert der Variable
     */
    public String getSql(String pvName) {
    	if (this.ivProp == null) {
    		return null;
    	}
        // Returns null for any key not present in sqls.properties, including when the file could
        // not be loaded at all.
        return this.ivProp.getProperty(pvName);
    }


    /**
     * Initialisiert den Manager und laedt die SQL-Statements aus <code>{@value #FILENAME}</code>
     */
    private void init() {
    	if (ivLog.isInfoEnabled()) {
    		ivLog.info("Inizalisiere SqlManager");
    	}
        
        ivProp = new Properties();
        try {
            URL lvUrl = SqlManager.class.getClassLoader().getResource(FILENAME);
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
			// Logged and swallowed, so a missing file only shows up later as null statements
			// returned by getSql.
			ivLog.error("Fehler beim laden der Konfigurationsdatei", ex);
		}
    }
}
