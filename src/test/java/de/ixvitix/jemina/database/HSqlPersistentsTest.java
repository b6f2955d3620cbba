/*
 * Exercises the HSQL persistence against the sample data of the test database: search, details per
 * article type, reserving, cancelling, lending, person creation, inserts and a repeated table
 * script. All tests share one persistence object and one database, so the article ids and copy
 * counts asserted here describe that sample data. Each test uses its own articles or logins to
 * stay apart from the others.
 */
package de.ixvitix.jemina.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.ixvitix.jemina.TestDatenbank;
import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Buch;
import de.ixvitix.jemina.objects.CD;
import de.ixvitix.jemina.objects.Filiale;
import de.ixvitix.jemina.objects.Person;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.objects.Video;
import de.ixvitix.jemina.objects.Zeitschrift;
import de.ixvitix.jemina.persistents.IPersistent;
import de.ixvitix.jemina.stub.auth.User;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class HSqlPersistentsTest {

	/**
	 * Only the id is set here. The reservation test still expects the branch loaded back with a
	 * reservation to carry the name Bibliothek h-da.
	 */
	private static final Filiale FILIALE = new Filiale(0, null, 0, null, null);

	private static IPersistent db;

	@BeforeClass
	public static void start() throws Exception {
		db = TestDatenbank.persistenz();
	}

	private static IUser user(String loginId) {
		// Each test passes its own login id, so reservations and persons of different tests do not
		// mix.
		return new User(loginId, loginId, IUser.ROLLE.STUDENT, "default");
	}

	@Test
	public void sucheFindetTitelUndBeschreibungOhneGrossKleinschreibung() throws Exception {
		// An upper-case query against a mixed-case title must match exactly one article, built as
		// a Buch.
		List<Artikel> titel = db.selectArticle("RINGE");
		assertEquals(1, titel.size());
		assertEquals("Der Herr der Ringe", titel.get(0).getTitel());
		assertTrue(titel.get(0) instanceof Buch);

		// This term occurs only in a description, so descriptions are searched too.
		List<Artikel> beschreibung = db.selectArticle("samsa");
		assertEquals(1, beschreibung.size());
		assertEquals("Die Verwandlung", beschreibung.get(0).getTitel());

		assertTrue(db.selectArticle("gibtesnicht").isEmpty());
	}

	@Test
	public void detailsJeArtikelTyp() throws Exception {
		// Ids 1, 4, 7 and 9 of the sample data are a book, a CD, a video and a magazine. Each cast
		// checks that the loader builds the subclass matching the stored type.
		Buch buch = (Buch) db.loadArtikelDetails(1);
		assertEquals("J. R. R. Tolkien", buch.getAutoren());
		assertEquals("978-3-608-93828-9", buch.getIsbn());
		assertEquals(47, ((CD) db.loadArtikelDetails(4)).getAbspieldauer());
		Video video = (Video) db.loadArtikelDetails(7);
		assertEquals(Video.VideoTyp.BLUERAY, video.getTyp());
		assertEquals(12, video.getFsk());
		assertEquals("Computec Media", ((Zeitschrift) db.loadArtikelDetails(9)).getHerausgeber());
		// An id without a row yields null rather than an exception.
		assertNull(db.loadArtikelDetails(4711));
	}

	@Test
	public void reservierenUndMeineReservierungen() throws Exception {
		IUser u = user("reservierer");
		String nummer = db.reserve(db.loadArtikelDetails(5), FILIALE, u);
		assertNotNull(nummer);

		// The lookup gets the upper-cased number yet must return the reservation carrying the
		// original number.
		Reservierung r = db.getReserve(nummer.toUpperCase());
		assertEquals(nummer, r.getNummer());
		assertEquals("Die vier Jahreszeiten", r.getArtikel().getTitel());
		assertEquals("Bibliothek h-da", r.getFiliale().getName());
		assertEquals("reservierer", r.getBesitzer().getUser_id());

		List<Reservierung> meine = db.getReserveFromUser(u);
		assertEquals(1, meine.size());
		assertEquals(nummer, meine.get(0).getNummer());
	}

	@Test
	public void ohneFreiesExemplarKeineReservierungBisZumStorno() throws Exception {
		// Article 3 has one free copy. The first reservation takes it, the second returns null,
		// and after the first is cancelled a new reservation succeeds again.
		Artikel einzeln = db.loadArtikelDetails(3);
		String erste = db.reserve(einzeln, FILIALE, user("erster"));
		assertNotNull(erste);
		assertNull(db.reserve(einzeln, FILIALE, user("zweiter")));

		db.delReserve(erste);
		assertNull(db.getReserve(erste));
		assertNotNull(db.reserve(einzeln, FILIALE, user("zweiter")));
	}

	@Test
	public void ausleiheLoeschtReservierungUndVerschiebtExemplar() throws Exception {
		Artikel artikel = db.loadArtikelDetails(2);
		String nummer = db.reserve(artikel, FILIALE, user("leser"));
		Reservierung r = db.getReserve(nummer);
		List<Integer> verfuegbar = db.getExemplarIds(artikel, false);
		// Reserving does not remove a copy from the available list, so both copies of article 2
		// are still offered before the loan.
		assertEquals(2, verfuegbar.size());
		int exemplar = verfuegbar.get(0);

		db.loan(r, exemplar);

		assertNull(db.getReserve(nummer));
		// After the loan the copy leaves the available list but stays among all copies. The
		// ausleihe row must name the owner id of the reserving person.
		assertFalse(db.getExemplarIds(artikel, false).contains(exemplar));
		assertTrue(db.getExemplarIds(artikel, true).contains(exemplar));
		try (Connection con = db.getConnection();
				ResultSet rs = con.createStatement().executeQuery(
						"SELECT besitzer_id FROM ausleihe WHERE exemplar_id = " + exemplar)) {
			assertTrue(rs.next());
			assertEquals(r.getBesitzer().getBesitzerId(), rs.getInt(1));
		}
	}

	@Test
	public void personWirdNurEinmalAngelegt() throws Exception {
		Person p = db.getPerson(user("neu"));
		assertEquals("neu", p.getUser_id());
		// A second call for the same login must return the stored person instead of creating
		// another.
		assertEquals(p.getBesitzerId(), db.getPerson(user("neu")).getBesitzerId());
	}

	@Test
	public void einfuegenVonArtikelnUndFiliale() throws Exception {
		IUser admin = user("admin");
		// New objects are passed with id 0 and found again by title search to learn the id they
		// were stored under.
		Buch buch = new Buch(0, "Neues Testbuch", "Ein Buch zum Testen");
		buch.setAutoren("Anna Autorin");
		buch.setIsbn("978-0-00-000000-0");
		db.insert(buch, admin);
		CD cd = new CD(0, "Neue Test-CD", "Eine CD zum Testen");
		cd.setAbspieldauer(61);
		db.insert(cd, admin);
		Video video = new Video(0, "Neues Testvideo", "Ein Video zum Testen");
		video.setFsk(16);
		video.setTyp(Video.VideoTyp.VHS);
		db.insert(video, admin);
		// A video without a medium must load back with a null type.
		db.insert(new Video(0, "Testvideo ohne Medium", "Ein Video zum Testen"), admin);
		Zeitschrift zeitschrift = new Zeitschrift(0, "Neue Testzeitschrift", "Eine Zeitschrift zum Testen");
		zeitschrift.setHerausgeber("Testverlag");
		db.insert(zeitschrift, admin);
		db.insert(new Filiale(0, "Zweigstelle Dieburg", 64807, "Dieburg", "Max-Planck-Strasse 2"), admin);

		List<Artikel> buecher = db.selectArticle("neues testbuch");
		assertEquals(1, buecher.size());
		Buch geladen = (Buch) db.loadArtikelDetails(buecher.get(0).getId());
		assertEquals("Anna Autorin", geladen.getAutoren());
		assertEquals("978-0-00-000000-0", geladen.getIsbn());
		assertEquals(61, ((CD) db.loadArtikelDetails(db.selectArticle("neue test-cd").get(0).getId())).getAbspieldauer());
		Video videoGeladen = (Video) db.loadArtikelDetails(db.selectArticle("neues testvideo").get(0).getId());
		assertEquals(16, videoGeladen.getFsk());
		assertEquals(Video.VideoTyp.VHS, videoGeladen.getTyp());
		assertNull(((Video) db.loadArtikelDetails(db.selectArticle("ohne medium").get(0).getId())).getTyp());
		assertEquals("Testverlag", ((Zeitschrift) db.loadArtikelDetails(db.selectArticle("neue testzeitschrift").get(0).getId())).getHerausgeber());

		Filiale f = db.getFilialeByName("Zweigstelle Dieburg");
		assertEquals(64807, f.getPlz());
		assertEquals("Dieburg", f.getOrt());

		// An update issued through executeSql must be visible to the next search.
		db.executeSql("UPDATE artikel SET beschreibung = 'geaendert per SQL' WHERE titel = 'Neue Test-CD'");
		assertEquals("geaendert per SQL", db.selectArticle("per sql").get(0).getBeschreibung());

		assertThrows(UnsupportedOperationException.class, () -> db.update(buch, admin));
		assertThrows(UnsupportedOperationException.class, () -> db.delete(buch, admin));
	}

	/**
	 * Running the table script again on the filled database must still give exactly one matching
	 * article and two copies of article 1, so the sample rows are not inserted twice.
	 */
	@Test
	public void zweiterStartVerdoppeltKeineBeispieldaten() throws Exception {
		((HSqlPersistents) db).createTabels(db.getConnection());
		assertEquals(1, db.selectArticle("ringe").size());
		assertEquals(2, db.getExemplarIds(db.loadArtikelDetails(1), true).size());

		// scheitert das Skript, wird die Verbindung trotzdem geschlossen
		Connection nurLesen = db.getConnection();
		// A read-only connection makes the script fail. The test declares no expected exception,
		// so createTabels must absorb that failure.
		nurLesen.setReadOnly(true);
		((HSqlPersistents) db).createTabels(nurLesen);
		assertTrue(nurLesen.isClosed());
	}
}
