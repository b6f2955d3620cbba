package de.ixvitix.jemina.utils;

import de.ixvitix.jemina.config.ConfigManager;

import java.util.Calendar;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Used for calculation expiration dates for loans and reservations.
 */
public abstract class ExpirationDateCalculator {

    private static ConfigManager config = ConfigManager.getInstance();

    /**
     * Calculates due date for a reservation. The number of days used is taken from configuration
     * parameter {@code reservierung.haltbarkeit}. If the parameter is not present 1 is used as fall back value.
     * 
     * @return timestamp as milliseconds since 1.1.1970
     */
    public static long getReserveExpirationDate() {
        return getExpirationDate(NumberUtils.toInt(config.getConfig("reservierung.haltbarkeit"), 1));
    }

    /**
     * Calculates due date for a loan. The number of days used is taken from configuration
     * parameter {@code ausleihe.haltbarkeit}. If the parameter is not present 30 is used as fall back value.
     * 
     * @return timestamp as milliseconds since 1.1.1970
     */
    public static long getLoanExpirationDate() {
        return getExpirationDate(NumberUtils.toInt(config.getConfig("ausleihe.haltbarkeit"), 30));
    }

    private static long getExpirationDate(int days) {
        Calendar cal = Calendar.getInstance();
        // only days are used for calculation, so just add days
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }
}
