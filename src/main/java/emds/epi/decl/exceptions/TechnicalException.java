package emds.epi.decl.exceptions;

/**
 * Thrown when a technical failure stops a call.
 */
public class TechnicalException extends EpiBaseException {

    /**
     * @param message   what went wrong
     * @param temporary whether the failure may pass, so that a later call can succeed
     */
    public TechnicalException(String message, boolean temporary) {
        this(message, null, temporary);
    }

    /**
     * @param message   what went wrong
     * @param cause     the exception behind it
     * @param temporary whether the failure may pass, so that a later call can succeed
     */
    public TechnicalException(String message, Throwable cause, boolean temporary) {
        super(message, cause);
    }
}
