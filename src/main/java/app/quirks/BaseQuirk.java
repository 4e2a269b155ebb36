package app.quirks;

import app.options.Quirk;

/**
 * Abstract and empty; subclasses get nothing beyond the Quirk type.
 */
public abstract class BaseQuirk implements Quirk {
}
