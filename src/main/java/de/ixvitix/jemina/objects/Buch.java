/*
 * Book article that adds mutable author and ISBN strings to the id, title and description fixed by
 * the superclass.
 */
package de.ixvitix.jemina.objects;

/**
 * Ein Buch mit Autoren und ISBN.
 */
public class Buch extends Artikel {

	/**
	 * Both stay null until their setters are called.
	 */
	private String autoren;
	private String isbn;

	public Buch(int id, String titel, String beschreibung) {
		super(id, titel, beschreibung);
	}

	public String getAutoren() {
		return autoren;
	}

	public void setAutoren(String autoren) {
		this.autoren = autoren;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
}
