/*
 * Abstract base for database-backed persistence classes: it opens JDBC connections, finds SQL text
 * by key, creates tables and looks up article IDs. SQL statements are not written here; each
 * constant below is a key that is resolved to statement text through the shared SqlManager at the
 * moment it is prepared. setupConnectionPool must run before getConnection, because until then
 * jdbcUrl is null and getConnection returns null instead of a connection. Once it has run,
 * getConnection always goes through DriverManager using whichever URL setupConnectionPool stored:
 * the pool's own URL, or the plain database URL if setting up the pool failed.
 */
package de.ixvitix.jemina.database;

import de.ixvitix.jemina.config.SqlManager;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.persistents.IPersistent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bildet die Grundlage zum Zugriff auf die Datenbank.
 */
public abstract class DatabasePersistents
        implements
        IPersistent {

    private static final Logger log = LoggerFactory
            .getLogger(DatabasePersistents.class);
    /**
     * Every instance gets the same SqlManager singleton, so the statement file is loaded only once
     * per class loader, however many persistence objects are created.
     */
    protected SqlManager sqlManager = SqlManager.getInstance();
    /**
     * Classpath resource read by createTabels; each non-empty line must hold exactly one complete
     * SQL statement.
     */
    private static final String SCRIPT_CREATE_TABLE = "createTabels.sql";

    /*
     * SQL-Statements zentral Hinterlegen
     */
    protected static final String TABLE_ARTIKEL = "artikel";
    protected static final String TABLE_BUCH = "buch";
    /**
     * Keys into sqls.properties, not SQL text; a key with no entry makes getSql return null, and
     * the failure then shows up when the statement is prepared.
     */
    protected static final String ARTIKEL_INSERT = "artikel_insert";
    protected static final String ARTIKEL_INSERT_BUCH = "artikel_insert_buch";
    protected static final String ARTIKEL_INSERT_ZEITSCHRIFT = "artikel_insert_zeitschrift";
    protected static final String ARTIKEL_INSERT_VIDEO = "artikel_insert_video";
    protected static final String ARTIKEL_INSERT_CD = "artikel_insert_cd";
    protected static final String ARTIKEL_SELECT_BYID = "artikel_select_byId";
    protected static final String ARTIKEL_SELECT_BYFILTER = "artikel_select_byFilter";
    protected static final String ARTIKEL_SELECT_BUCH_BYID = "artikel_select_buch_byId";
    protected static final String ARTIKEL_SELECT_CD_BYID = "artikel_select_cd_byId";
    protected static final String ARTIKEL_SELECT_VIDEO_BYID = "artikel_select_video_byId";
    protected static final String ARTIKEL_SELECT_ZEITSCHRIFT_BYID = "artikel_select_zeitschrift_byId";
    protected static final String ARTIKEL_SELECT_BYFILTER_WITH_OWNER = "artikel_select_byFilter_with_owner";
    protected static final String ARTIKEL_SELECT_ARTIKELID = "artikel_select_artikelId";
    protected static final String EXEMPLAR_CHANGE_ORT = "exemplar_change_ort";
    protected static final String EXEMPLAR_INSERT = "exemplar_insert";
    protected static final String EXEMPLAR_SELECT_BYARTIKELIDWITHOUTBESTAND = "exemplar_select_byArtikelIdWithoutBestand";
    protected static final String EXEMPLAR_SELECT_BYARTIKELID = "exemplar_select_byArtikelId";
    protected static final String BESITZER_SELECT = "besitzer_select";
    protected static final String BESITZER_SELECT_BYID = "besitzer_select_byId";
    protected static final String BESITZER_SELECT_FILIALE_BYID = "besitzer_select_filiale_byId";
    protected static final String BESITZER_SELECT_FILIALE = "besitzer_select_filiale";
    protected static final String BESITZER_SELECT_FILIALE_BYNAME = "besitzer_select_filiale_byName";
    protected static final String BESITZER_SELECT_PERSON_BYID = "besitzer_select_person_byId";
    protected static final String BESITZER_SELECT_PERSON_BYUSERID = "besitzer_select_person_byUserId";
    protected static final String BESITZER_SELECT_PERSON = "besitzer_select_person";
    protected static final String BESITZER_SELECT_MAXID = "besitzer_select_maxId";
    protected static final String BESITZER_INSERT = "besitzer_insert";
    protected static final String BESITZER_INSERT_FILIALE = "besitzer_insert_filiale";
    protected static final String BESITZER_INSERT_PERSON = "besitzer_insert_person";
    protected static final String RESERVIERUNG_STEP1 = "reservierung_step1";
    protected static final String RESERVIERUNG_STEP2 = "reservierung_step2";
    protected static final String RESERVIERUNG_INSERT = "reservierung_insert";
    protected static final String RESERVIERUNG_SELECT = "reservierung_select";
    protected static final String RESERVIERUNG_SELECT_BYNUMBER = "reservierung_select_byNumber";
    protected static final String RESERVIERUNG_SELECT_BYUSER = "reservierung_select_byUser";
    protected static final String RESERVIERUNG_DELETE_BYID = "reservierung_delete_byId";
    protected static final String RESERVIERUNG_DELETE_BYNUMBER = "reservierung_delete_byNumber";
    protected static final String AUSLEIHE_SELECT = "ausleihe_select";
    protected static final String AUSLEIHE_SELECT_BYSTATUS = "ausleihe_select_byStatus";
    protected static final String AUSLEIHE_SELECT_BYUSER = "ausleihe_select_byUser";
    protected static final String AUSLEIHE_SELECT_USERLIST = "ausleihe_select_userList";
    protected static final String AUSLEIHE_INSERT = "ausleihe_insert";
    protected static final String AUSLEIHE_UPDATE_STATUS = "ausleihe_update_Status";
    
    /*
     * Statische Werte
     */
    public static final String ARTIKEL_ZEITSCHRIFT = "Z";
    /**
     * One-letter type codes that are only unique within their own group: "V" means both
     * ARTIKEL_VIDEO and VIDEO_TYPE_VHS, and "B" means both ARTIKEL_BUCH and VIDEO_TYPE_BLUERAY.
     */
    public static final String ARTIKEL_CD = "C";
    public static final String ARTIKEL_BUCH = "B";
    public static final String ARTIKEL_VIDEO = "V";
    public static final String BESITZER_FILIALE = "F";
    public static final String BESITZER_PERSON = "P";
    public static final String VIDEO_TYPE_DVD = "D";
    public static final String VIDEO_TYPE_VHS = "V";
    public static final String VIDEO_TYPE_BLUERAY = "B";
	
	/**
	 * Lade Spaltenbreite für eine Spalte einer Tabelle
	 * 
	 * @param pvTable Name der Tabelle
	 * @param pvSpalte Name der Spalte
	 * @return Spaltenbreite, 0 falls unbekannt
	 */
	protected int getColumnWidth(String pvTable, String pvSpalte) {
		// A null table or column name is treated the same as an unknown column, giving width 0.
		if ((pvTable == null) || (pvSpalte == null)) return 0;
		
		// Both names are compared case-insensitively, so ("ARTIKEL", "titel") returns 255 just as
		// ("artikel", "TITEL") does.
		if ("artikel".equalsIgnoreCase(pvTable)) {
			if ("TITEL".equalsIgnoreCase(pvSpalte)) return 255;
			if ("BESCHREIBUNG".equalsIgnoreCase(pvSpalte)) return 5000;
			if ("ERSTELLT_VON".equalsIgnoreCase(pvSpalte)) return 50;
		}
		if ("buch".equalsIgnoreCase(pvTable)) {
			if ("AUTOREN".equalsIgnoreCase(pvSpalte)) return 1000;
			if ("ISBN".equalsIgnoreCase(pvSpalte)) return 50;
		}
		return 0;
	}
	
	/**
	 * Ermittle die ROWID eines Artikels, sofern der Titel bereits existiert
	 * 
	 * @param pvCon Datenbankverbindung
	 * @param pvArtikel Artikel, dessen Titel gesucht wird
	 * @return ROWID oder -1, falls nicht gefunden
	 * @throws SQLException
	 */
	protected int getRowId(Connection pvCon, Artikel pvArtikel) throws SQLException {
		int res = -1;
		
		try (PreparedStatement pre = pvCon.prepareStatement(this.sqlManager.getSql(ARTIKEL_SELECT_ARTIKELID))) {
			// The title is shortened to the column width (255) so the lookup can match what was
			// stored; with commons-lang3, a 300-character title becomes its first 252 characters
			// followed by "...".
			pre.setString(1, StringUtils.abbreviate(pvArtikel.getTitel(), getColumnWidth(TABLE_ARTIKEL, "Titel")));
	        try (ResultSet rs = pre.executeQuery()) {
	            while (rs.next()) {
	            	// If several rows match, only the first row's ID is returned; if none match,
	            	// res stays -1.
	            	res = rs.getInt(1);
	                // Nehme nur den ersten Treffer
	            	break;
	            }
	        }
		}
		
		return res;
	}

    /**
     * Legt die lokalen Tabellen an
     * @param pvCon Datenbankverbindung, wird danach geschlossen
     */
    protected void createTabels(Connection pvCon) {
    	// Returning early here means the method closes nothing, because no connection was passed
    	// in.
    	if (pvCon == null) {
    		log.warn("Keine Verbindung uebergeben");
    		return;
    	}

    	// Listing pvCon as a try resource closes the caller's connection when the block ends,
    	// whether it succeeds or fails, so callers must not reuse it afterwards.
    	try (pvCon; BufferedReader in = new BufferedReader(new InputStreamReader(DatabasePersistents.class.getClassLoader().getResourceAsStream(SCRIPT_CREATE_TABLE)))) {
    		String zeile=null;
    		while((zeile=in.readLine())!=null) {
    			// Blank lines are skipped; every other line is sent to the database as one
    			// statement.
    			if (!StringUtils.isEmpty(zeile)) {
	    			if (log.isInfoEnabled()) {
	    				log.info(zeile);
	    			}
	    			try (PreparedStatement pre = pvCon.prepareStatement(zeile)) {
	    				pre.execute();
	    			}
	    			// Each statement is committed as soon as it runs, so statements that succeeded
	    			// stay in place if a later line fails.
	    			pvCon.commit();
    			}
    		}
    	} catch (IOException | SQLException ex) {
    		// Any I/O or SQL error stops the rest of the script, and only its message is logged,
    		// without the stack trace.
    		log.error("Fehler beim anlegen der Tabellen: {}", ex.getLocalizedMessage());
    	}
    }
    
    /*
     * Code zum Verwalten des Pools...
     * 
     */
	private String jdbcUrl;
	
    protected void setupConnectionPool(String pvUrl, String pvUser, String pvPass) {
		try {
			GenericObjectPool gPool = new GenericObjectPool();
			ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(pvUrl, pvUser, pvPass);
	 
			// Pool for prepared statements; the 10 limits how many statements may be active for
			// each key.
			KeyedObjectPoolFactory kopf = new GenericKeyedObjectPoolFactory(null, 10);
	 
			// Registriert sich im Konstruktor als Factory des Pools
			@SuppressWarnings("unused")
			PoolableConnectionFactory poolConnectionFactory = new PoolableConnectionFactory(connectionFactory, gPool, kopf, null, false, true);
			// Opens five connections up front so the first callers do not have to wait for
			// connections to be created.
			for (int i=0; i<5; i++) {
				gPool.addObject();
			}
			PoolingDriver pd = new PoolingDriver();
			String poolName = "jemina";
			// Registering the pool under "jemina" is what lets DriverManager resolve the URL built
			// on the next line to this pool.
			pd.registerPool(poolName, gPool);
	        jdbcUrl = "jdbc:apache:commons:dbcp:"+poolName;
		} catch (Exception ex) {
			log.error("Konnte DB-Pool nicht inizialisieren!", ex);
			// If pool setup fails, the plain database URL is stored instead, so getConnection
			// afterwards connects directly without pooling.
			jdbcUrl = pvUrl;
		}
    }
 
    /**
     * Liefere Verbindungs zum DB-Pool
     */
    @Override
	public Connection getConnection() throws SQLException {
    	if (jdbcUrl == null) {
    		log.error("Bitte erst den ConnectionPool inizialisieren!");
    		return null;
    	}
		// The URL is either the pool's URL or the fallback URL; the connection goes back to the
		// pool or is closed when the caller closes it.
		return DriverManager.getConnection(jdbcUrl);
	}
}
