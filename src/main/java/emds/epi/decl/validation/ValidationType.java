package emds.epi.decl.validation;

/**
 * The weight of a validation finding.
 */
public enum ValidationType {
    /** The element cannot work as configured. */
    ERROR
}
