/*
 * Returns the persistence object of the embedded HSQL server. Only the first call in a JVM deletes
 * the test database directory first, so the server starts empty and later calls never wipe files
 * it is already using.
 */
package de.ixvitix.jemina;

import de.ixvitix.jemina.database.server.EmbeddedHsqlServer;
import de.ixvitix.jemina.persistents.IPersistent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Startet den eingebetteten HSQL-Server der Tests auf einer leeren Datenbank
 * (Pfad und Port aus src/test/resources/config.properties).
 */
public final class TestDatenbank {

	private static boolean geleert;

	private TestDatenbank() {
	}

	public static synchronized IPersistent persistenz() throws IOException {
		if (!geleert) {
			File dir = new File("target/test-db");
			if (dir.exists()) {
				try (Stream<Path> files = Files.walk(dir.toPath())) {
					// Reverse order visits deeper paths before their parents, so each directory is
					// already empty when File.delete reaches it.
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
			geleert = true;
		}
		return EmbeddedHsqlServer.getInstance().getConnection();
	}
}
