/*
 * Wraps a full-size vertical layout with spacing, built by genUi, as the display component for a
 * CD article.
 */
package de.ixvitix.jemina.ui.components.sub;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.CD;

public class DisplayCD extends CustomComponent {

	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(CD.class);

	/**
	 * Unlike the book display, this component is not set to full size itself. Only its inner
	 * layout is.
	 */
	public DisplayCD(CD article, boolean canEdit) {
		setCompositionRoot(genUi(article, canEdit));
	}

	@SuppressWarnings("unused")
	private Component genUi(CD article, boolean canEdit) {
		VerticalLayout layout = new VerticalLayout();
		layout.setSizeFull();
		layout.setSpacing(true);
		return layout;
	}

}
