package emds.util.process;

import emds.epi.decl.server.communicationengine.MessageDeSerializer;
import emds.epi.decl.server.message.Message;

import java.io.InputStream;

/**
 * A thread that reads a stream to its end into a message.
 */
public class AsyncMessageReader extends Thread {

    private final MessageDeSerializer deserializer;
    private InputStream in;
    private Message message;
    private Exception lastError;

    /**
     * @param qualityOfService    the thread's priority
     * @param deserializer        reads the message
     * @param optimizeForMassData whether large data is expected (read alike here)
     */
    public AsyncMessageReader(int qualityOfService, MessageDeSerializer deserializer, boolean optimizeForMassData) {
        this.deserializer = deserializer;
        setPriority(qualityOfService);
    }

    /**
     * @param in the stream to read
     */
    public void setInputStream(InputStream in) {
        this.in = in;
    }

    /**
     * Reads the stream; a failure is kept as the last error.
     */
    @Override
    public void run() {
        try {
            message = deserializer.deserialize(in);
        } catch (Exception e) {
            lastError = e;
        }
    }

    /**
     * Waits until the stream has been read.
     *
     * @throws InterruptedException if the wait is interrupted
     */
    public void finish() throws InterruptedException {
        join();
    }

    /**
     * @return the failure of the read, or null
     */
    public Exception getLastError() {
        return lastError;
    }

    /**
     * @return the message read, or null
     */
    public Message getMessage() {
        return message;
    }
}
