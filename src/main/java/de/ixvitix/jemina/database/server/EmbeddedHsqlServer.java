/*
 * Runs one embedded HSQLDB server per JVM and hands out a persistence object bound to it. The
 * lazily built singleton loads its settings from ConfigManager and then starts the server, both in
 * the constructor. The server is started first and the HSqlPersistents object is built on the same
 * port and database name only after the server reports it is online. stopDatabase closes client
 * connections, then shuts down and stops the server.
 */
package de.ixvitix.jemina.database.server;

import de.ixvitix.jemina.config.ConfigManager;
import de.ixvitix.jemina.database.HSqlPersistents;
import de.ixvitix.jemina.persistents.IPersistent;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hsqldb.Server;
import org.hsqldb.server.ServerConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedHsqlServer {

	private final static Logger log = LoggerFactory
			.getLogger(EmbeddedHsqlServer.class);

	/** Serverobjekt zum stoppen bzw. Infos erhalten ueber Daten etc. */
	private Server hsqlServer;

	/** Name der HSQL-Datenbankdateien. */
	public final static String DATABASENAME = "jemina.db";

	/** Default-Datenbankport. */
	public final static int DEFAULT_PORT = 9042;

	private String CONFIG_DBPATH = "db.config.path";
	private String CONFIG_DBPORT = "db.config.port";
	private String CONFIG_DBNAME = "db.config.dbname";

	private String path;
	private String dbname;
	private int dbport;
	private IPersistent con;

	/** Singleton */
	private static EmbeddedHsqlServer server;

	private EmbeddedHsqlServer() {
		loadConfig();
		startDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls cannot start two servers. If startup throws,
	 * server stays null and the next call tries again.
	 */
	public static synchronized EmbeddedHsqlServer getInstance() {
		if (server == null)
			server = new EmbeddedHsqlServer();

		return server;
	}

	private void startDatabase() {

		if (log.isInfoEnabled()) {
			log.info("Datenbank wird gestartet ...");
			log.info("Pfad fuer die Datenbank: " + path);
			log.info("Port fuer die Datenbank: " + dbport);
			log.info("Dateiname der Datenbank: " + dbname);
		}

		try {
			new File(path).mkdirs();

			hsqlServer = new Server();
			hsqlServer.setSilent(true);
			hsqlServer.setDatabaseName(0, dbname);
			hsqlServer.setDatabasePath(0, path);
			hsqlServer.setPort(dbport);
			hsqlServer.start();
			// start() can return without the server being online, so the state is checked and any
			// server error is passed on as the cause.
			if (hsqlServer.getState() != ServerConstants.SERVER_STATE_ONLINE)
				throw new IllegalStateException("HSQL-Server ist nicht online: "
						+ hsqlServer.getStateDescriptor(), hsqlServer.getServerError());

			if (log.isInfoEnabled())
				log.info("Datenbank gestartet!");

			con = new HSqlPersistents(dbport, dbname);

		} catch (Exception ex) {
			// Any failure, including a null path given to new File, is logged and rethrown, so the
			// constructor and getInstance fail.
			log.error("Fehler beim starten der Datenbank!", ex);
			throw new IllegalStateException("Fehler beim starten der Datenbank!", ex);
		}
	}

	private void loadConfig() {
		ConfigManager cm = ConfigManager.getInstance();

		// A missing or non-numeric value such as "abc" yields DEFAULT_PORT 9042.
		dbport = NumberUtils.toInt(cm.getConfig(CONFIG_DBPORT), DEFAULT_PORT);
		path = cm.getConfig(CONFIG_DBPATH);

		if (StringUtils.isEmpty(cm.getConfig(CONFIG_DBNAME)))
			dbname = DATABASENAME;
		else
			dbname = cm.getConfig(CONFIG_DBNAME);
	}

	/**
	 * Errors are only logged; the server field is not reset afterwards.
	 */
	public void stopDatabase() {

		try {

			if (hsqlServer != null) { 
				hsqlServer.signalCloseAllServerConnections();
				hsqlServer.shutdown();
				hsqlServer.stop();

				if (log.isInfoEnabled())
					log.info("Datenbank beendet.");
			}

		} catch (Exception ex) {
			log.error("Konnte Datenbank nicht stoppen!", ex);
		}
	}

	public IPersistent getConnection(){
		return con;
	} 
}
