package de.ixvitix.jemina.extern.auth;

/**
 * Beinhaltet alle notwendigen Daten ueber einen Benutzer.
 * 
 *
 */
public interface IUser {
	
	/**
	 * Die UI behandelt zwei Rollen: Mitarbeiter und Student.
	 * 
	 */
	public static enum ROLLE {
		STUDENT, MITARBEITER
	}

	/**
	 * @return Liefert die LoginId des Benutzers
	 */
	public String getLoginId();

	/**
	 * @return Liefert den Vor- bzw. Nachnamen des Benutzers
	 */
	public String getName();

	/**
	 * @return Liefert die Rolle des Benutzers (Student oder Mitarbeiter)
	 */
	public ROLLE getRole();

	/**
	 * @return Liefert den Theme-Namen des Benutzers
	 */
	public String getTheme();

}
