/*
 * Stores and reads lending-library data (articles, owners, reservations, loans) in an HSQLDB
 * server reached over JDBC on localhost. SQL texts are looked up by key from sqlManager, and
 * connections come from the inherited pool. The constructor builds the URL, loads the driver, sets
 * up the pool and creates the tables, so it has to finish before any other method can get a
 * connection. Every method that opens a connection closes it in a finally block. Multi-step writes
 * in insert, loan and getPerson turn off auto-commit, commit once at the end and roll back on
 * error. Owners are kept as a generic BESITZER row with a type plus a row in a type-specific
 * table, and articles as a common row plus a subtype row; the read methods rebuild domain objects
 * from both levels.
 */
package de.ixvitix.jemina.database;

import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Besitzer;
import de.ixvitix.jemina.objects.Buch;
import de.ixvitix.jemina.objects.CD;
import de.ixvitix.jemina.objects.Filiale;
import de.ixvitix.jemina.objects.Person;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.objects.Video;
import de.ixvitix.jemina.objects.Zeitschrift;
import de.ixvitix.jemina.objects.factory.ObjectFactory;
import de.ixvitix.jemina.persistents.IPersistensObject;
import de.ixvitix.jemina.utils.ExpirationDateCalculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse stellt die persistenz implementiert, und speichert die Daten
 * in einer HSql-Datenbank
 * 
 */
public class HSqlPersistents extends DatabasePersistents {

    private static final Logger log = LoggerFactory.getLogger(HSqlPersistents.class);
    /** Name der Klasse, des JDBC-Treibers */
    private static final String DRIVER = "org.hsqldb.jdbcDriver";
    /** der Benutzername zur Verbindung */
    private static final String USERNAME = "sa";
    /** das Passwort zur Verbindung */
    private static final String PASSWORD = "";
    /** die Verbindungs-URL */
    private String url;

    /**
     * Ein neuer Verbinder
     * 
     * @param port Der Port unter dem die Datenbank läuft
     * @param dbname Der Name der Datenbank
     */
    public HSqlPersistents(final int port, final String dbname) {
        super();
        url = "jdbc:hsqldb:hsql://localhost:" + port + "/" + dbname;
        try {
            // Loading the class lets the driver register itself with JDBC; if loading fails, the
            // error is only logged and construction carries on.
            Class.forName(DRIVER);
        } catch (ClassNotFoundException ex) {
            log.error("Konnte Treiber-Klasse {} nicht laden!", DRIVER);
        }
        // The pool has to be set up before the next step, because createTabels already takes its
        // connection from it.
        setupConnectionPool(url, USERNAME, PASSWORD);
        try {
            // Errors while creating the tables are logged and swallowed, so the constructor itself
            // never throws for them.
            createTabels(getConnection());
        } catch (Exception ex) {
            log.error("Fehler beim anlegen der Tabellen", ex);
        }
    }

    @Override
    public void insert(final IPersistensObject obj, final IUser user) throws SQLException { 
        // A null object is only logged; no connection is opened and nothing is written.
        if (obj == null) {
            log.warn("Es wurde kein Objekt zum speichern uebergeben");
            return ;
        }
        final Connection con = getConnection();
        // Auto-commit is off so that the common row and the subtype or branch row become visible
        // together at the single commit below, or not at all.
        con.setAutoCommit(false);
        PreparedStatement pre = null;
        try {
            // Stays -1 unless an article is written; it then holds the key that links the subtype
            // row to the common article row.
            int rowid = -1;
            if (obj instanceof Artikel) {
                // Each matching instanceof check overwrites typ, and typ stays null if the article
                // is none of the four subtypes.
                String typ = null;
                if (obj instanceof Buch) {
                    typ = ARTIKEL_BUCH;
                }
                if (obj instanceof Zeitschrift) {
                    typ = ARTIKEL_ZEITSCHRIFT;
                }
                if (obj instanceof CD) {
                    typ = ARTIKEL_CD;
                }
                if (obj instanceof Video) {
                    typ = ARTIKEL_VIDEO;
                }
                final Artikel a = (Artikel) obj;
                pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_INSERT));
                // Each text is cut to its column width; with a width of 10, the title
                // "Programmieren in Java" is stored as "Program...". A null text stays null.
                pre.setString(1, StringUtils.abbreviate(a.getTitel(), getColumnWidth(TABLE_ARTIKEL, "Titel")));
                pre.setString(2, StringUtils.abbreviate(a.getBeschreibung(), getColumnWidth(TABLE_ARTIKEL, "Beschreibung")));
                pre.setString(3, typ);
                // The creation time is stored as milliseconds since the epoch.
                pre.setLong(4, System.currentTimeMillis());
                // The user is dereferenced here, so writing an article requires a non-null user.
                pre.setString(5, StringUtils.abbreviate(user.getLoginId(), getColumnWidth(TABLE_ARTIKEL, "ERSTELLT_VON")));
                pre.execute();
                // Clearing pre stops the final execute from running the article insert a second
                // time when no subtype branch below prepares a statement.
                pre = null;
                // The id returned by getRowId becomes the first parameter of every subtype insert.
                rowid = getRowId(con, a);
                // The subtype branches only prepare and fill their statement; it runs at the
                // shared execute after the Filiale branch.
                if (obj instanceof Buch) {
                    final Buch b = (Buch) obj;
                    pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_INSERT_BUCH));
                    pre.setInt(1, rowid);
                    pre.setString(2, StringUtils.abbreviate(b.getAutoren(), getColumnWidth(TABLE_BUCH, "AUTOREN")));
                    pre.setString(3, StringUtils.abbreviate(b.getIsbn(), getColumnWidth(TABLE_BUCH, "ISBN")));
                }
                if (obj instanceof CD) {
                    pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_INSERT_CD));
                    pre.setInt(1, rowid);
                    pre.setInt(2, ((CD) obj).getAbspieldauer());
                }
                if (obj instanceof Video) {
                    final Video v = (Video) obj;
                    pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_INSERT_VIDEO));
                    pre.setInt(1, rowid);
                    pre.setInt(2, v.getAbspieldauer());
                    pre.setInt(3, v.getFsk());
                    // The medium is stored as the first letter of the enum name, so VideoTyp.DVD
                    // is written as "D"; a null type is stored as null.
                    pre.setString(4, v.getTyp() == null ? null : v.getTyp().name().substring(0, 1));
                }
                if (obj instanceof Zeitschrift) {
                    pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_INSERT_ZEITSCHRIFT));
                    pre.setInt(1, rowid);
                    pre.setString(2, ((Zeitschrift) obj).getHerausgeber());
                }
            }
            // A branch takes two rows: first a generic owner row of type BESITZER_FILIALE, then
            // the branch details under the same id.
            if (obj instanceof Filiale) {
                pre = con.prepareStatement(sqlManager.getSql(BESITZER_INSERT));
                pre.setString(1, BESITZER_FILIALE);
                pre.execute();
                int id = -1;
                // The highest owner id is taken as the id of the row just inserted; if the query
                // returns no row, id stays -1.
                pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_MAXID));
                try (ResultSet rs = pre.executeQuery()) {
                    if (rs.next()) {
                        id = rs.getInt(1);
                    }
                }
                pre = con.prepareStatement(sqlManager.getSql(BESITZER_INSERT_FILIALE));
                pre.setInt(1, id);
                pre.setString(2, ((Filiale) obj).getName());
                pre.setInt(3, ((Filiale) obj).getPlz());
                pre.setString(4, ((Filiale) obj).getOrt());
                pre.setString(5, ((Filiale) obj).getStrasse());
            }
            // Runs whichever statement was prepared last, either the subtype insert or the branch
            // insert. Objects that are neither articles nor branches prepare nothing and only
            // commit.
            if (pre != null) {
                pre.execute();
            }
            con.commit();
        } catch (Exception ex) {
            // The rollback discards rows that were already inserted in this transaction, for
            // example an article row whose subtype insert failed; the original exception is then
            // rethrown.
            con.rollback();
            throw ex;
        } finally {
            con.close();
        }
    }

    @Override
    public void update(IPersistensObject obj, IUser user) throws SQLException {
        // Always throws, so no stored object can be changed through this class.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void delete(IPersistensObject obj, IUser user) throws SQLException {
        // Always throws, so objects cannot be removed through this class.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Artikel> selectArticle(String searchtxt) throws SQLException {
        final List<Artikel> list = new ArrayList<>();
        // A null search text becomes "", which gives the pattern "%%", and LIKE matches that
        // against every non-null value.
        if (searchtxt == null) {
            searchtxt = "";
        }
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_BYFILTER));
            // The text is lower-cased and wrapped in wildcards, so "Java" becomes "%java%"; the
            // same pattern goes into both placeholders.
            pre.setString(1, "%" + searchtxt.toLowerCase() + "%");
            pre.setString(2, "%" + searchtxt.toLowerCase() + "%");
            try (ResultSet rs = pre.executeQuery()) {
                while (rs.next()) {
                    final String typ = rs.getString("typ");
                    final String titel = rs.getString("titel");
                    final String beschreibung = rs.getString("beschreibung");
                    final int id = rs.getInt("artikel_id");
                    // Rows for which ObjectFactory returns null are left out of the result.
                    Artikel a = ObjectFactory.genArtikel(id, titel, beschreibung, typ);
                    if (a != null) {
                        list.add(a);
                    }
                }
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return list;
    }

    /**
     * Builds a map of all owners keyed by BESITZER_ID by running a detail query for each generic
     * row, chosen by its TYP.
     */
    protected Map<Integer, Besitzer> getBesitzer() throws SQLException {
        final Map<Integer, Besitzer> res = new HashMap<>();
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT));
            // The two detail statements are prepared once, before the loop, and then reused with a
            // new id for every row.
            final PreparedStatement prePerson = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_PERSON_BYID));
            final PreparedStatement preFiliale = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_FILIALE_BYID));
            try (ResultSet rs = pre.executeQuery()) {
                while (rs.next()) {
                    ResultSet rsSub;
                    Besitzer b = null;
                    Integer id = rs.getInt("BESITZER_ID");
                    String typ = rs.getString("TYP");
                    switch (typ) {
                        case BESITZER_FILIALE:
                            preFiliale.setInt(1, id);
                            rsSub = preFiliale.executeQuery();
                            // An owner with no matching detail row leaves b null and is not added
                            // to the map.
                            if (rsSub.next()) {
                                b = new Filiale(id, rsSub.getString("NAME"), rsSub.getInt("PLZ"), rsSub.getString("ORT"), rsSub.getString("STRASSE"));
                            }   // end if
                            rsSub.close();
                            break;
                        case BESITZER_PERSON:
                            prePerson.setInt(1, id);
                            rsSub = prePerson.executeQuery();
                            if (rsSub.next()) {
                                b = new Person(id, rsSub.getString("USER_ID"));
                            }   // end if
                            rsSub.close();
                            break;
                        default:
                            // Rows of an unknown type are logged and skipped rather than failing
                            // the whole load.
                            log.warn("Unbekannter Besitzer-Typ: {}",typ);
                            break;
                    }   // end switch
                    if (b != null) {
                        res.put(id, b);
                    }   // end if
                }   // end while
            }   // end try
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        // The count is logged only after the connection has been closed.
        if(log.isInfoEnabled()) log.info("Es wurden {} Besitzer gefunden.",res.size());
        return res;
    }

    @Override
    public Artikel loadArtikelDetails(int id) throws SQLException {
        Artikel a = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_BYID));
            pre.setInt(1, id);
            PreparedStatement subPre = null;
            try (ResultSet rs = pre.executeQuery()) {
                if (rs.next()) {
                    final String typ = rs.getString("typ");
                    final String titel = rs.getString("titel");
                    final String beschreibung = rs.getString("beschreibung");
                    // Reassigned from the row; the subtype queries below use this value.
                    id = rs.getInt("artikel_id");
                    a = ObjectFactory.genArtikel(id, titel, beschreibung, typ);
                    if (a != null) {
                        // If the subtype row is missing, the object keeps the default values of
                        // its subtype fields.
                        if (a instanceof Buch) {
                            subPre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_BUCH_BYID));
                            subPre.setInt(1, id);
                            try (ResultSet subRs = subPre.executeQuery()) {
                                if (subRs.next()) {
                                    ((Buch) a).setAutoren(subRs.getString("autoren"));
                                    ((Buch) a).setIsbn(subRs.getString("isbn"));
                                }
                            }
                        }
                        if (a instanceof CD) {
                            subPre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_CD_BYID));
                            subPre.setInt(1, id);
                            try (ResultSet subRs = subPre.executeQuery()) {
                                if (subRs.next()) {
                                    ((CD) a).setAbspieldauer(subRs.getInt("abspieldauer"));
                                }
                            }
                        }
                        if (a instanceof Video) {
                            subPre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_VIDEO_BYID));
                            subPre.setInt(1, id);
                            try (ResultSet subRs = subPre.executeQuery()) {
                                if (subRs.next()) {
                                    ((Video) a).setAbspieldauer(subRs.getInt("abspieldauer"));
                                    ((Video) a).setFsk(subRs.getInt("fsk"));
                                    // defaultString turns a null medium into "", because a switch
                                    // on a null String throws; unknown codes leave the video type
                                    // unset.
                                    switch (StringUtils.defaultString(subRs.getString("medium"))) {
                                        case VIDEO_TYPE_DVD:
                                            ((Video) a).setTyp(Video.VideoTyp.DVD);
                                            break;
                                        case VIDEO_TYPE_BLUERAY:
                                            ((Video) a).setTyp(Video.VideoTyp.BLUERAY);
                                            break;
                                        case VIDEO_TYPE_VHS:
                                            ((Video) a).setTyp(Video.VideoTyp.VHS);
                                            break;
                                    }   // end switch
                                }   // end if
                            }   // end try
                        }   // end if
                        if (a instanceof Zeitschrift) {
                            subPre = con.prepareStatement(sqlManager.getSql(ARTIKEL_SELECT_ZEITSCHRIFT_BYID));
                            subPre.setInt(1, id);
                            try (ResultSet subRs = subPre.executeQuery()) {
                                if (subRs.next()) {
                                    ((Zeitschrift) a).setHerausgeber(subRs.getString("herausgeber"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return a;
    }

    @Override
    public String reserve(Artikel a, Filiale f, IUser u) throws SQLException {
        // Returns null without touching the database when any argument is null. It also returns
        // null when no copy is free or no person can be found for the user.
        if (a == null || f == null || u == null) {
            return null;
        }
        final Connection con = getConnection();
        String rnummer = null;
        // The lock is an interned string literal, so at most one reserve call in this JVM at a
        // time can run between the availability check and the insert.
        synchronized ("reserve") {
            try {
                int count = 0;
                // The first column of the first row is taken as the number of copies of the
                // article in the branch, as the debug log labels it.
                PreparedStatement pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_STEP1));
                pre.setInt(1, a.getId());
                pre.setInt(2, f.getBesitzerId());
                ResultSet rs = pre.executeQuery();
                if (rs.next()) {
                    count = rs.getInt(1);
                }
                rs.close();
                if(log.isDebugEnabled()) log.debug("Es sind {} Exemplare des Artikels {} in der Filiale {} vorhanden.",count,a,f);
                if (count > 0) {
                    // The second count is subtracted from the first; for example, 3 copies with 2
                    // already taken leave 1, so the reservation goes ahead, while 3 and 3 leave 0
                    // and null is returned.
                    pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_STEP2));
                    pre.setInt(1, a.getId());
                    pre.setInt(2, f.getBesitzerId());
                    rs = pre.executeQuery();
                    if (rs.next()) {
                        count -= rs.getInt(1);
                    }
                    rs.close();
                    if(log.isInfoEnabled()) log.info("Es sind {} Exemplare des Artikels {} in der Filiale {} verfuegbar.",count,a,f);
                    if (count > 0) {
                        // getPerson uses its own connection and may create the person on the fly.
                        final Person p = getPerson(u);
                        if (p != null) {
                            // The new reservation number is 8 random letters and digits; it is
                            // what the caller gets back.
                            rnummer = RandomStringUtils.randomAlphanumeric(8);
                            pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_INSERT));
                            pre.setString(1, rnummer);
                            pre.setLong(2, System.currentTimeMillis());
                            pre.setInt(3, p.getBesitzerId());
                            // The expiry time comes from ExpirationDateCalculator and is stored
                            // next to the creation time.
                            pre.setLong(4, ExpirationDateCalculator.getReserveExpirationDate());
                            pre.setInt(5, a.getId());
                            pre.setInt(6, f.getBesitzerId());
                            pre.execute();
                            // The commit is explicit, and it is reached only when a reservation
                            // row was written.
                            con.commit();
                        } else {
                            log.error("Es konnte keine Person zum User {} gefunden werden.",u);
                        }   // end if
                    }   // end if
                }   // end if
            } catch (Exception ex) {
                // Errors are logged and rethrown; the finally block still closes the connection
                // and releases the lock.
                log.error("Fehler bei der Reservierung", ex);
                throw ex;
            } finally {
                if (con != null) {
                    con.close();
                }
            }   // end try
        }   // end synchronisiert
        return rnummer;
    }

    @Override
    public Person getPerson(IUser u) throws SQLException {
        if (u == null) {
            return null;
        }
        final Person p = loadPerson(u);
        if (p == null) {
            final Connection con = getConnection();
            // The owner row and the person row have to be committed together, or neither is kept.
            con.setAutoCommit(false);
            try {
                PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_INSERT));
                pre.setString(1, BESITZER_PERSON);
                pre.execute();
                int id = -1;
                // The highest owner id is taken as the id of the owner row just inserted.
                pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_MAXID));
                try (ResultSet rs = pre.executeQuery()) {
                    if (rs.next()) {
                        id = rs.getInt(1);
                    }
                }
                // With no id, the exception goes to the catch below, which rolls back and lets the
                // method return null.
                if (id <= -1L) {
                    throw new Exception("Unbekannte ID");
                }
                pre = con.prepareStatement(sqlManager.getSql(BESITZER_INSERT_PERSON));
                pre.setInt(1, id);
                pre.setString(2, u.getLoginId());
                pre.execute();
                con.commit();
                // The person is reloaded after the commit so that the object carries the id and
                // login id as stored.
                return loadPerson(u);
            } catch (Exception ex) {
                log.error("Es gab einen Fehler beim einfuegen einer Person:",ex);
                log.error("Personen-Objekt: {}",u);
                if (con != null) {
                    con.rollback();
                }
            } finally {
                if (con != null) {
                    con.close();
                }
            }   // end try
        }   // end if
        return p;
    }

    /**
     * Looks up the person by login id. Errors are logged rather than thrown, and p is then
     * returned as far as it was built, which is null unless the row had already been read.
     */
    protected Person loadPerson(IUser u) throws SQLException {
        if (u == null) {
            return null;
        }
        Person p = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_PERSON_BYUSERID));
            pre.setString(1, u.getLoginId());
            final ResultSet rs = pre.executeQuery();
            if (rs.next()) {
                p = new Person(rs.getInt("besitzer_id"), rs.getString("user_id"));
            }
            rs.close();
        } catch (Exception ex) {
            log.error("Es gab einen Fehler beim Laden einer Person", ex);
            return p;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return p;
    }

    /**
     * Looks up a person by owner id. It reports errors in the same way as the login-id variant and
     * returns null when no row matches.
     */
    protected Person loadPerson(int id) throws SQLException {
        Person p = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_PERSON_BYID));
            pre.setInt(1, id);
            final ResultSet rs = pre.executeQuery();
            if (rs.next()) {
                p = new Person(rs.getInt("besitzer_id"), rs.getString("user_id"));
            }
            rs.close();
        } catch (Exception ex) {
            log.error("Es gab einen Fehler beim Laden einer Person", ex);
            return p;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return p;
    }

    /**
     * Builds a branch from its detail row. The object uses the requested id, and the method
     * returns null when no row matches or loading fails.
     */
    protected Filiale loadFiliale(int id) throws SQLException {
        Filiale f = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_FILIALE_BYID));
            pre.setInt(1, id);
            final ResultSet rs = pre.executeQuery();
            if (rs.next()) {
                f = new Filiale(id, rs.getString("name"), rs.getInt("plz"), rs.getString("ort"), rs.getString("strasse"));
            }
            rs.close();
        } catch (Exception ex) {
            log.error("Es gab einen Fehler beim Laden einer Filiale", ex);
            return f;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return f;
    }

    @Override
    public void executeSql(String sql) throws SQLException {
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sql);
            pre.execute();
            con.commit();
        } catch (SQLException ex) {
            log.error("Fehler", ex);
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }

    @Override
    public Reservierung getReserve(String number) throws SQLException {
        // A null or empty number returns null without opening a connection.
        if (StringUtils.isEmpty(number)) {
            return null;
        }
        Reservierung reservierung = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_SELECT_BYNUMBER));
            // The lookup uses the lower-cased number, so "Ab3x9KzQ" is searched for as "ab3x9kzq".
            pre.setString(1, number.toLowerCase());
            try (ResultSet rs = pre.executeQuery()) {
                if (rs.next()) {
                    // Person, article and branch are each loaded through separate calls with their
                    // own connections while this one stays open. Any of them may come back null.
                    reservierung = new Reservierung(
                            rs.getLong("r_id"),
                            rs.getString("nummer"),
                            loadPerson(rs.getInt("besitzer_id")),
                            rs.getLong("ablauf"),
                            loadArtikelDetails(rs.getInt("artikel_id")),
                            loadFiliale(rs.getInt("aus_filiale"))
                    );
                }
            }
        } catch (SQLException ex) {
            log.error("Fehler", ex);
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return reservierung;
    }

    @Override
    public void delReserve(String number) throws SQLException {
        // Only null is ignored here; an empty string still runs the delete.
        if (number != null) {
            final Connection con = getConnection();
            try {
                final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_DELETE_BYNUMBER));
                pre.setString(1, number.toLowerCase());
                pre.execute();
                con.commit();
            } catch (SQLException ex) {
                log.error("Fehler", ex);
                throw ex;
            } finally {
                if (con != null) {
                    con.close();
                }
            }
        }
    }

    @Override
    public void loan(Reservierung r, int exemplarId) throws SQLException {
        if (r == null) {
            return ;
        }   // end if
        final Connection con = getConnection();
        con.setAutoCommit(false);
        try {
            // The reservation's owner must be set; its id becomes both the borrower in the loan
            // row and the new owner of the copy.
            int neuerBesitzer = r.getBesitzer().getBesitzerId();

            // Loesche die Reservierung:
            PreparedStatement pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_DELETE_BYNUMBER));
            // The number is lower-cased in the same way as in getReserve and delReserve.
            pre.setString(1, r.getNummer().toLowerCase());
            pre.execute();

            // erzeuge einen neuen Eintrag in der Tabelle: AUSLEIHE
            pre = con.prepareStatement(sqlManager.getSql(AUSLEIHE_INSERT));
            pre.setLong(1, System.currentTimeMillis());
            pre.setInt(2, neuerBesitzer);
            // The loan's due time comes from ExpirationDateCalculator, while the start time is the
            // current time in milliseconds.
            pre.setLong(3, ExpirationDateCalculator.getLoanExpirationDate());
            pre.setInt(4, exemplarId);
            pre.setString(5, "");
            pre.execute();

            // Update der Besitzer-ID
            pre = con.prepareStatement(sqlManager.getSql(EXEMPLAR_CHANGE_ORT));
            // Moving the copy's owner to the person is part of the same transaction as the loan
            // row, so the two cannot disagree after a commit.
            pre.setInt(1, neuerBesitzer);
            pre.setInt(2, exemplarId);
            pre.execute();

            con.commit();
        } catch (SQLException ex) {
            // The rollback also restores the deleted reservation, because the delete ran inside
            // the same uncommitted transaction.
            con.rollback();
            log.error("Fehler", ex);
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }

    @Override
    public List<Integer> getExemplarIds(Artikel artikel, boolean withBestand) throws SQLException {
        final List<Integer> list = new ArrayList<>();
        // A null article gives an empty list and opens no connection.
        if (artikel != null) {
            final Connection con = getConnection();
            try {
                // withBestand true uses EXEMPLAR_SELECT_BYARTIKELID, and false uses the
                // WITHOUTBESTAND variant of the query.
                final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(withBestand ? EXEMPLAR_SELECT_BYARTIKELID : EXEMPLAR_SELECT_BYARTIKELIDWITHOUTBESTAND));
                pre.setInt(1, artikel.getId());
                try (ResultSet rs = pre.executeQuery()) {
                    while (rs.next()) {
                        list.add(rs.getInt("exemplar_id"));
                    }
                }
            } catch (SQLException ex) {
                log.error("Fehler", ex);
                throw ex;
            } finally {
                if (con != null) {
                    con.close();
                }
            }
        }
        return list;
    }

    @Override
    public List<Reservierung> getReserveFromUser(IUser user) throws SQLException {
        // Always returns a list, empty when the user has no person or no reservations.
        List<Reservierung> result = new ArrayList<>();
        final Connection con = getConnection();
        try {
           // getPerson may insert a new person for an unknown user, so even this read can write to
           // the database.
           Person p = getPerson(user);
           if(p != null) {
                final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(RESERVIERUNG_SELECT_BYUSER));
                pre.setInt(1, p.getBesitzerId());
                try (ResultSet rs = pre.executeQuery()) {
                    Reservierung r = null;
                    while (rs.next()) {
                        // Each number is fully reloaded through getReserve, which also loads
                        // person, article and branch; numbers that give no result are skipped.
                        r = getReserve(rs.getString("nummer"));
                        if(r != null) {
                            result.add(r);
                        }   // end if
                    }   // end while
                }   // end try
           }
        } catch (SQLException ex) {
            log.error("Fehler", ex);
            throw ex;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return result;
    }

    @Override
    public Filiale getFilialeByName(String name) throws SQLException {
        Filiale f = null;
        final Connection con = getConnection();
        try {
            final PreparedStatement pre = con.prepareStatement(sqlManager.getSql(BESITZER_SELECT_FILIALE_BYNAME));
            pre.setString(1, name);
            final ResultSet rs = pre.executeQuery();
            if (rs.next()) {
                // Unlike loadFiliale, the id is taken from the row, because the caller only knows
                // the name.
                f = new Filiale(rs.getInt("besitzer_id"), rs.getString("name"), rs.getInt("plz"), rs.getString("ort"), rs.getString("strasse"));
            }
            rs.close();
        } catch (Exception ex) {
            log.error("Es gab einen Fehler beim Laden einer Filiale", ex);
            return f;
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return f;
    }

}
