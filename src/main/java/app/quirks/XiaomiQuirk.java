package app.quirks;

import app.options.Quirk;

/**
 * Declares no members; QuirkRegistry adds it for one device model only.
 */
public class XiaomiQuirk implements Quirk {
}
