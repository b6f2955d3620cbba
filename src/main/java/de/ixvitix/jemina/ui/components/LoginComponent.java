/*
 * Full-size Vaadin login form whose button, password and username captions come from this class's
 * localized messages.
 */
package de.ixvitix.jemina.ui.components;

import com.vaadin.ui.LoginForm;

import de.ixvitix.jemina.i18n.LocalizationManager;

public class LoginComponent extends LoginForm {

	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(LoginComponent.class);

	public LoginComponent() {
		setSizeFull();
		setLoginButtonCaption(locale.localize("anmeldung"));
		setPasswordCaption(locale.localize("passwort"));
		setUsernameCaption(locale.localize("loginid"));
	}
}
