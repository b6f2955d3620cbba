package de.ixvitix.jemina.persistents;

import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Filiale;
import de.ixvitix.jemina.objects.Person;
import de.ixvitix.jemina.objects.Reservierung;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Schnittstelle zur Persistenz der Anwendung.
 */
public interface IPersistent {

	/**
	 * Liefert eine Verbindung zur Datenbank.
	 */
	public Connection getConnection() throws SQLException;

	/**
	 * Speichert ein neues Objekt (Artikel oder Filiale).
	 * 
	 * @param obj
	 *            das zu speichernde Objekt
	 * @param user
	 *            der Benutzer, der das Objekt anlegt
	 */
	public void insert(IPersistensObject obj, IUser user) throws SQLException;

	/**
	 * Aktualisiert ein vorhandenes Objekt.
	 */
	public void update(IPersistensObject obj, IUser user) throws SQLException;

	/**
	 * Loescht ein vorhandenes Objekt.
	 */
	public void delete(IPersistensObject obj, IUser user) throws SQLException;

	/**
	 * Sucht alle Artikel, deren Titel oder Beschreibung den Suchtext enthaelt.
	 * 
	 * @param searchtxt
	 *            der Suchtext
	 */
	public List<Artikel> selectArticle(String searchtxt) throws SQLException;

	/**
	 * Laedt einen Artikel mit allen Details.
	 * 
	 * @param id
	 *            die ID des Artikels
	 */
	public Artikel loadArtikelDetails(int id) throws SQLException;

	/**
	 * Reserviert einen Artikel in einer Filiale fuer einen Benutzer.
	 * 
	 * @return die Reservierungsnummer oder <code>null</code>, wenn keine
	 *         Reservierung erfolgt ist
	 */
	public String reserve(Artikel a, Filiale f, IUser u) throws SQLException;

	/**
	 * Liefert die Person zum Benutzer und legt sie bei Bedarf an.
	 */
	public Person getPerson(IUser u) throws SQLException;

	/**
	 * Fuehrt ein SQL-Statement aus.
	 */
	public void executeSql(String sql) throws SQLException;

	/**
	 * Liefert die Reservierung zur Reservierungsnummer.
	 */
	public Reservierung getReserve(String number) throws SQLException;

	/**
	 * Loescht die Reservierung mit der Reservierungsnummer.
	 */
	public void delReserve(String number) throws SQLException;

	/**
	 * Leiht das Exemplar zur Reservierung aus.
	 */
	public void loan(Reservierung r, int exemplarId) throws SQLException;

	/**
	 * Liefert die IDs der Exemplare eines Artikels.
	 * 
	 * @param withBestand
	 *            <code>true</code>: alle Exemplare, <code>false</code>: nur
	 *            die noch in einer Filiale verfuegbaren
	 */
	public List<Integer> getExemplarIds(Artikel artikel, boolean withBestand) throws SQLException;

	/**
	 * Liefert alle Reservierungen eines Benutzers.
	 */
	public List<Reservierung> getReserveFromUser(IUser user) throws SQLException;

	/**
	 * Liefert die Filiale mit dem Namen.
	 */
	public Filiale getFilialeByName(String name) throws SQLException;
}
