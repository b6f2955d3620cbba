/*
 * Contract for a screen module: a name, an icon key, a localized caption, and open, which returns
 * the module's component or null.
 */
package de.ixvitix.jemina.ui.controlls;

import com.vaadin.ui.Component;

import java.util.Map;

public interface IControll {

    public String getName();

    public String getIconName();

    public String getCaption();

    @SuppressWarnings("rawtypes")
    public Component open(Object obj, Map additionalParameters);

}
