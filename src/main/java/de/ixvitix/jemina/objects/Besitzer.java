package de.ixvitix.jemina.objects;

import de.ixvitix.jemina.persistents.IPersistensObject;

/**
 * Besitzer eines Exemplars: eine Filiale oder eine Person.
 */
public abstract class Besitzer implements IPersistensObject {

	private final int besitzerId;

	public Besitzer(int besitzerId) {
		this.besitzerId = besitzerId;
	}

	/**
	 * @return die ID des Besitzers
	 */
	public int getBesitzerId() {
		return besitzerId;
	}
}
