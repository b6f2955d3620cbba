/*
 * Search bar that places a text field and a SearchButton in a 500-pixel-wide row. Both a click on
 * the button and Enter aimed at the field pass the field's text to the registered SuchListener.
 * With no listener set, neither action does anything.
 */
package de.ixvitix.jemina.ui.components;

import com.vaadin.event.ShortcutAction;
import com.vaadin.event.ShortcutListener;
import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

import de.ixvitix.jemina.i18n.LocalizationManager;

import java.io.Serializable;

public class SearchComponent extends CustomComponent {

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(SearchComponent.class);

	private HorizontalLayout layout;
	private TextField sucheingabe;
	private SearchButton suchKnopf;

	private SuchListener suchAktion;

	public SearchComponent() {
		setCompositionRoot(genContent());
	}

	private Component genContent() {

		layout = new HorizontalLayout();
		layout.setWidth(500f, Sizeable.UNITS_PIXELS);

		sucheingabe = new TextField();
		sucheingabe.setInputPrompt(locale.localize("sucheprompt"));
		sucheingabe.setWidth(100f, Sizeable.UNITS_PERCENTAGE);
		// Immediate mode sends each value change of the field to the server right away.
		sucheingabe.setImmediate(true);

		suchKnopf = new SearchButton();

		// Enter im Eingabefeld startet die Suche
		suchKnopf.addShortcutListener(new ShortcutListener("enterListener",
				ShortcutAction.KeyCode.ENTER, null) {

			public void handleAction(Object sender, Object target) {
				if (target == sucheingabe && suchAktion != null) {
					suchAktion.suche(sucheingabe.getValue().toString());
				}
			}

		});

		layout.addComponent(sucheingabe);
		layout.setExpandRatio(sucheingabe, 100f);
		layout.addComponent(suchKnopf);


		suchKnopf.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(Button.ClickEvent event) {
				if (suchAktion != null) {
					suchAktion.suche(sucheingabe.getValue().toString());
				}
			}
		});

		return layout;
	}

	public void setInputPrompt(String txt) {
		sucheingabe.setInputPrompt(txt);
	}

	public void setButtonCaption(String txt) {
		suchKnopf.setCaption(txt);
	}

	public Object getValue() {
		return sucheingabe.getValue();
	}

	public void setValue(Object value) {
		sucheingabe.setValue(value);
	}

	/**
	 * Resizes the inner row rather than the component itself; calls made while layout is still
	 * null are ignored.
	 */
	public void setWidth(float width, int unit) {
		if (layout != null) {
			layout.setWidth(width, unit);
		}
	}
	
	public void focus() {
		sucheingabe.focus();
	}
	
	public void setSuchListener(SuchListener listener) {
		suchAktion = listener;
	}
	
	/**
	 * Serializable so that a listener stored in the component can be serialized along with it.
	 */
	public interface SuchListener extends Serializable {

		public void suche(String text);
	}
}
