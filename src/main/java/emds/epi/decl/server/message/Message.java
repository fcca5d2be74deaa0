package emds.epi.decl.server.message;

/**
 * A text message passed between a process and a channel.
 */
public class Message {

    private final String text;

    /**
     * @param text the message's text
     */
    public Message(String text) {
        this.text = text;
    }

    /**
     * @return the message's text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the message's text
     */
    @Override
    public String toString() {
        return text;
    }
}
