package de.ixvitix.jemina.stub.auth;

import de.ixvitix.jemina.extern.auth.IUser;

/**
 * Sample User Stub to check Login ...
 * 
 */
public class User implements IUser {

	private String loginId;
	private String name;
	private ROLLE role;
	private String theme;

	public User(String loginId, String name, ROLLE role, String theme) {
		this.loginId = loginId;
		this.name = name;
		this.role = role;
		this.theme = theme;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public String getLoginId() {
		return loginId;
	}

	/**
	 * @return the role
	 */
	public ROLLE getRole() {
		return role;
	}

	/**
	 * @return the theme
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * @param theme
	 *            the theme to set
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * @param loginId the loginId to set
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(ROLLE role) {
		this.role = role;
	}
	
}
