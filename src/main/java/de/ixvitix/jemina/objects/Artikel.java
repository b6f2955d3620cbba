package de.ixvitix.jemina.objects;

import de.ixvitix.jemina.persistents.IPersistensObject;

/**
 * Basis aller Medien der Bibliothek (Buch, CD, Video, Zeitschrift).
 */
public abstract class Artikel implements IPersistensObject {

	private final int id;
	private final String titel;
	private final String beschreibung;

	public Artikel(int id, String titel, String beschreibung) {
		this.id = id;
		this.titel = titel;
		this.beschreibung = beschreibung;
	}

	/**
	 * @return die ID des Artikels
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return der Titel des Artikels
	 */
	public String getTitel() {
		return titel;
	}

	/**
	 * @return die Beschreibung des Artikels
	 */
	public String getBeschreibung() {
		return beschreibung;
	}
}
