/*
 * CD article that adds a mutable play duration to the fixed base fields.
 */
package de.ixvitix.jemina.objects;

/**
 * Eine CD mit ihrer Abspieldauer.
 */
public class CD extends Artikel {

	/**
	 * Stays 0 until setAbspieldauer is called.
	 */
	private int abspieldauer;

	public CD(int id, String titel, String beschreibung) {
		super(id, titel, beschreibung);
	}

	public int getAbspieldauer() {
		return abspieldauer;
	}

	public void setAbspieldauer(int abspieldauer) {
		this.abspieldauer = abspieldauer;
	}
}
