/*
 * Shows a login form and checks the submitted credentials against the user directory. open builds
 * a new LoginView and attaches the inner listener. On each login event the listener reads the
 * username and password parameters and asks the directory for a matching user. It then either
 * passes that user to the application or shows the localized login error. The view field is
 * replaced on every call to open.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.ui.Component;
import com.vaadin.ui.LoginForm;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.extern.auth.IUserDirectory;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.ui.controlls.IControll;
import de.ixvitix.jemina.ui.views.impl.LoginView;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginControll implements IControll {

	public static final String MODUL_NAME = "Login";

	public static final String MODUL_ICON = "Login";

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(LoginControll.class);

	private final Logger log = LoggerFactory.getLogger(LoginControll.class);

	private LoginView view;

	private final IJeminaApplication app;

	private final IUserDirectory ud;

	public LoginControll(IJeminaApplication app, IUserDirectory ud) {
		this.app = app;
		this.ud = ud;
	}

	@Override
	public String getName() {
		return MODUL_NAME;
	}

	@Override
	public String getIconName() {
		return MODUL_ICON;
	}

	@Override
	public String getCaption() {
		// The module name also serves as the localization key for the caption.
		return locale.localize(MODUL_NAME);
	}

	@Override
	public Component open(Object obj, @SuppressWarnings("rawtypes") Map param) {
		view = new LoginView();
		view.addLoginListener(new LoginListener());
		return view;
	}

	/**
	 * 
	 * Listener welcher auf einen Loginversuch reagiert und versucht einen User
	 * zu finden.
	 * 
	 */
	private class LoginListener implements com.vaadin.ui.LoginForm.LoginListener {

		@Override
		public void onLogin(LoginForm.LoginEvent event) {
			final String uname = event.getLoginParameter("username");
			final String pwd = event.getLoginParameter("password");
			if (log.isDebugEnabled()) {
				log.debug("Loginversuch: {}", uname);
			}
			// A null result means no user matched. On failure only the entered name is logged,
			// never the password.
			final IUser user = ud.checkLogin(uname, pwd);
			if (user != null) {
				if (log.isInfoEnabled()) {
					log.info("Login von '{}' erfolgreich.", user.getLoginId());
				}
				app.notifyLogin(user);
			} else {
				if (log.isInfoEnabled()) {
					log.info("Login von '{}' NICHT erfolgreich!", uname);
				}
				app.showError(locale.localize("loginerror"));
			}
		}
	}
}
