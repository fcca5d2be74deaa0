package emds.epi.decl.server.communicationengine;

/**
 * The direction in which a serializer works.
 */
public enum SerializerMode {
    /** A message is written out. */
    OUTGOING,
    /** A message is read in. */
    INGOING
}
