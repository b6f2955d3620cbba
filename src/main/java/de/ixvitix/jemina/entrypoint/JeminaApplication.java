/*
 * Sets up one Vaadin application session. init takes a connection from the embedded HSQL server,
 * creates the user directory and every module controller through ControllFactory, registers the
 * controllers by name, and shows the start page in the main window. openModul finds a controller
 * by that name and puts the component it returns into the window. notifyLogin rebuilds the visible
 * modules and the theme from the logged-in user's role, then reopens the start page. The
 * notification helpers all pass through the main window, which exists only after init.
 */
package de.ixvitix.jemina.entrypoint;

import com.vaadin.Application;
import com.vaadin.service.ApplicationContext;
import com.vaadin.terminal.gwt.server.WebApplicationContext;
import com.vaadin.terminal.gwt.server.WebBrowser;
import com.vaadin.ui.Component;
import com.vaadin.ui.Window;

import de.ixvitix.jemina.database.server.EmbeddedHsqlServer;
import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.extern.auth.IUserDirectory;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.persistents.IPersistent;
import de.ixvitix.jemina.stub.auth.UserDirectory;
import de.ixvitix.jemina.ui.JeminaWindow;
import de.ixvitix.jemina.ui.controlls.ControllFactory;
import de.ixvitix.jemina.ui.controlls.IControll;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class JeminaApplication extends Application implements IJeminaApplication {

	private static final String DEFAULT_THEME = "default";
	/** Ressourcen-Verwaltung. */
	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(JeminaApplication.class);

	/** Logger */
	private final Logger log = LoggerFactory
			.getLogger(JeminaApplication.class);

	/** Benutzerverwaltung */
	private IUserDirectory userDir;
	/** Aktuell eingeloggt */
	private IUser user;

	/** Haupt-Fenster */
	private JeminaWindow win;

	/**
	 * Beinhaltet alle vorhandenen Module die Angezeigt werden koennen. Sortiert
	 * nach dem Namen
	 */
	private Map<String, IControll> modules = new HashMap<String, IControll>();

	/** Die verschiedenen Modulle */
	private IControll modStartpage;
	private IControll modLogin;
	private IControll modLogout;
	private IControll modSearchResults;
	private IControll modListMyItems;
	private IControll modLoan;

	private EmbeddedHsqlServer server;
	
	private IPersistent persistents;

	public void init() {
		server = EmbeddedHsqlServer.getInstance();
		persistents = server.getConnection();
		
		setTheme(DEFAULT_THEME);

		ApplicationContext context = getContext();
		// Browser details are read only when info logging is on, and only a web context has a
		// browser to read them from.
		if (log.isInfoEnabled()) {
			if (context instanceof WebApplicationContext) {
				WebApplicationContext webContext = (WebApplicationContext) context;
				WebBrowser browser = webContext.getBrowser();
				log.info("Aufruf des Systems:");
				log.info("IP-Adress: {}", browser.getAddress());
				log.info("User-agent: {}", browser.getBrowserApplication());
				log.info("Locale: {}", browser.getLocale());
			}
		}
		userDir = new UserDirectory();

		modLogin = ControllFactory.createLoginControll(this, userDir);
		modLogout = ControllFactory.createLogoutControll(this);
		modSearchResults = ControllFactory.createSearchResultsControll(this);
		modStartpage = ControllFactory.createStartpageControll(this);
		modListMyItems = ControllFactory.createListMyItemsControll(this);
		modLoan = ControllFactory.createLoanControll(this);

		// The window needs the login and logout controllers when it is built. It must exist before
		// any addModul call.
		win = new JeminaWindow(this, modLogin, modLogout);
		setMainWindow(win);

		// Register all (default) Modules for all login states.
		register(modStartpage);
		// Modules are registered under their getName value, so openModul can only reach a module
		// that was registered here.
		register(modLogin);
		register(modLogout);
		register(modSearchResults);
		register(modListMyItems);
		register(modLoan);

		// Alle Moduln die standard Maessig beim Start eingelendet werden sollen:
		win.addModul(modStartpage);
		
		// The start page is opened without an object or parameters, just as notifyLogin opens it.
		win.setPageContent(modStartpage.open(null, null));
	}

	@SuppressWarnings("rawtypes")
	public void openModul(String name, Object obj, Map additionalParameters) {
		IControll controll = modules.get(name);

		// For an unknown name, the error is logged and the current page content stays as it is.
		if (controll == null) {
			log.error("Unbekanntes Modul: '{}'", name);
			return;
		}

		Component comp = controll.open(obj, additionalParameters);

		// A controller that returns null leaves the page unchanged, which lets a module act
		// without replacing the view.
		if (comp != null)
			win.setPageContent(comp);
	}

	/**
	 * {@inheritDoc}
	 */
	public IUser getUser() {
		return user;
	}

	/**
	 * {@inheritDoc}
	 */
	public IPersistent getPersistentObj() {
		return persistents;
	}

	/**
	 * {@inheritDoc}
	 */
	public void showNotification(String txt, int type) {
		win.showNotification(txt, type);
	}

	/**
	 * {@inheritDoc}
	 */
	public void showError(String txt) {
		showNotification(txt, Window.Notification.TYPE_ERROR_MESSAGE);
	}

	/**
	 * {@inheritDoc}
	 */
	public void showWarning(String txt) {
		showNotification(txt, Window.Notification.TYPE_WARNING_MESSAGE);
	}

	/**
	 * {@inheritDoc}
	 */
	public void showInfo(String txt) {
		showNotification(txt, Window.Notification.TYPE_HUMANIZED_MESSAGE);
	}

	/**
	 * {@inheritDoc}
	 */
	public void notifyLogin(IUser usr) {
		// A null user stands for logging out: the window then shows only the start page and uses
		// the default theme.
		user = usr;

		// Remove no-logged-in-modules
		win.removeAllModuls();
		// Add logged in modules
		win.addModul(modStartpage);

		if (usr != null) {
			setTheme(usr.getTheme());
			win.addModul(modListMyItems);

			// Employees only
			if (usr.getRole() == IUser.ROLLE.MITARBEITER) {
				// The loan module is added only for the MITARBEITER role. Every other logged-in
				// user sees the start page and their own items.
				win.addModul(modLoan);
			}

		} else {
			setTheme(DEFAULT_THEME);
		}

		// Open Startpage
		openModul(modStartpage.getName(), null, null);
	}

	/**
	 * Registriert ein Modul unter seinem Namen.
	 * 
	 * @param ct
	 *            Das Modul, das registriert werden soll.
	 */
	private void register(IControll ct) {
		// A module whose name is already registered replaces the earlier entry.
		modules.put(ct.getName(), ct);
	}

	/**
	 * {@inheritDoc}
	 */
	public Window getVaadinWindow() {
		return getMainWindow();
	}

}
