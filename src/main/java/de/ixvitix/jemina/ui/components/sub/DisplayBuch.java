/*
 * Builds a Vaadin panel that shows a book's ISBN and authors in two full-width text fields with
 * localized captions, read-only unless canEdit is true. The constructor runs genUi once and keeps
 * both fields, so callers can read the entered values through the getters.
 */
package de.ixvitix.jemina.ui.components.sub;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Buch;

public class DisplayBuch extends CustomComponent {

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(DisplayBuch.class);

	private TextField isbn;
	private TextField autoren;

	public DisplayBuch(Buch article, boolean canEdit) {
		setCompositionRoot(genUi(article, canEdit));
		setSizeFull();
	}

	@SuppressWarnings("unused")
	private Component genUi(Buch article, boolean canEdit) {
		VerticalLayout layout = new VerticalLayout();
		layout.setSizeFull();
		layout.setSpacing(true);
		isbn = new TextField(locale.localize("isbn"));
		autoren = new TextField(locale.localize("autoren"));
		// Values are set before setReadOnly because Vaadin rejects setValue on a field that is
		// already read-only.
		isbn.setValue(article.getIsbn());
		autoren.setValue(article.getAutoren());
		isbn.setWidth(100, UNITS_PERCENTAGE);
		autoren.setWidth(100, UNITS_PERCENTAGE);
		isbn.setReadOnly(!canEdit);
		autoren.setReadOnly(!canEdit);
		layout.addComponent(isbn);
		layout.addComponent(autoren);
		return layout;
	}

	public TextField getIsbn() {
		return isbn;
	}

	/**
	 * Reassigning a field here changes only this reference and leaves the field that is already in
	 * the layout unchanged.
	 */
	public void setIsbn(TextField isbn) {
		this.isbn = isbn;
	}

	public TextField getAutoren() {
		return autoren;
	}

	public void setAutoren(TextField autoren) {
		this.autoren = autoren;
	}
}
