package de.ixvitix.jemina.extern.auth;

public interface IUserDirectory {

	/**
	 * Prueft den eingegebene Login und liefert einen Benutzer zurueck, falls
	 * ein Benutzer gefunden wurde.
	 * 
	 * @param pvLoginId
	 *            eingebene Loginid
	 * @param pvPwd
	 *            eingebenes Passwort
	 * @return <code>null</code> wenn kein Benutzer gefunden wurde, anderenfalls
	 *         der Benutzer
	 */
	public IUser checkLogin(String pvLoginId, String pvPwd);

}
