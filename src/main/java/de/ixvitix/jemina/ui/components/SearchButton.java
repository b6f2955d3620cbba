/*
 * Button with a find icon and a localized search caption.
 */
package de.ixvitix.jemina.ui.components;

import com.vaadin.ui.Button;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.resource.ImgThemeResource;

public class SearchButton extends Button {
	public SearchButton() {
		final LocalizationManager locale = LocalizationManager.getLocalizationManager(SearchButton.class);
		String caption = locale.localize("suche");
		// If no localized text is found, the caption is left unset.
		if (caption != null) {
			setCaption(caption);
		}
		setIcon(new ImgThemeResource("Find"));
	}
}
