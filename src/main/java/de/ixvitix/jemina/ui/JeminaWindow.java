/*
 * Main application window that frames a page body between a header and a footer. Callers register
 * module controls with addModul and then call setPageContent, which rebuilds the vertical layout
 * on every call. The header is cached and rebuilt only after the module list changes, so the login
 * state shown in it stays as it was when built until then. Every header button, whether module,
 * login or logout, forwards its click to the application's openModul with that control's name.
 */
package de.ixvitix.jemina.ui;

import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.resource.ImgThemeResource;
import de.ixvitix.jemina.ui.controlls.IControll;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Haupt-Rahmen
 * 
 */
public class JeminaWindow extends Window {

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(JeminaWindow.class);

	private final Logger log = LoggerFactory.getLogger(JeminaWindow.class);

	VerticalLayout layout;
	/**
	 * Body shown between header and footer; only setPageContent sets it, and it does so before
	 * building the view.
	 */
	private Component content;
	/**
	 * Cached header; addModul and removeAllModuls reset it to null so that the next buildView
	 * rebuilds it with the current modules and login state.
	 */
	private Component header;
	private Component footer;

	private final IJeminaApplication app;

	/**
	 * Controls whose buttons appear in the header, in the order they were added.
	 */
	private List<IControll> moduls;

	private IControll loginControll;

	private IControll logoutControll;

	public JeminaWindow(IJeminaApplication app, IControll loginControll,
			IControll logoutControll) {
		this.app = app;
		this.loginControll = loginControll;
		this.logoutControll = logoutControll;
		moduls = new ArrayList<IControll>();
		setSizeFull();
		setCaption(locale.localize("title"));
	}

	private void buildView() {

		// A new layout replaces the previous one on every content change, while the cached header
		// and footer instances are reused.
		layout = new VerticalLayout();
		layout.setSizeFull();
		layout.setMargin(false);

		if (header == null) {
			header = buildHeader();
		}

		if (footer == null) {
			footer = buildFooter();
		}

		layout.addComponent(header);
		layout.addComponent(content);
		layout.addComponent(footer);

		// Only the body gets an expand ratio, so it takes all the height that header and footer
		// leave.
		layout.setExpandRatio(content, 100f);

		setContent(layout);
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setPageContent(Component content) {
		this.content = content;
		buildView();
	}

	/**
	 * @return the header
	 */

	private Component buildHeader() {

		HorizontalLayout headerLayout = new HorizontalLayout();
		headerLayout.setStyleName("header");
		headerLayout.setWidth(100f, Sizeable.UNITS_PERCENTAGE);

		HorizontalLayout buttonLayout = new HorizontalLayout();
		headerLayout.addComponent(buttonLayout);
		// The module button row takes the spare width, which pushes the login area to the right
		// edge.
		headerLayout.setExpandRatio(buttonLayout, 100f);

		// Buttons aufbauen
		for (IControll ctrl : moduls) {
			Button button = new Button(ctrl.getCaption());
			button.setIcon(new ImgThemeResource(ctrl.getIconName()));
			button.addListener(new ButtonClickListener(ctrl));
			buttonLayout.addComponent(button);
		}

		HorizontalLayout loginLayout = new HorizontalLayout();
		loginLayout.setSpacing(true);
		headerLayout.addComponent(loginLayout);

		Button button;

		// When logged out, the header shows the login control's button; when logged in, it shows a
		// localized user-info label followed by the logout button.
		if (app.getUser() == null) {
			button = new Button(loginControll.getCaption());
			button.setIcon(new ImgThemeResource(loginControll.getIconName()));
			button.addListener(new ButtonClickListener(loginControll)); 
		} else {
			
			// The user's name is passed as the single argument of the localized "userinfo"
			// message.
			Label userInfo = new Label(locale.localize("userinfo", null,
					new String[] { app.getUser().getName() }));
			loginLayout.addComponent(userInfo);
			loginLayout.setComponentAlignment(userInfo,
					Alignment.MIDDLE_RIGHT);
			button = new Button(logoutControll.getCaption());
			button.setIcon(new ImgThemeResource(logoutControll.getIconName()));
			button.addListener(new ButtonClickListener(logoutControll));
		
		}

		loginLayout.addComponent(button);
		loginLayout.setComponentAlignment(button,
				Alignment.MIDDLE_RIGHT);

		return headerLayout;
	}

	/**
	 * @return the footer
	 */

	private Component buildFooter() {

		HorizontalLayout footerLayout = new HorizontalLayout();
		footerLayout.setStyleName("footer");
		footerLayout.setWidth(100f, Sizeable.UNITS_PERCENTAGE);

		Label copyright = new Label(locale.localize("copyright"));
		copyright.setSizeFull();
		footerLayout.addComponent(copyright);
		footerLayout.setComponentAlignment(copyright,
				Alignment.BOTTOM_CENTER);

		return footerLayout;
	}

	/**
	 * Button Listener
	 */

	private class ButtonClickListener implements Button.ClickListener {

		private IControll controll;

		public ButtonClickListener(IControll controll) {
			this.controll = controll;
		}

		public void buttonClick(Button.ClickEvent event) {

			if (log.isDebugEnabled()) {
				log.debug("Klick auf Modul '{}'", controll.getName());
			}

			// Modules are opened by name, with both further arguments passed as null.
			app.openModul(controll.getName(), null, null);
		}

	}

	/**
	 * The new button appears only once the next setPageContent rebuilds the header.
	 */
	public void addModul(IControll ctrl) {
		moduls.add(ctrl);
		header = null;
	}

	public void removeAllModuls() {
		moduls.clear();
		header = null;
	}
}
