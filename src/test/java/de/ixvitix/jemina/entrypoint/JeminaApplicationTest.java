/*
 * Drives the Vaadin application through its screens without a browser. Each test starts a fresh
 * application, finds the visible components by walking the main window and its child windows, and
 * imitates client events by calling changeVariables or handleParameters directly. Notifications
 * are read from the main window's private list. Two helpers make single persistence steps fail:
 * one swaps the persistence field for a proxy, the other adds a temporary check constraint. The
 * database is shared and emptied only once per JVM, so the tests pick different articles and
 * logins.
 */
package de.ixvitix.jemina.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vaadin.terminal.ThemeResource;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

import de.ixvitix.jemina.TestDatenbank;
import de.ixvitix.jemina.config.ConfigManager;
import de.ixvitix.jemina.config.SqlManager;
import de.ixvitix.jemina.database.server.EmbeddedHsqlServer;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.persistents.IPersistent;
import de.ixvitix.jemina.ui.components.SearchComponent;
import de.ixvitix.jemina.ui.egg.EggUtil;
import de.ixvitix.jemina.ui.views.impl.LoanView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.vaadin.dialogs.ConfirmDialog;

/**
 * Die Bildschirm-Jobs durch die Anwendung, wie init() sie zusammensetzt.
 */
public class JeminaApplicationTest {

	private JeminaApplication app;

	@BeforeClass
	public static void datenbank() throws Exception {
		// Clears the test database if nothing did so yet and starts the embedded server before any
		// application is built.
		TestDatenbank.persistenz();
	}

	@Before
	public void start() throws Exception {
		app = new JeminaApplication();
		// A new application for each test keeps login state, theme and windows from carrying over.
		app.start(new URL("http://localhost/"), new Properties(), null);
	}

	private static List<Component> alle(Component c, List<Component> res) {
		// Invisible components are skipped together with their whole subtree, so the helpers see
		// only what a user could see.
		if (c.isVisible()) {
			res.add(c);
			if (c instanceof ComponentContainer) {
				for (Iterator<Component> it = ((ComponentContainer) c).getComponentIterator(); it.hasNext();) {
					alle(it.next(), res);
				}
			}
		}
		return res;
	}

	private <T extends Component> List<T> finde(Class<T> typ) {
		List<T> res = new ArrayList<T>();
		List<Component> wurzeln = new ArrayList<Component>();
		wurzeln.add(app.getMainWindow());
		// Dialogs such as ConfirmDialog are child windows, not part of the main window's component
		// tree, so they are searched separately.
		wurzeln.addAll(app.getMainWindow().getChildWindows());
		for (Component w : wurzeln) {
			for (Component c : alle(w, new ArrayList<Component>())) {
				if (typ.isInstance(c)) {
					res.add(typ.cast(c));
				}
			}
		}
		return res;
	}

	private List<String> knoepfe() {
		List<String> res = new ArrayList<String>();
		for (Button b : finde(Button.class)) {
			res.add(b.getCaption());
		}
		return res;
	}

	private void klick(String caption) {
		for (Button b : finde(Button.class)) {
			if (caption.equals(b.getCaption())) {
				// Sends the same state variable a browser click would, so the button's click
				// listeners run.
				b.changeVariables(b, Collections.<String, Object> singletonMap("state", true));
				return;
			}
		}
		// The message lists the captions that are present, which shows at once which screen the
		// application is on.
		throw new AssertionError("Kein Knopf " + caption + " in " + knoepfe());
	}

	@SuppressWarnings("unchecked")
	private List<String> meldungen() throws Exception {
		// Vaadin keeps pending notifications in a private field of Window. Reading and then
		// clearing it lets each assertion see only the messages raised since the last call.
		Field f = Window.class.getDeclaredField("notifications");
		f.setAccessible(true);
		List<String> res = new ArrayList<String>();
		List<Window.Notification> liste = (List<Window.Notification>) f.get(app.getMainWindow());
		if (liste != null) {
			for (Window.Notification n : liste) {
				res.add(n.getCaption());
			}
			liste.clear();
		}
		return res;
	}

	private void anmelden(String login, String passwort) {
		klick("Anmelden");
		// The application is expected to take the credentials from these window parameters once
		// the login button has been pressed.
		app.getMainWindow().handleParameters(Map.of("username", new String[] { login }, "password",
				new String[] { passwort }));
	}

	private Table suche(String wort) {
		SearchComponent suche = finde(SearchComponent.class).get(0);
		suche.setValue(wort);
		klick("Suchen");
		return finde(Table.class).get(0);
	}

	private void waehle(Table table, String titel) {
		for (Object id : table.getItemIds()) {
			// Item ids of the result table are the Artikel objects themselves, so selecting one
			// sets the table value to that article.
			if (titel.equals(((Artikel) id).getTitel())) {
				table.setValue(id);
				return;
			}
		}
		throw new AssertionError("Kein Artikel " + titel);
	}

	private String feld(String caption) {
		for (AbstractTextField f : finde(AbstractTextField.class)) {
			if (caption.equals(f.getCaption())) {
				return String.valueOf(f.getValue());
			}
		}
		throw new AssertionError("Kein Feld " + caption);
	}

	/** Reserviert den Artikel und liefert den Bestaetigungsdialog. */
	private ConfirmDialog reserviere(String suchwort, String titel) {
		waehle(suche(suchwort), titel);
		klick("Reservieren");
		List<ConfirmDialog> dialoge = finde(ConfirmDialog.class);
		// null means no dialog opened, which the tests use to detect a refused reservation.
		return dialoge.isEmpty() ? null : dialoge.get(0);
	}

	private String text(ConfirmDialog dialog) {
		// The message label sits in the dialog's layout, which is the dialog's content, so the
		// label's grandparent is the dialog.
		return (String) finde(Label.class).stream().filter(l -> l.getParent().getParent() == dialog).findFirst().get()
				.getValue();
	}

	private String nummer(ConfirmDialog dialog) {
		String text = text(dialog);
		// The reservation number is taken to be the last word of the dialog text.
		return text.substring(text.lastIndexOf(' ') + 1);
	}

	/** Laesst die Methode der Persistenz scheitern, alle anderen gehen weiter zur Datenbank. */
	private void scheitert(String methode) throws Exception {
		Field f = JeminaApplication.class.getDeclaredField("persistents");
		f.setAccessible(true);
		IPersistent echt = (IPersistent) f.get(app);
		// The proxy throws a SQLException only for the named method and forwards every other call
		// to the real object, so one failure path can be tested against live data.
		f.set(app, Proxy.newProxyInstance(IPersistent.class.getClassLoader(), new Class<?>[] { IPersistent.class },
				(proxy, m, args) -> {
					if (m.getName().equals(methode)) {
						throw new SQLException("Datenbank nicht erreichbar");
					}
					return m.invoke(echt, args);
				}));
	}

	/** Fuehrt den Schritt aus, waehrend die Tabelle keine neuen Zeilen annimmt. */
	private void ohneNeueZeilen(String tabelle, Runnable schritt) throws Exception {
		// The check rejects any row whose erstellt value is not below the current time in
		// milliseconds. The tests expect this to make the step's insert into that table fail.
		app.getPersistentObj().executeSql("ALTER TABLE " + tabelle + " ADD CONSTRAINT keine_neuen CHECK (erstellt < "
				+ System.currentTimeMillis() + ")");
		try {
			schritt.run();
		} finally {
			// Dropping the constraint in finally keeps the table usable for later steps and tests
			// even if the step throws.
			app.getPersistentObj().executeSql("ALTER TABLE " + tabelle + " DROP CONSTRAINT keine_neuen");
		}
	}

	@Test
	public void startseite() {
		assertEquals("JeMiNa - Medienverwaltung der Bibliothek", app.getMainWindow().getCaption());
		assertEquals("default", app.getTheme());
		// A visitor sees only the home, login and search buttons, in this order.
		assertEquals(List.of("Startseite", "Anmelden", "Suchen"), knoepfe());
		assertEquals("img/Home.png", ((ThemeResource) finde(Button.class).get(0).getIcon()).getResourceId());
		List<String> texte = new ArrayList<String>();
		for (Label l : finde(Label.class)) {
			texte.add(String.valueOf(l.getValue()));
		}
		assertTrue(texte.contains("Bibliothek der Hochschule Darmstadt"));
		assertTrue(texte.contains("© JeMiNa - Hochschule Darmstadt"));
		// Exactly one embedded component is shown, the logo that osterei clicks.
		assertEquals(1, finde(Embedded.class).size());
	}

	@Test
	public void startScheitertSichtbarWennDerDatenbankPortBelegtIst() throws Exception {
		Field singleton = EmbeddedHsqlServer.class.getDeclaredField("server");
		singleton.setAccessible(true);
		Object laufend = singleton.get(null);
		// With the singleton cleared, start must try to create a new server instead of reusing the
		// running one.
		singleton.set(null, null);
		try {
			// den Port haelt schon der laufende Server der Testdatenbank
			assertThrows(IllegalStateException.class,
					() -> new JeminaApplication().start(new URL("http://localhost/"), new Properties(), null));
			// A failed start must not leave a half-built server in the singleton.
			assertNull(singleton.get(null));
		} finally {
			// Restoring the running server keeps the other tests on the shared database.
			singleton.set(null, laufend);
		}
	}

	@Test
	public void einstellungenUndNachrichtenAuchAusEinemArchiv() throws Exception {
		File jar = new File("target/archiv-test.jar");
		// The archive holds only the configuration classes, the message resource and both property
		// files, so these classes must read their resources from inside the jar.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : List.of("de/ixvitix/jemina/config/ConfigManager.class",
					"de/ixvitix/jemina/config/SqlManager.class", "de/ixvitix/jemina/ui/egg/EggUtil.class",
					"de/ixvitix/jemina/ui/egg/input", "config.properties", "sqls.properties")) {
				out.putNextEntry(new JarEntry(name));
				out.write(getClass().getClassLoader().getResourceAsStream(name).readAllBytes());
			}
		}
		URL slf4j = LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is the platform loader, so the application classes load from the jar alone
		// and not from the test classpath. Only the logging library is added beside it.
		try (URLClassLoader archiv = new URLClassLoader(new URL[] { jar.toURI().toURL(), slf4j },
				ClassLoader.getPlatformClassLoader())) {
			Object config = archiv.loadClass(ConfigManager.class.getName()).getMethod("getInstance").invoke(null);
			// Values read through the archive copies must equal those read through the classpath
			// copies.
			assertEquals(ConfigManager.getInstance().getConfig("db.config.port"),
					config.getClass().getMethod("getConfig", String.class).invoke(config, "db.config.port"));
			Object sqls = archiv.loadClass(SqlManager.class.getName()).getMethod("getInstance").invoke(null);
			assertEquals(SqlManager.getInstance().getSql("artikel_select_byId"),
					sqls.getClass().getMethod("getSql", String.class).invoke(sqls, "artikel_select_byId"));
			assertNotNull(archiv.loadClass(EggUtil.class.getName()).getMethod("getRandomMsg").invoke(null));
		}
	}

	@Test
	public void sucheUndDetails() throws Exception {
		// An upper-case term still finds the title.
		assertEquals(1, suche("VERWANDLUNG").size());
		Table table = suche("die");
		Object zeile = table.getItemIds().iterator().next();
		// The branch column is generated and shows the branch name of the result row.
		assertEquals("Bibliothek h-da", table.getColumnGenerator("filiale").generateCell(table, zeile, "filiale"));
		assertEquals("Titel", table.getColumnHeader("titel"));

		waehle(table, "Die Verwandlung");
		assertEquals("Die Verwandlung", feld("Titel"));
		assertEquals("Franz Kafka", feld("Autoren"));
		assertEquals("978-3-15-009900-5", feld("ISBN"));
		waehle(table, "Die vier Jahreszeiten");
		assertEquals("Die vier Jahreszeiten", feld("Titel"));
		// For an article that is not a book, the book-only fields are not shown.
		List<String> felder = finde(AbstractTextField.class).stream().map(AbstractTextField::getCaption).toList();
		assertFalse(felder.contains("ISBN") || felder.contains("Autoren"));

		assertEquals(0, suche("gibtesnicht").size());
		Table neu = suche("ringe");
		assertEquals("Der Herr der Ringe", ((Artikel) neu.getItemIds().iterator().next()).getTitel());
		// Without a login, no Reservieren button is offered even while an article is selected.
		assertFalse(knoepfe().contains("Reservieren"));

		// A failing search shows an empty table and exactly one error notification.
		scheitert("selectArticle");
		assertEquals(0, suche("ringe").size());
		assertEquals(List.of("Die Suche konnte nicht durchgeführt werden."), meldungen());
	}

	@Test
	public void anmeldenJeRolleUndFalschesPasswort() throws Exception {
		// A wrong password leaves the user unset and raises one notification.
		anmelden("berta", "falsch");
		assertNull(app.getUser());
		assertEquals(List.of("Benutzername oder Passwort falsch."), meldungen());

		anmelden("berta", "berta");
		assertEquals("Berta Beispiel", app.getUser().getName());
		// This login gets its own theme and the lending button, which the student login below does
		// not get.
		assertEquals("girls", app.getTheme());
		assertEquals(List.of("Startseite", "Meine Reservierungen", "Ausleihe", "Abmelden", "Suchen"), knoepfe());
		assertEquals("Angemeldet als Berta Beispiel", finde(Label.class).get(0).getValue());

		klick("Abmelden");
		anmelden("student", "");
		assertEquals(List.of("Startseite", "Meine Reservierungen", "Abmelden", "Suchen"), knoepfe());
		assertEquals("default", app.getTheme());
	}

	@Test
	public void abmelden() {
		anmelden("berta", "berta");
		klick("Abmelden");
		// Logging out resets the user, theme and buttons to those of a visitor.
		assertNull(app.getUser());
		assertEquals("default", app.getTheme());
		assertEquals(List.of("Startseite", "Anmelden", "Suchen"), knoepfe());
	}

	@Test
	public void reservierenBestaetigenAbbrechenUndNichtsMehrFrei() throws Exception {
		anmelden("student", "");
		ConfirmDialog behalten = reserviere("metropolis", "Metropolis");
		String erste = nummer(behalten);
		// OK keeps the reservation, stored for branch id 0.
		klick("OK");
		assertTrue(finde(ConfirmDialog.class).isEmpty());
		assertEquals("Metropolis", app.getPersistentObj().getReserve(erste).getArtikel().getTitel());
		assertEquals(0, app.getPersistentObj().getReserve(erste).getFiliale().getBesitzerId());

		String storniert = nummer(reserviere("metropolis", "Metropolis"));
		// Cancelling must remove the reservation whose number the dialog showed.
		klick("Reservierung abbrechen");
		assertNull(app.getPersistentObj().getReserve(storniert));

		reserviere("metropolis", "Metropolis");
		klick("OK");
		// Two reservations of this article are now kept, from the first and third attempts. The
		// fourth attempt opens no dialog, only the notice that no copy is free.
		assertNull(reserviere("metropolis", "Metropolis"));
		assertEquals(List.of("Der Artikel konnte nicht reserviert werden: kein Exemplar mehr frei."), meldungen());

		// With inserts into reservierung rejected, no dialog opens and a general error notice
		// appears instead of the no-copy notice.
		ohneNeueZeilen("reservierung", () -> assertNull(reserviere("lola", "Lola rennt")));
		assertEquals(List.of("Bei der Reservierung ist ein Fehler aufgetreten."), meldungen());
	}

	@Test
	public void meineReservierungen() throws Exception {
		anmelden("carl", "carl");
		String nummer = nummer(reserviere("lola", "Lola rennt"));
		klick("OK");
		klick("Meine Reservierungen");

		Table table = finde(Table.class).get(0);
		assertEquals("Meine Reservierungen", table.getCaption());
		// The list holds only this login's single reservation, and its article and branch columns
		// are generated from it.
		assertEquals(1, table.size());
		Object zeile = table.getItemIds().iterator().next();
		assertEquals(nummer, ((Reservierung) zeile).getNummer());
		assertEquals("Lola rennt", table.getColumnGenerator("artikel").generateCell(table, zeile, "artikel"));
		assertEquals("Bibliothek h-da", table.getColumnGenerator("filiale").generateCell(table, zeile, "filiale"));
		assertEquals("Reservierungsnummer", table.getColumnHeader("nummer"));
	}

	@Test
	public void ausleiheAmSchalter() throws Exception {
		anmelden("anton", "anton");
		String nummer = nummer(reserviere("abbey", "Abbey Road"));
		klick("OK");
		klick("Ausleihe");

		finde(SearchComponent.class).get(0).setValue("gibtesnicht");
		klick("Suchen");
		assertEquals(List.of("Keine Reservierung mit dieser Nummer gefunden."), meldungen());

		// The lower-cased number must still find the reservation.
		finde(SearchComponent.class).get(0).setValue(nummer.toLowerCase());
		klick("Suchen");
		assertEquals("Abbey Road", feld("Titel"));
		assertEquals("anton", feld("Benutzer"));
		ComboBox exemplare = finde(ComboBox.class).get(0);
		// The combo box offers the article's two available copies.
		assertEquals(2, exemplare.size());
		Object exemplar = exemplare.getItemIds().iterator().next();
		exemplare.setValue(exemplar);
		// A failed lending insert keeps the reservation and shows an error, so the second click
		// below can still succeed.
		ohneNeueZeilen("ausleihe", () -> klick("Ausleihen"));
		assertEquals(List.of("Die Ausleihe konnte nicht durchgeführt werden."), meldungen());
		assertNotNull(app.getPersistentObj().getReserve(nummer));
		klick("Ausleihen");

		assertNull(app.getPersistentObj().getReserve(nummer));
		// The lent copy must be gone from the available copies of article 4.
		Artikel artikel = app.getPersistentObj().loadArtikelDetails(4);
		assertFalse(app.getPersistentObj().getExemplarIds(artikel, false).contains(exemplar));
		assertEquals(1, finde(LoanView.class).size());
		// The lending view stays open but without the copy selection.
		assertTrue(finde(ComboBox.class).isEmpty());
	}

	@Test
	public void mitarbeiterKnoepfe() throws Exception {
		anmelden("admin", "");
		waehle(suche("spektrum"), "Spektrum der Wissenschaft");
		klick("Speichern");
		klick("Exemplar hinzufügen");
		// Saving and adding a copy each raise the not-implemented notice, so two identical
		// messages are expected.
		assertEquals(List.of("Diese Funktion ist noch nicht umgesetzt.", "Diese Funktion ist noch nicht umgesetzt."),
				meldungen());

		klick("Löschen");
		ConfirmDialog dialog = finde(ConfirmDialog.class).get(0);
		assertEquals("Artikel löschen", dialog.getCaption());
		assertEquals("Soll der Artikel 8 \"Spektrum der Wissenschaft\" wirklich gelöscht werden?", text(dialog));
		// Declining closes the dialog and leaves the article findable.
		klick("Nein, nicht löschen");
		assertTrue(finde(ConfirmDialog.class).isEmpty());
		assertEquals(1, suche("spektrum").size());
	}

	private void logoKlick(boolean strg) {
		// The mouseDetails string is Vaadin's serialised click details, and the strg flag fills
		// the position of the ctrl key.
		finde(Embedded.class).get(0).changeVariables(this, Map.of("click",
				Map.of("mouseDetails", "1,10,10,false," + strg + ",false,false,1,5,5")));
	}

	@Test
	public void osterei() throws Exception {
		logoKlick(false);
		// A plain click raises nothing. Only a click with ctrl held shows one random message, made
		// of letters, digits, spaces and simple punctuation.
		assertTrue(meldungen().isEmpty());

		logoKlick(true);
		List<String> meldungen = meldungen();
		assertEquals(1, meldungen.size());
		assertTrue(meldungen.get(0).matches("[\\p{L}\\p{N} ,.?!-]+"));
	}
}
