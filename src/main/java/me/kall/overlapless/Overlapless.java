/*
 * Holds the mod identifier and the shared logger that other classes use; it cannot be
 * instantiated.
 */
package me.kall.overlapless;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Overlapless {
    public static final String MOD_ID = "overlapless";
    public static final Logger LOGGER = LogManager.getLogger("Overlapless");

    private Overlapless() {
    }
}
