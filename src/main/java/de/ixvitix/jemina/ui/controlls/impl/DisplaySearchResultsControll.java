/*
 * Controls the search results module: open takes the search term, builds a fresh
 * DisplaySearchResultsView, fills it with the articles the persistence layer finds for that term,
 * and sets the current user's rights and action listener on it. Each call to open replaces the
 * view field, so the controller holds only the most recent view. loadArtikelDetails reloads a
 * single article by its id through the same persistence layer.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Component;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.ui.components.DisplayArticle;
import de.ixvitix.jemina.ui.controlls.IControll;
import de.ixvitix.jemina.ui.controlls.listener.ArticleControllListener;
import de.ixvitix.jemina.ui.controlls.listener.SearchListener;
import de.ixvitix.jemina.ui.views.impl.DisplaySearchResultsView;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller zum Anzeigen einer Suchanfrage. Diese Klasse sollte Kontextfrei
 * sein.
 * 
 */
public class DisplaySearchResultsControll implements IControll {

	public static final String MODUL_NAME = "DisplaySearchResultsControll";

	public static final String MODUL_ICON = null;

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(DisplaySearchResultsControll.class);

	private final Logger log = LoggerFactory
			.getLogger(DisplaySearchResultsControll.class);

	private DisplaySearchResultsView view;

	private final IJeminaApplication app;

	public DisplaySearchResultsControll(IJeminaApplication app) {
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
		if (obj == null) {
			// kein Suchstring, kein Ergebnis ;-)
			return null;
		}
		// The view receives this controller and a SearchListener built on the application, and the
		// term's toString serves as both the shown search word and the query.
		view = new DisplaySearchResultsView(this);
		view.setSearchWord(obj.toString());
		view.setSuchListener(new SearchListener(app));
		try {
			// On SQLException or IllegalArgumentException, the error is logged and a localized
			// error shown, and the view is still returned without a result list.
			List<Artikel> searchRes = app.getPersistentObj()
					.selectArticle(obj.toString());
			BeanItemContainer container = new BeanItemContainer<Artikel>(
					Artikel.class, searchRes);
			view.setResultList(container);
		} catch (SQLException | IllegalArgumentException ex) {
			log.error("Konnte Suche nach '{}' nicht durchfuehren: {}", obj,
					ex.getLocalizedMessage());
			app.showError(locale.localize("error"));
		}
		// Rechte zuweisen
		if (app.getUser() != null) {
			if (app.getUser().getRole() == IUser.ROLLE.MITARBEITER) {
				view.setRights(true, true, true, true, true);
			}
			if (app.getUser().getRole() == IUser.ROLLE.STUDENT) {
				view.setRights(false, false, false, false, true);
			}
			DisplayArticle.IArticleControllerListener listener = new ArticleControllListener(
					app);
			view.setActionListener(listener);
		} else {
			// Without a logged-in user, all five rights are false and no action listener is set.
			view.setRights(false, false, false, false, false);
		}
		return view;
	}

	/**
	 * Ladet den gesamten Artikel
	 * 
	 * @param article
	 */
	public Artikel loadArtikelDetails(Artikel article) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("Lade Details zu Artikel {}", article.getId());
			}
			// If loading throws, the failure is logged and the article that was passed in is
			// returned unchanged, because the reassignment never happens; a null article throws
			// inside the try and comes back as null.
			article = app.getPersistentObj().loadArtikelDetails(
					article.getId());
		} catch (Exception ex) {
			log.error("Es gab einen Fehler beim Laden des Artikels {}: {}",
					article, ex.getLocalizedMessage());
		}
		return article;
	}
}
