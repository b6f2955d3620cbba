package de.ixvitix.jemina.objects.factory;

import de.ixvitix.jemina.database.DatabasePersistents;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Buch;
import de.ixvitix.jemina.objects.CD;
import de.ixvitix.jemina.objects.Video;
import de.ixvitix.jemina.objects.Zeitschrift;

/**
 * Erzeugt die Objekte der Anwendung.
 */
public abstract class ObjectFactory {

	/**
	 * Erzeugt einen Artikel passend zum Typ-Kuerzel der Datenbank.
	 * 
	 * @param typ
	 *            Typ-Kuerzel (B, Z, C, V)
	 * @return der Artikel oder <code>null</code> bei unbekanntem Typ
	 */
	public static Artikel genArtikel(int id, String titel, String beschreibung, String typ) {
		if (DatabasePersistents.ARTIKEL_BUCH.equals(typ)) {
			return new Buch(id, titel, beschreibung);
		}
		if (DatabasePersistents.ARTIKEL_ZEITSCHRIFT.equals(typ)) {
			return new Zeitschrift(id, titel, beschreibung);
		}
		if (DatabasePersistents.ARTIKEL_CD.equals(typ)) {
			return new CD(id, titel, beschreibung);
		}
		if (DatabasePersistents.ARTIKEL_VIDEO.equals(typ)) {
			return new Video(id, titel, beschreibung);
		}
		return null;
	}
}
