/*
 * Table column generator that renders, for each row, an icon chosen by the runtime class of the
 * row's bean, with one icon for each of four article classes. It relies on the table's items being
 * BeanItems.
 */
package de.ixvitix.jemina.ui.components;

import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Buch;
import de.ixvitix.jemina.objects.CD;
import de.ixvitix.jemina.objects.Video;
import de.ixvitix.jemina.objects.Zeitschrift;
import de.ixvitix.jemina.resource.ImgThemeResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticleIconColumnGenerator implements Table.ColumnGenerator {

	// Logging
	private final Logger log = LoggerFactory
			.getLogger(ArticleIconColumnGenerator.class);
	private final LocalizationManager locale = LocalizationManager
			.getLocalizationManager(ArticleIconColumnGenerator.class);

	public Object generateCell(Table source, Object itemId, Object columnId) {

		Object res = null;
		// The cast assumes every item is a BeanItem; any other item type throws
		// ClassCastException.
		Object bean = ((BeanItem<?>) source.getItem(itemId)).getBean();

		// The checks are not exclusive, so a bean matching more than one type gets the icon of the
		// last match.
		if (bean instanceof Buch) {
			res = new Embedded(locale.localize("book"), new ImgThemeResource(
					"Books"));
		}
		if (bean instanceof Zeitschrift) {
			res = new Embedded(locale.localize("paper"), new ImgThemeResource(
					"ClosedBook"));
		}
		if (bean instanceof CD) {
			res = new Embedded(locale.localize("cd"), new ImgThemeResource(
					"CD"));
		}
		if (bean instanceof Video) {
			res = new Embedded(locale.localize("video"), new ImgThemeResource(
					"VideoCamera"));
		}

		// Unknown types are logged and shown as a label holding the bean's class name instead of
		// an icon.
		if (res == null) {
			log.warn("Unbekannter Artikel-Typ: {}", bean.getClass().getName());
			res = new Label(bean.getClass().getName());
		}

		return res;
	}
}
