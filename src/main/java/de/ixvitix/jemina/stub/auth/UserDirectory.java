/*
 * Stub login check that compares credentials against a fixed set of hard-coded accounts and
 * returns a User on a match, or null otherwise.
 */
package de.ixvitix.jemina.stub.auth;

import de.ixvitix.jemina.extern.auth.IUser;
import de.ixvitix.jemina.extern.auth.IUserDirectory;

public class UserDirectory implements IUserDirectory {

	@Override
    public IUser checkLogin(String username, String password) {
		IUser user = null;
		if ("anton".equalsIgnoreCase(username) && "anton".equalsIgnoreCase(password)) {
			user = new User("anton", "Anton Muster", IUser.ROLLE.MITARBEITER, "default");
		}
		if ("berta".equalsIgnoreCase(username) && "berta".equalsIgnoreCase(password)) {
			user = new User("berta", "Berta Beispiel", IUser.ROLLE.MITARBEITER, "girls");
		}
		if ("carl".equalsIgnoreCase(username) && "carl".equalsIgnoreCase(password)) {
			user = new User("carl", "Carl Probe", IUser.ROLLE.MITARBEITER, "default");
		}
		// These two accounts are matched by username alone, ignoring case, and the password is
		// never checked.
		if ("admin".equalsIgnoreCase(username)) {
			user = new User("admin", "Admin", IUser.ROLLE.MITARBEITER, "default");
		}
		if ("student".equalsIgnoreCase(username)) {
			user = new User("student", "Student", IUser.ROLLE.STUDENT, "default");
		}
		
	    // At most one check can match because the usernames differ, so null means no account
	    // matched.
	    return user;
    }

}
