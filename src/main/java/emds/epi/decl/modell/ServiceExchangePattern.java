package emds.epi.decl.modell;

/**
 * How a service interface exchanges messages.
 */
public enum ServiceExchangePattern {
    /** The caller sends a request and waits for the response. */
    REQUEST_RESPONSE
}
