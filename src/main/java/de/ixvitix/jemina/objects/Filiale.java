/*
 * Library branch acting as an owner, with its name and address all fixed at construction.
 */
package de.ixvitix.jemina.objects;

/**
 * Eine Filiale der Bibliothek.
 */
public class Filiale extends Besitzer {

	private final String name;
	/**
	 * Held as an int, so any leading zero of a postal code is lost.
	 */
	private final int plz;
	private final String ort;
	private final String strasse;

	public Filiale(int besitzerId, String name, int plz, String ort, String strasse) {
		super(besitzerId);
		this.name = name;
		this.plz = plz;
		this.ort = ort;
		this.strasse = strasse;
	}

	public String getName() {
		return name;
	}

	public int getPlz() {
		return plz;
	}

	public String getOrt() {
		return ort;
	}

	public String getStrasse() {
		return strasse;
	}
}
