/*
 * Controls the module that lists the current user's reservations: each open builds a new
 * ListMyItemsView, asks the persistence layer for the reservations of app.getUser(), and hands
 * them to the view as a bean container of Reservierung objects.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Component;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.ui.controlls.IControll;
import de.ixvitix.jemina.ui.views.impl.ListMyItemsView;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListMyItemsControll implements IControll {

	public static final String MODUL_NAME = "ListMyItems";

	public static final String MODUL_ICON = "Books";

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(ListMyItemsControll.class);

	private final Logger log = LoggerFactory.getLogger(ListMyItemsControll.class);

	private ListMyItemsView view;

	private final IJeminaApplication app;

	public ListMyItemsControll(IJeminaApplication app) {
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
		view = new ListMyItemsView();
		try {
			// When the query throws SQLException or IllegalArgumentException, the full exception
			// is logged, a localized error is shown and the view is returned without a container,
			// so open never returns null.
			List<Reservierung> reser = app.getPersistentObj().getReserveFromUser(app.getUser());
			view.setContainer(new BeanItemContainer<Reservierung>(Reservierung.class, reser));
		} catch (SQLException | IllegalArgumentException ex) {
			log.error("Konnte die Reservierungsliste nicht abfragen",ex);
			app.showError(locale.localize("error"));
		}
		return view;
	}

}
