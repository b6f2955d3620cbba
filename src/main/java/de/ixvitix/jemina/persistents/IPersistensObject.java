package de.ixvitix.jemina.persistents;

import java.io.Serializable;

/**
 * Kennzeichnet ein Objekt, das ueber {@link IPersistent} gespeichert werden
 * kann (z.B. ein Artikel oder eine Filiale).
 */
public interface IPersistensObject extends Serializable {

}
