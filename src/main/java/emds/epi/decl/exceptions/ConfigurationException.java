package emds.epi.decl.exceptions;

/**
 * Thrown when a configuration does not allow the work to be done.
 */
public class ConfigurationException extends EpiBaseException {

    /**
     * @param message what is wrong with the configuration
     */
    public ConfigurationException(String message) {
        super(message, null);
    }
}
