/*
 * Checked error for SceneXmlParser, message only: a missing file or an XML read failure.
 */
package brarovio;

/**
 * Thrown when an animation parameter file cannot be read or a parameter is missing or malformed.
 */
public class ParameterException extends Exception {
    public ParameterException(String message) {
        super(message);
    }
}
