package emds.epi.impl.adapter.comon;

import emds.epi.decl.exceptions.ConfigurationException;
import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.MessageSerializationConfig;
import emds.epi.decl.server.communicationengine.MessageDeSerializer;
import emds.epi.decl.server.communicationengine.MessageSerializer;
import emds.epi.decl.server.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Creates the serializers that turn messages into text of a configured encoding and back.
 */
public final class MessageSerializerFactoryImpl {

    private static final MessageSerializerFactoryImpl instance = new MessageSerializerFactoryImpl();

    private MessageSerializerFactoryImpl() {
    }

    /**
     * @return the factory
     */
    public static MessageSerializerFactoryImpl getInstance() {
        return instance;
    }

    /**
     * @param processScenarioID the scenario of the channel
     * @param config            the serializer's configuration
     * @return a serializer writing the message's text in the configured encoding
     * @throws EpiBaseException if the encoding is not known
     */
    public MessageSerializer createMessageSerializer(String processScenarioID, MessageSerializationConfig config) throws EpiBaseException {
        final Charset charset = charset(config);
        return new MessageSerializer() {
            @Override
            public void serialize(Message message, OutputStream out) throws IOException {
                out.write(message.getText().getBytes(charset));
                out.flush();
            }
        };
    }

    /**
     * @param processScenarioID the scenario of the channel
     * @param config            the deserializer's configuration
     * @return a deserializer reading a stream's text in the configured encoding
     * @throws EpiBaseException if the encoding is not known
     */
    public MessageDeSerializer createMessageDeSerializer(String processScenarioID, MessageSerializationConfig config) throws EpiBaseException {
        final Charset charset = charset(config);
        return new MessageDeSerializer() {
            @Override
            public Message deserialize(InputStream in) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    bytes.write(buffer, 0, count);
                }
                return new Message(new String(bytes.toByteArray(), charset));
            }
        };
    }

    private static Charset charset(MessageSerializationConfig config) throws ConfigurationException {
        try {
            return Charset.forName(config.getEncoding());
        } catch (IllegalArgumentException e) {
            throw new ConfigurationException("unknown encoding: " + config.getEncoding());
        }
    }
}
