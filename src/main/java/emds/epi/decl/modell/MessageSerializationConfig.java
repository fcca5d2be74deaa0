package emds.epi.decl.modell;

import java.util.List;

/**
 * Says how a message is turned into bytes and back: the text's encoding.
 */
public class MessageSerializationConfig implements Cloneable {

    private final String encoding;

    /**
     * @param encoding the name of the character encoding, such as UTF-8
     */
    public MessageSerializationConfig(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return the name of the character encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Adds the scenario elements that this configuration refers to; an encoding refers to none.
     *
     * @param scenario      the scenario
     * @param referenceList the list to add to
     */
    public void getReferenceElements(ProcessScenarioReader scenario, List<Reference<?>> referenceList) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageSerializationConfig clone() {
        try {
            return (MessageSerializationConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
