/*
 * Reservation holding final references that tie a person, an article and a branch together under a
 * reservation number; all six values are set once in the constructor and only four are readable.
 */
package de.ixvitix.jemina.objects;

import java.io.Serializable;

/**
 * Reservierung eines Artikels in einer Filiale durch eine Person.
 */
public class Reservierung implements Serializable {

	private final long id;
	private final String nummer;
	private final Person besitzer;
	private final long ablauf;
	private final Artikel artikel;
	private final Filiale filiale;

	/**
	 * References are stored as given, without null checks or copies.
	 */
	public Reservierung(long id, String nummer, Person besitzer, long ablauf, Artikel artikel, Filiale filiale) {
		this.id = id;
		this.nummer = nummer;
		this.besitzer = besitzer;
		this.ablauf = ablauf;
		this.artikel = artikel;
		this.filiale = filiale;
	}

	public String getNummer() {
		return nummer;
	}

	public Person getBesitzer() {
		return besitzer;
	}

	public Artikel getArtikel() {
		return artikel;
	}

	public Filiale getFiliale() {
		return filiale;
	}
}
