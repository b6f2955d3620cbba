/*
 * Carries out the article actions raised by the article detail display, using the application for
 * window, user, persistence and messages. Delete only asks for confirmation. Reserve obtains a
 * reservation number and shows it in a dialog whose cancel removes that reservation again. Save
 * and add-exemplar just show a not-yet-implemented notice.
 */
package de.ixvitix.jemina.ui.controlls.listener;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.objects.Filiale;
import de.ixvitix.jemina.ui.components.DisplayArticle;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.dialogs.ConfirmDialog;

/**
 * 
 * Listener um die rechte/Implementierung der Artikel Verwaltung zu func.
 * 
 */
public class ArticleControllListener implements DisplayArticle.IArticleControllerListener {

	/**
	 * Texts come from this class's localization; the loeschen text receives the article id and
	 * title as placeholder arguments.
	 */
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(ArticleControllListener.class);
	private final Logger log = LoggerFactory.getLogger(ArticleControllListener.class);

	private IJeminaApplication app;

	public ArticleControllListener(IJeminaApplication app){
		this.app = app;
	}

	// DisplayArticle mods
	public void deleteArticle(Artikel artikel){
		//LÖSCHEN !!!
		ConfirmDialog.show(app.getVaadinWindow(), locale.localize("loeschentitel"), 
				locale.localize("loeschen", null, new String[]{artikel.getId()+"",artikel.getTitel()}), 
				locale.localize("yesdelete"), locale.localize("nodontdelete"), new ConfirmDialog.Listener() {
					@Override
					public void onClose(ConfirmDialog dialog) {
						if (dialog.isConfirmed()) {
							// Confirmed to continue
						}
					}
				});
	}

	public void saveArticle(Artikel artikel){
		//SPEICHERN !!!
		app.showInfo(locale.localize("notyetimplemented"));
	}

	public void reserveArticle(Artikel artikel){
		//RESERVIEREN
		try {
			Filiale filiale = new Filiale(0, null, 0, null, null);
			// The returned number is the only handle used later to undo the reservation; null
			// means nothing was reserved and becomes an exception below, reaching the generic
			// error path.
			final String number = app.getPersistentObj().reserve(artikel, filiale, app.getUser());
			if (number != null)
				ConfirmDialog.show(app.getVaadinWindow(), locale.localize("reservetitel"), 
					locale.localize("reserve", null, new String[]{number}), locale.localize("reserveok"), 
					locale.localize("reserveabort"), new ConfirmDialog.Listener() {
					@Override
					public void onClose(ConfirmDialog cd) {
						// Any close other than confirming deletes the just-created reservation
						// again; a failure there is only logged and the user sees no message.
						if (!cd.isConfirmed())
                            try {
                                app.getPersistentObj().delReserve(number);
                            } catch (Exception ex) {
                                log.error("Fehler beim loeschen der Reservierung", ex);
                            }
                    }
				});
			else
				throw new Exception("Keine Reservierung erfolgt");
		} catch (SQLException ex) {
			// Database errors show the general error text, while other failures, including the
			// missing number, are logged at warn level with only their message and show
			// reserveerror.
			log.error("Fehler bei Reservierung", ex);
			app.showError(locale.localize("error"));
		} catch (Exception ex) {
			log.warn("Fehler bei Reservierung: {}", ex.getLocalizedMessage());
			app.showError(locale.localize("reserveerror"));
		}
	}

	public void addExemplar(Artikel artikel){
		//EXEMPLARE ADMIN
		app.showInfo(locale.localize("notyetimplemented"));
	}
}
