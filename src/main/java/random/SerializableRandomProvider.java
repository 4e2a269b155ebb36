/*
 * Empty Serializable RandomSource subtype; RandomSource keeps one shared instance of it.
 */
package random;

import java.io.Serializable;

public final class SerializableRandomProvider extends RandomSource implements Serializable {}
