package de.ixvitix.jemina.ui.views.impl;

import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.ui.components.SearchComponent;

import java.util.List;

/**
 * Anzeigt die ausleihe seite zur seite ein, nachdem die reservierung geprueft wurde.
 * 
 */
public class LoanView extends CustomComponent {
	
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(LoanView.class);
	
	/**hauptlayout*/
	private VerticalLayout layout;
	/**suchkomponente*/
	private SearchComponent sucheLeiste;
	/** Willkommens text*/
	private Label infoTxt;
	/**informations layout, nur sichtbar wenn neu felder gesetzt*/
	private VerticalLayout infoLayout;
	/**infos über buch*/
	private TextField titel;
	private TextField artikelId;
	private TextField userId;
	/**auswahl des exemplars */
	private ComboBox exemplarid;
	
	private Button ausleihen;
	
	private Reservierung reservierung;
	
	/**baut die ansicht auf*/	
	public LoanView() {
		
		setCompositionRoot(buildContent());
	}
	
	/**
	 * hilfsmethode zum baun der komponente
	 * @return the Componente
	 */
	private Component buildContent() {
		layout = new VerticalLayout();
		layout.setSizeFull();
		layout.setMargin(true);
		
		//layout zentrieren
		VerticalLayout subLayout = new VerticalLayout();
		subLayout.setSpacing(true);
		layout.addComponent(subLayout);
		layout.setComponentAlignment(subLayout, Alignment.MIDDLE_CENTER);
		
		infoTxt = new Label(locale.localize("infotext"));
		
		sucheLeiste = new SearchComponent();
		sucheLeiste.setInputPrompt(locale.localize("enterreservenr"));
		
		infoLayout = new VerticalLayout();
		infoLayout.setSpacing(true);
		infoLayout.setSizeFull();
		infoLayout.setCaption(locale.localize("details"));
		infoLayout.setStyleName("info");
		
		titel = new TextField(locale.localize("artikeltitel"));
		artikelId = new TextField(locale.localize("artikelid"));
		exemplarid = new ComboBox(locale.localize("exemplarid"));
		exemplarid.setInputPrompt(locale.localize("exemplarid"));
		ausleihen = new Button(locale.localize("ausleihe"));
		userId = new TextField(locale.localize("userid"));
		
		exemplarid.setImmediate(true);
		exemplarid.setNullSelectionAllowed(false);
		exemplarid.setInvalidAllowed(false);
		

		titel.setWidth(400,Sizeable.UNITS_PIXELS);
		artikelId.setWidth(400,Sizeable.UNITS_PIXELS);
		exemplarid.setWidth(400,Sizeable.UNITS_PIXELS);
		userId.setWidth(400,Sizeable.UNITS_PIXELS);
		
		infoLayout.setVisible(false);
		
		infoLayout.addComponent(artikelId);
		infoLayout.addComponent(titel);
		infoLayout.addComponent(userId);
		
		infoLayout.addComponent(exemplarid);
		infoLayout.addComponent(ausleihen);
		
		subLayout.addComponent(infoTxt);
		subLayout.addComponent(sucheLeiste);
		subLayout.addComponent(infoLayout);
		
		sucheLeiste.focus();
		
		return layout;
	}
	/**
	 * Id des Artikels welches ausgeliehen werden soll
	 * @return artikel exemplar nummer
	 */
	public Object getExemplarId() {
		return exemplarid.getValue();
	}
	
	public void addAusleiheListener(Button.ClickListener listener){
		ausleihen.addListener(listener);
	}
	
	/**
	 * fuellt die felder mit den daten der Reservierung 
	 * und fuellt die combobox mit den verfuegbaren exemplaren
	 * @param res daten der reservierung
	 * @param availableExemplarIds passende exemplare
	 */
	public void showReservierung(Reservierung res, List<Integer> availableExemplarIds){
		reservierung = res;
		infoLayout.setVisible(true);
		titel.setReadOnly(false);
		artikelId.setReadOnly(false);
		userId.setReadOnly(false);
		
		titel.setValue(res.getArtikel().getTitel());
		artikelId.setValue(res.getArtikel().getId());
		userId.setValue(res.getBesitzer().getUser_id());
		
		titel.setReadOnly(true);
		artikelId.setReadOnly(true);
		userId.setReadOnly(true);
		
		exemplarid.setContainerDataSource(new ListSelect(null, availableExemplarIds));
		exemplarid.focus();
	}
	/**
	 * siehe {@link SearchComponent#setSuchListener(SearchComponent.SuchListener)}
	 * @param listener  
	 */
	public void setSuchListener(SearchComponent.SuchListener listener){
		sucheLeiste.setSuchListener(listener);
	}
	
	public Reservierung getReservierung(){
		return reservierung;
	}

}
