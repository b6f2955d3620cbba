/*
 * Controls the loan desk module: open builds a LoanView and wires two listeners into it. A search
 * looks up a reservation by the entered term and shows it with the exemplar ids of its article.
 * The loan button lends the selected exemplar for the shown reservation and then asks the
 * application to open this module again. Both listeners read the view field, which open replaces
 * on each call.
 */
package de.ixvitix.jemina.ui.controlls.impl;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.ui.components.SearchComponent;
import de.ixvitix.jemina.ui.controlls.IControll;
import de.ixvitix.jemina.ui.views.impl.LoanView;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoanControll implements IControll {

	public static final String MODUL_NAME = "LoanControll";

	public static final String MODUL_ICON = "Cube";

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(LoanControll.class);

	private final Logger log = LoggerFactory.getLogger(LoanControll.class);

	private LoanView view;

	private final IJeminaApplication app;

	public LoanControll(IJeminaApplication app) {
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

	@SuppressWarnings("rawtypes")
	@Override
	public Component open(Object obj, Map param) {
		view = new LoanView();
		view.setSuchListener(new SearchComponent.SuchListener() {
			
			@Override
			public void suche(String suchbegriff) {
				try {
					// Only a found reservation reaches the view, together with the exemplar ids of
					// its article; a miss shows a localized info message, and an SQLException
					// shows a localized error.
					Reservierung r = app.getPersistentObj().getReserve(suchbegriff);
					if(r != null){
						List<Integer> eids = app.getPersistentObj().getExemplarIds(r.getArtikel(),false);
						view.showReservierung(r, eids);
					}else{
						app.showInfo(locale.localize("notfound"));
					}
				} catch (SQLException ex) {
					log.error("Es gab ein Fehler beim Abruf der Reservierung", ex);
					app.showError(locale.localize("error"));
				}
		        
			}
		});
		view.addAusleiheListener(new Button.ClickListener() {
			
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Without a selected exemplar id the click does nothing; any exception from the
				// loan or from reopening the module is logged and reported with the loanerror
				// message.
				Integer eid = (Integer) view.getExemplarId();
				if(eid != null){
					// Ausleihen
					try {
						app.getPersistentObj().loan(view.getReservierung(),eid);
						// Opening this module again by its own name, with no object or parameters,
						// follows only a loan that did not throw.
						app.openModul(LoanControll.MODUL_NAME, null, null);
					} catch (Exception ex) {
						log.error("Es gab einen Fehler beim Ausleihen",ex);
						app.showError(locale.localize("loanerror"));
					}
				}
				
			}
		});
		return view;
	}
}
