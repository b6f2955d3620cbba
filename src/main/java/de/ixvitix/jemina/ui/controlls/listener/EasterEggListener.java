/*
 * Shows a random message from EggUtil as an application warning whenever the listened-to component
 * is clicked while Ctrl is held.
 */
package de.ixvitix.jemina.ui.controlls.listener;

import com.vaadin.event.MouseEvents;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.ui.egg.EggUtil;

/**
 * 
 * Listener um die nachricht von "ctrl"+click auf das Logo anzuzeigen
 * 
 */
public class EasterEggListener implements MouseEvents.ClickListener {

	private IJeminaApplication app;

	public EasterEggListener(IJeminaApplication app){
		this.app = app;
	}

	public void click(MouseEvents.ClickEvent event) {
		// Plain clicks without Ctrl do nothing.
		if(event.isCtrlKey()){
			app.showWarning(EggUtil.getRandomMsg());
		}

	}

}
