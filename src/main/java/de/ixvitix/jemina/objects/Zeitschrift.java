/*
 * Magazine article that adds a mutable publisher name to the fixed base fields.
 */
package de.ixvitix.jemina.objects;

/**
 * Eine Zeitschrift mit ihrem Herausgeber.
 */
public class Zeitschrift extends Artikel {

	/**
	 * Null until setHerausgeber is called, since the constructor does not set it.
	 */
	private String herausgeber;

	public Zeitschrift(int id, String titel, String beschreibung) {
		super(id, titel, beschreibung);
	}

	public String getHerausgeber() {
		return herausgeber;
	}

	public void setHerausgeber(String herausgeber) {
		this.herausgeber = herausgeber;
	}
}
