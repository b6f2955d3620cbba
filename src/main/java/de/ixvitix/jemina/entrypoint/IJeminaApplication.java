package de.ixvitix.jemina.entrypoint;

import com.vaadin.ui.Window;

import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.persistents.IPersistent;

import java.util.Map;

public interface IJeminaApplication {

	/**
	 * Startet ein neues Modul.
	 * 
	 * @param pvName
	 *            Name des Moduls
	 * @param params
	 *            Parameter fuer die Methode <code>Open</code> im Modul.
	 * @param requestParams
	 *            Paramater von Aussen
	 *            (<code>getParameterMap of GenericApplicationContext</code>)
	 * @see com.vaadin.terminal.gwt.server.GenericApplicationContext
	 */
	@SuppressWarnings("rawtypes")
	public abstract void openModul(String pvName, Object params,
			Map requestParams);

	/**
	 * Liefert den aktuellen Benutzer. Wenn kein Benutzer eingeloggt ist wird
	 * <code>null</code> geliefert.
	 * 
	 */
	public abstract IUser getUser();

	/**
	 * Liefert die Datenbankverbindung.
	 * 
	 */
	public abstract IPersistent getPersistentObj();

	/**
	 * Zeigt eine Nachricht im Browser an.
	 * 
	 * @param lvMsg
	 *            Die Nachricht, die angezeigt werden soll.
	 */
	public abstract void showNotification(String lvMsg, int type);

	/**
	 * Zeigt eine Fehlermeldung im Browser an.
	 * 
	 * @param lvMsg
	 *            Die Nachricht, die angezeigt werden soll.
	 */
	public abstract void showError(String lvMsg);

	/**
	 * Zeigt eine Warnung im Browser an.
	 * 
	 * @param lvMsg
	 *            Die Nachricht, die angezeigt werden soll.
	 */
	public abstract void showWarning(String lvMsg);

	/**
	 * Zeigt eine Info im Browser an.
	 * 
	 * @param lvMsg
	 *            Die Nachricht, die angezeigt werden soll.
	 */
	public abstract void showInfo(String lvMsg);

	/**
	 * Benachrichtigt alle interresierten Klassen ueber den neu angemeldeten
	 * Benutzer. Wenn der uebergebene Benutzer <code>null</code> ist wird
	 * versucht den Benutzer auszuloggen
	 * 
	 * @param usr
	 *            Der neu angemeldeten Benutzer
	 */
	public abstract void notifyLogin(IUser usr);

	public Window getVaadinWindow();

}
