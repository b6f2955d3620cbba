/*
 * Logs the current user out when opened. It logs the user's login id, then reports a null user to
 * the application through notifyLogin. It returns no component, so there is no view to show.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.ui.Component;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.ui.controlls.IControll;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutControll implements IControll {

	public static final String MODUL_NAME = "Logout";

	public static final String MODUL_ICON = "Logout";

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(LogoutControll.class);

	private final Logger log = LoggerFactory.getLogger(LogoutControll.class);

	private final IJeminaApplication app;

	public LogoutControll(IJeminaApplication app) {
		this.app = app;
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
		return locale.localize(MODUL_NAME);
	}

	@Override
	public Component open(Object obj, @SuppressWarnings("rawtypes") Map param) {
		if (log.isInfoEnabled()) {
			// When info logging is on, app.getUser() must be non-null here, because its login id
			// is read before the logout is reported.
			log.info("Abmeldung des Users '{}'", app.getUser().getLoginId());
		}
		app.notifyLogin(null);
		return null;
	}
}
