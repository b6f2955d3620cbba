/*
 * Forwards each search term from a search component to the application, which opens the
 * search-results module with that term and null as its third argument, after logging the term at
 * debug level.
 */
package de.ixvitix.jemina.ui.controlls.listener;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.ui.components.SearchComponent;
import de.ixvitix.jemina.ui.controlls.impl.DisplaySearchResultsControll;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener zum anstoßen der der methode Suche
 * Implementiert {@link de.ixvitix.jemina.ui.components.SearchComponent.SuchListener}
 * 
 */
public class SearchListener implements SearchComponent.SuchListener {
	
	private final Logger log = LoggerFactory.getLogger(SearchListener.class);

	private final IJeminaApplication app;

	public SearchListener(IJeminaApplication app){
		this.app = app;
	}

	@Override
	public void suche(String suchbegriff) {
		if (log.isDebugEnabled())
			log.debug("Suchanfrage: {}", suchbegriff);
		//suche starten
		app.openModul(DisplaySearchResultsControll.MODUL_NAME, suchbegriff, null);
	}

}
