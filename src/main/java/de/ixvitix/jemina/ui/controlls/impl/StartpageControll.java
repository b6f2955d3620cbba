/*
 * Builds the start page. Each call to open creates a new StartpageView and attaches a search
 * listener and an easter-egg listener, both built with the application. The name, icon key and
 * caption come from constants, and the caption is localized using the module name as the key. The
 * view field holds the most recently opened page.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.ui.Component;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.ui.controlls.IControll;
import de.ixvitix.jemina.ui.controlls.listener.EasterEggListener;
import de.ixvitix.jemina.ui.controlls.listener.SearchListener;
import de.ixvitix.jemina.ui.views.impl.StartpageView;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartpageControll implements IControll {

	public static final String MODUL_NAME = "Startpage";

	public static final String MODUL_ICON = "Home";

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(StartpageControll.class);

	private final Logger log = LoggerFactory.getLogger(StartpageControll.class);

	private StartpageView view;

	private final IJeminaApplication app;

	public StartpageControll(IJeminaApplication app) {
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
		// Because each call creates a new view, listeners are never attached twice to the same
		// page.
		view = new StartpageView();
		view.setSuchListener(new SearchListener(app));
		view.addEasterEgg(new EasterEggListener(app));
		return view;
	}

}
