package de.ixvitix.jemina.ui.views.utils;

import com.vaadin.ui.Table;

import de.ixvitix.jemina.i18n.LocalizationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common low level utility functions for view components.
 */
public abstract class ViewUtils {

    private static final Logger log = LoggerFactory.getLogger(ViewUtils.class);

    /**
     * Translates column header strings in a Vaadin table. 
     * 
     * @param table the table to be modified
     * @param locale provides the Locale/resource bundle (must not be null)
     * 
     * @see LocalizationManager#localize(String key)
     */
    public static void translateTableHeader(Table table, LocalizationManager locale) {
        if (table != null && locale != null) {
            String[] headers = table.getColumnHeaders();
            for (String head : headers)
                table.setColumnHeader(head, locale.localize(head));

            if (log.isDebugEnabled()) {
                log.debug("{} Spaltenueberschriften uebersetzt", headers.length);
            }
        } else {
            log.warn("NULL Parameter");
        }

    }

}
