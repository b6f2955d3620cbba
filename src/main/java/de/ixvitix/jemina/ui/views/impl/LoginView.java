/*
 * Builds a full-size login screen that centres a LoginComponent inside a horizontal row, placed
 * within a vertical layout styled "login". The constructor builds this content before any caller
 * can add listeners, which are forwarded to the embedded component.
 */
package de.ixvitix.jemina.ui.views.impl;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.LoginForm;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.ui.components.LoginComponent;

/**
 * Component to display the login screen
 * 
 */
public class LoginView extends CustomComponent {
	
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(LoginView.class);
	
	LoginComponent anmeldung;
	
	/**
	 * Instanz einer neuen Componente
	 */
	public LoginView() {
		
		setSizeFull();
		setCompositionRoot(buildContent());
	}
	
	/**
	 * Hilfe methode zum bau der Componente
	 * @return Component
	 */
	private Component buildContent(){
		VerticalLayout layout = new VerticalLayout();
		layout.setSizeFull();
		
		layout.setStyleName("login");
		
		HorizontalLayout hlayout = new HorizontalLayout();
		anmeldung = new LoginComponent();
		hlayout.addComponent(anmeldung);
		hlayout.setComponentAlignment(anmeldung, Alignment.MIDDLE_CENTER);
		
		layout.addComponent(hlayout);
		// The row is centred in the vertical layout, which fills the view because both use
		// setSizeFull.
		layout.setComponentAlignment(hlayout, Alignment.MIDDLE_CENTER);
		
		return layout;
	}
	
	/**
	 * login listener
	 * @param listener
	 */
	public void addLoginListener(LoginForm.LoginListener listener){
		// anmeldung is assigned only in buildContent, which the constructor runs, so it is set by
		// the time this is called.
		anmeldung.addListener(listener);
	}

}
