package emds.epi.impl.adapter.stream;

import emds.epi.decl.modell.MessageSerializationConfig;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.server.communicationengine.SerializerMode;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Edits a serializer configuration: the name of its encoding.
 */
public class SerializerConfigComponent extends JTextField {

    /**
     * @param mode   the direction the serializer works in
     * @param parent the window the component is shown in, or null
     */
    public SerializerConfigComponent(SerializerMode mode, Component parent) {
        super(10);
    }

    /**
     * Shows UTF-8 unless a configuration was set before.
     *
     * @param scenario the scenario of the channel
     */
    public void initialize(ProcessScenario scenario) {
        if (getText().isEmpty()) {
            setText("UTF-8");
        }
    }

    /**
     * @param config the configuration shown
     */
    public void setConfig(MessageSerializationConfig config) {
        setText(config.getEncoding());
    }

    /**
     * @return a configuration with the encoding shown
     */
    public MessageSerializationConfig getConfig() {
        return new MessageSerializationConfig(getText().trim());
    }
}
