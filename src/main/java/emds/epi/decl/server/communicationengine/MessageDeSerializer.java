package emds.epi.decl.server.communicationengine;

import emds.epi.decl.server.message.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a message from a stream.
 */
public interface MessageDeSerializer {

    /**
     * @param in the stream, read to its end
     * @return the message read
     * @throws IOException if the stream fails
     */
    Message deserialize(InputStream in) throws IOException;
}
