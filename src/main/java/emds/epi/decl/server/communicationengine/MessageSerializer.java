package emds.epi.decl.server.communicationengine;

import emds.epi.decl.server.message.Message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a message to a stream.
 */
public interface MessageSerializer {

    /**
     * @param message the message
     * @param out     the stream to write to
     * @throws IOException if the stream fails
     */
    void serialize(Message message, OutputStream out) throws IOException;
}
