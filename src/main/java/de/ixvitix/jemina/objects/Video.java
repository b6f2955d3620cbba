package de.ixvitix.jemina.objects;

/**
 * Ein Video mit Abspieldauer, FSK-Freigabe und Medium.
 */
public class Video extends Artikel {

	/**
	 * Die Medien, auf denen ein Video vorliegt.
	 */
	public static enum VideoTyp {
		DVD, BLUERAY, VHS
	}

	private int abspieldauer;
	private int fsk;
	private VideoTyp typ;

	public Video(int id, String titel, String beschreibung) {
		super(id, titel, beschreibung);
	}

	public int getAbspieldauer() {
		return abspieldauer;
	}

	public void setAbspieldauer(int abspieldauer) {
		this.abspieldauer = abspieldauer;
	}

	public int getFsk() {
		return fsk;
	}

	public void setFsk(int fsk) {
		this.fsk = fsk;
	}

	public VideoTyp getTyp() {
		return typ;
	}

	public void setTyp(VideoTyp typ) {
		this.typ = typ;
	}
}
