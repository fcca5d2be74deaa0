package emds.util.type;

/**
 * The types of a parameter's values.
 */
public enum PropertyTypes {
    /** A message. */
    MESSAGE,
    /** A whole number. */
    INT,
    /** A text. */
    STRING
}
