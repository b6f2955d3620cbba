/*
 * Static factory that builds each screen controller behind the IControll interface and passes
 * every one the application it belongs to. Each call returns a new instance, so controllers share
 * no state through this class. The class is abstract and has only static methods, so it is never
 * instantiated.
 */
package de.ixvitix.jemina.ui.controlls;

import de.ixvitix.jemina.entrypoint.IJeminaApplication;
import de.ixvitix.jemina.extern.auth.IUserDirectory;
import de.ixvitix.jemina.ui.controlls.impl.DisplaySearchResultsControll;
import de.ixvitix.jemina.ui.controlls.impl.ListMyItemsControll;
import de.ixvitix.jemina.ui.controlls.impl.LoanControll;
import de.ixvitix.jemina.ui.controlls.impl.LoginControll;
import de.ixvitix.jemina.ui.controlls.impl.LogoutControll;
import de.ixvitix.jemina.ui.controlls.impl.StartpageControll;

public abstract class ControllFactory {

	public static IControll createStartpageControll(IJeminaApplication app) {
		return new StartpageControll(app);
	}

	/**
	 * This is the only factory method with a second argument: the directory that the login
	 * listener checks the entered name and password against.
	 */
	public static IControll createLoginControll(IJeminaApplication app,
			IUserDirectory ud) {
		return new LoginControll(app, ud);
	}

	public static IControll createLogoutControll(IJeminaApplication app) {
		return new LogoutControll(app);
	}

	public static IControll createSearchResultsControll(IJeminaApplication app) {
		return new DisplaySearchResultsControll(app);
	}

	public static IControll createListMyItemsControll(IJeminaApplication app) {
		return new ListMyItemsControll(app);
	}

	public static IControll createLoanControll(IJeminaApplication app) {
		return new LoanControll(app);
	}
}
