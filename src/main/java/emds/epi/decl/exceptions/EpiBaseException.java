package emds.epi.decl.exceptions;

/**
 * Base of the platform's checked exceptions.
 */
public class EpiBaseException extends Exception {

    /**
     * @param message what went wrong
     * @param cause   the exception behind it, or null
     */
    public EpiBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
