package de.ixvitix.jemina.ui.views.impl;

import com.vaadin.event.MouseEvents;
import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.resource.ImgThemeResource;
import de.ixvitix.jemina.ui.components.SearchComponent;

/**
 * Start seiten view
 * zeigt das logo serch componlente und den willkommens-text
 * 
 */
public class StartpageView extends CustomComponent {
	
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(StartpageView.class);
	
	/** hauptlayout*/
	private VerticalLayout layout;
	/**logo bild*/
	private Embedded logo;
	/** untertitel*/
	private Label untertitel;
	/** hda Label*/
	private Label hda;
	/** trenn Linie*/
	private Label trenner;
	/** such layout need for alignment*/
	private VerticalLayout suchBox;
	/** such info Text */
	private Label infoTxt;
	/** Such leiste Component*/
	private SearchComponent sucheLeiste;
	
	/**
	 * setzt die grunddaten
	 */
	public StartpageView() {
		
		setCompositionRoot(buildContent());
	}
	
	/**
	 * hilfs mehtode um die komponente zu bauen
	 * @return the component
	 */
	private Component buildContent(){
		layout = new VerticalLayout();
		layout.setSizeFull();
		
		logo = new Embedded(null, new ImgThemeResource("JeMiNa"));
		logo.setAlternateText(locale.localize("jemina"));
		layout.addComponent(logo);
		layout.setComponentAlignment(logo, Alignment.MIDDLE_CENTER);
		
		untertitel = new Label(locale.localize("subtitel"));
		untertitel.setStyleName("h3");
		layout.addComponent(untertitel);
		
		hda = new Label(locale.localize("hda"));
		hda.setStyleName("h2");
		layout.addComponent(hda);
		
		trenner = new Label("<hr/>");
		trenner.setContentMode(Label.CONTENT_XHTML);
		trenner.setWidth(100,Sizeable.UNITS_PERCENTAGE);
		layout.addComponent(trenner);
		
		suchBox = new VerticalLayout();
		suchBox.setSizeFull();
		layout.addComponent(suchBox);
		
		layout.setMargin(true);
		layout.setExpandRatio(suchBox, 100f);
		
		infoTxt = new Label(locale.localize("hilfetext"), Label.CONTENT_XHTML);
		infoTxt.setStyleName("hilfetext");
		suchBox.addComponent(infoTxt);
		
		sucheLeiste = new SearchComponent();
		sucheLeiste.focus();
		suchBox.addComponent(sucheLeiste);
		
		suchBox.setExpandRatio(sucheLeiste, 100f);
		suchBox.setComponentAlignment(sucheLeiste, Alignment.MIDDLE_CENTER);
		
		
		return layout;
	}
	
	/**
	 * listener des Controllers
	 * @param listener
	 */
	public void setSuchListener(SearchComponent.SuchListener listener){
		sucheLeiste.setSuchListener(listener);
	}
	
	/**
	 * fuegt einen Listener dem logo hinzu
	 * @param listener
	 */
	public void addEasterEgg(MouseEvents.ClickListener listener){
		logo.addListener(listener);
	}

}
