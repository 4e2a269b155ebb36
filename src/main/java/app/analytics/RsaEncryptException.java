/*
 * Checked exception with a fixed message for failed RSA encryption.
 */
package app.analytics;

/**
 * RSA异常
 *
 */
public final class RsaEncryptException extends Exception {

	public RsaEncryptException() {
		super("Fail to encrypt with RSA");
	}
}
