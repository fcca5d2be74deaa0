package emds.util.process;

import emds.epi.decl.server.communicationengine.MessageSerializer;
import emds.epi.decl.server.message.Message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A thread that writes a message to a stream and then closes it.
 */
public class AsyncMessageWriter extends Thread {

    private final OutputStream out;
    private final MessageSerializer serializer;
    private final Message message;

    /**
     * @param qualityOfService the thread's priority
     * @param out              the stream, closed when done
     * @param serializer       writes the message
     * @param message          the message
     */
    public AsyncMessageWriter(int qualityOfService, OutputStream out, MessageSerializer serializer, Message message) {
        this.out = out;
        this.serializer = serializer;
        this.message = message;
        setPriority(qualityOfService);
    }

    /**
     * Writes the message; the stream is closed also when writing fails, so its reader sees the end.
     */
    @Override
    public void run() {
        try {
            serializer.serialize(message, out);
        } catch (IOException e) {
            // the reader stopped reading: what it did not take is dropped
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // already closed by the reader's end
            }
        }
    }
}
