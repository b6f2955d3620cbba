/*
 * Theme resource that turns a bare icon id into a PNG path under the theme's img folder, so "Find"
 * becomes "img/Find.png".
 */
package de.ixvitix.jemina.resource;

import com.vaadin.terminal.ThemeResource;

public class ImgThemeResource extends ThemeResource {

    private static final String IMG_FOLDER = "img/";
    private static final String FILETYPE = ".png";

    public ImgThemeResource(String resourceId) {
        super(IMG_FOLDER + resourceId + FILETYPE);
    }
}
