package de.ixvitix.jemina.objects;

/**
 * Eine Person, die Exemplare reservieren und ausleihen kann.
 */
public class Person extends Besitzer {

	private final String userId;

	public Person(int besitzerId, String userId) {
		super(besitzerId);
		this.userId = userId;
	}

	/**
	 * @return die LoginId des Benutzers
	 */
	public String getUser_id() {
		return userId;
	}
}
