/*
 * Ersatz (Stand-in) fuer das ConfirmDialog-Add-on fuer Vaadin 6, das keine
 * hier erreichbare Registry anbietet. Enthaelt nur, was JeMiNa aufruft: ein
 * modales Unterfenster mit Nachricht, OK- und Abbrechen-Knopf.
 */
package org.vaadin.dialogs;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;

/**
 * Modaler Bestaetigungsdialog.
 */
public class ConfirmDialog extends Window {

	/**
	 * Wird aufgerufen, sobald der Dialog ueber einen der Knoepfe geschlossen
	 * wurde.
	 */
	public interface Listener extends Serializable {
		public void onClose(ConfirmDialog dialog);
	}

	private boolean confirmed;

	private ConfirmDialog(String caption, String message, String okCaption,
			String cancelCaption, final Listener listener) {
		super(caption);
		setModal(true);
		setClosable(false);
		setResizable(false);

		VerticalLayout layout = new VerticalLayout();
		layout.setMargin(true);
		layout.setSpacing(true);
		layout.setWidth(400, UNITS_PIXELS);
		layout.addComponent(new Label(message));

		HorizontalLayout buttons = new HorizontalLayout();
		buttons.setSpacing(true);
		buttons.addComponent(button(cancelCaption, false, listener));
		buttons.addComponent(button(okCaption, true, listener));
		layout.addComponent(buttons);
		setContent(layout);
	}

	private Button button(String caption, final boolean ok, final Listener listener) {
		return new Button(caption, new Button.ClickListener() {
			public void buttonClick(Button.ClickEvent event) {
				confirmed = ok;
				if (getParent() != null) {
					getParent().removeWindow(ConfirmDialog.this);
				}
				if (listener != null) {
					listener.onClose(ConfirmDialog.this);
				}
			}
		});
	}

	/**
	 * Zeigt den Dialog modal ueber dem Elternfenster an.
	 */
	public static ConfirmDialog show(Window parent, String caption,
			String message, String okCaption, String cancelCaption,
			Listener listener) {
		ConfirmDialog dialog = new ConfirmDialog(caption, message, okCaption,
				cancelCaption, listener);
		parent.addWindow(dialog);
		dialog.center();
		return dialog;
	}

	/**
	 * @return <code>true</code>, wenn der OK-Knopf gedrueckt wurde
	 */
	public boolean isConfirmed() {
		return confirmed;
	}
}
