package emds.epi.impl.adapter.extcommand;

import emds.epi.decl.exceptions.ConfigurationException;
import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.exceptions.TechnicalException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.communicationengine.MessageDeSerializer;
import emds.epi.decl.server.communicationengine.MessageSerializer;
import emds.epi.decl.server.communicationengine.OutboundChannel;
import emds.epi.decl.server.communicationengine.data.AdapterDetailList;
import emds.epi.decl.server.communicationengine.data.AdapterState;
import emds.epi.decl.server.landscape.FileConnectionFactory;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.decl.server.message.Message;
import emds.epi.impl.adapter.comon.MessageSerializerFactoryImpl;
import emds.epi.impl.context.RuntimeContext;
import emds.util.LocalizedStringRepository;
import emds.util.process.AsyncMessageReader;
import emds.util.process.AsyncMessageWriter;
import emds.util.type.Parameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This class is used to serve external command requests. It serves as channel
 * instance for {@link ExternalCommand} channels.
 *
 * @see ExternalCommand
 * @see ExternalEditor
 */
public class ExtChannelInstance implements OutboundChannel {

    private ExternalCommand extCommand;
    private MessageDeSerializer stdOutDeserializer;
    private MessageDeSerializer stdErrDeserializer;
    private MessageSerializer stdInSerializer;

    private boolean isRunning = false;

    private Date startedAt;
    private int successfulMessages;
    private int failedMessages;
    private String lastError;

    /**
     * Replaces every "$(key)" in the builder with the value's text. A null value becomes empty
     * text. For example, key "file" with value "a.txt" turns "-i $(file)" into "-i a.txt".
     */
    private static void replace(StringBuilder builder, String key, Object value) {
        String realKey = "$(" + key + ")";
        String data = (value != null) ? value.toString() : ""; //TODO: escape substitution values???
        int index = 0;
        // The search goes on after the inserted text, so every occurrence is replaced once, even
        // when the value holds its own placeholder.
        while ((index = builder.indexOf(realKey, index)) >= 0) {
            builder.replace(index, index + realKey.length(), data);
            index += data.length();
        }
    }

    /**
     * Replaces all placeholders in the given arguments by given values.
     *
     * @param commandline arguments containing PlaceHolders
     * @param paramlist   parameter settings
     * @param values      intermediate parameter values
     * @return resolved commandline
     */
    public static String replaceParams(String commandline, List<Parameter> paramlist, Map<String, Object> values) {
        // Capacity is doubled because substituted values may be longer than their placeholders.
        // This only sizes the buffer and does not limit the result.
        StringBuilder builder = new StringBuilder(commandline.length() * 2);
        builder.append(commandline);
        // Only placeholders named by a configured parameter are replaced; any other "$(...)" stays
        // as written. Parameters are applied in list order, so text inserted for an earlier one is
        // still searched for later names.
        for (Parameter param : paramlist) {
            replace(builder, param.getName(), values.get(param.getName()));
        }
        return builder.toString();
    }

    /**
     * Extracts single arguments from the given command line. The arguments are
     * split by whitespaces. Whitespaces contained in single or double quoted
     * areas, will not split the arguments.
     *
     * @param commandline command line
     * @param arglist     extracted arguments
     */
    public static void parseTokens(String commandline, List<String> arglist) {
        // quote holds the opening quote character while inside a quoted area, and 0 outside. For
        // example, a "b c" 'd' yields [a, b c, d], and ab"c d" yields the single argument "abc d".
        char quote = 0;
        boolean escape = false;
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < commandline.length(); index++) {
            char ch = commandline.charAt(index);

            // A backslash is only an escape inside quotes; outside quotes it is kept literally.
            if (quote == 0) {
                // are we inside a quoted area?
                if (Character.isWhitespace(ch)) {
                    // if not -> whitespace splits args

                    if (builder.length() > 0) {
                        arglist.add(builder.toString());
                        builder.setLength(0);
                    }
                } else if (ch == '"' || ch == '\'') {
                    // if we reach a quote start ...
                    quote = ch;
                } else {
                    // any other char is appended
                    builder.append(ch);
                }
            } else {
                // inside the quoted area ...

                if (escape) {
                    // escape char was ...
                    switch (ch) {
                        // Only \n, \r and \t are translated. Any other escaped character, such as
                        // \" or \\, is taken as it stands.
                        case 'n':
                            ch = '\n';
                            break;
                        case 'r':
                            ch = '\r';
                            break;
                        case 't':
                            ch = '\t';
                            break;
                    }
                    builder.append(ch);
                    escape = false;
                } else if (ch == '\\') {
                    // the escape char inside a string ...
                    escape = true;
                } else if (ch == quote) {
                    // no escape char, but inside a quoted area ...
                    quote = 0;
                } else {
                    // nothing take over
                    builder.append(ch);
                }
            }
        }
        // Flushes the last argument. An unclosed quote keeps the rest of the line as one argument.
        // An empty quoted pair "" produces no argument, because only non-empty text is added.
        if (builder.length() > 0) {
            arglist.add(builder.toString());
        }
    }

    /**
     * Reads the given process output to its end in a thread of its own and drops it, so the
     * process never blocks on a full pipe that nobody reads.
     */
    private static void discard(final InputStream output) {
        new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    while (output.read(buffer) >= 0) {
                        // nobody reads this output -> drop it
                    }
                } catch (IOException e) {
                    // the process is gone -> nothing more to drop
                }
            }
        }.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> serveMethod(Map<String, Object> props, boolean optimizeForMassData) throws EpiBaseException {
        if (!isRunning) // if adapter is not running ...
        {
            throw new TechnicalException(LocalizedStringRepository.get("exception.adapter_is_currently_not_running"), true);
        } else {
            LandscapeDirectory landscape = (LandscapeDirectory) ServiceRegistry.getServiceInstance("LandscapeDirectory", LandscapeDirectory.class);
            File workingDir = null;
            File execFile = null;
            AsyncMessageReader errObserver = null;
            AsyncMessageReader outObserver = null;
            AsyncMessageWriter inWriter = null;

            // With a directory entry, a relative executable is resolved against the entry's path
            // and runs in its own parent folder. An absolute executable runs in the entry's path
            // instead.
            if (extCommand.getExecutableDirectory() != null) {
                // if we have a landscape directory entry -> use its settings ...
                FileConnectionFactory connectionFactory = (FileConnectionFactory) landscape.getConnectionFactory(extCommand.getExecutableDirectory(), FileConnectionFactory.class);
                FileEnvironmentEntry environment = connectionFactory.getEntry();
                String executable = extCommand.getExecutable();
                execFile = new File(executable);
                if (execFile.isAbsolute()) {
                    workingDir = new File(environment.getFilepath());
                } else {
                    //if executable isn't an absolute path -> make relative pathname absolute
                    execFile = new File(environment.getFilepath(), executable);
                    workingDir = execFile.getParentFile();
                }
            } else {
                // otherwise use a default configuration ...
                execFile = new File(extCommand.getExecutable());
                // This is the same rule ExternalCommandValidator reports, checked again here at
                // call time.
                if (!execFile.isAbsolute()) {
                    // we are unable to find the parent folder of the application if it is not an absolute file
                    throw new ConfigurationException("missing directory path");
                }
                workingDir = execFile.getParentFile();
            }
            List<String> arglist = new ArrayList<String>();
            // The first element is the program itself, as Runtime.exec expects; the arguments
            // follow in configured order.
            arglist.add(execFile.toString());

            String commandline = extCommand.getCommandlineArguments();
            List<String> tokens = new ArrayList<String>();
            parseTokens(commandline, tokens);
            for (String token : tokens) {
                // each configured argument is resolved on its own, so a value never spans several arguments
                String argument = replaceParams(token, extCommand.getProperties(), props);
                // A token that resolves to empty text, such as "$(x)" with no value, is dropped
                // instead of being passed as an empty argument.
                if (argument.length() > 0) {
                    arglist.add(argument);
                }
            }

            Process extProcess = null;
            try {
                String[] envp = null; // null -> use parent environment
                String[] commandArgs = new String[arglist.size()];
                extProcess = Runtime.getRuntime().exec(arglist.toArray(commandArgs), envp, workingDir);

                // The writer and readers are all started before waitFor, so the process can
                // consume input and produce output while it runs.
                if (stdInSerializer != null) {
                    // if someone incoming is configured serialize the message and pass it to the process
                    inWriter = new AsyncMessageWriter(RuntimeContext.obtainContext().getQualityOfService(), extProcess.getOutputStream(), stdInSerializer, (Message) props.get("MSG"));
                    inWriter.start();
                } else {
                    // no input is configured -> the program sees the end of its input at once
                    extProcess.getOutputStream().close();
                }
                if (stdOutDeserializer != null) {
                    // if someone reads the stdout message start message reader
                    outObserver = new AsyncMessageReader(RuntimeContext.obtainContext().getQualityOfService(), stdOutDeserializer, optimizeForMassData);
                    outObserver.setInputStream(extProcess.getInputStream());
                    outObserver.start();
                } else {
                    discard(extProcess.getInputStream());
                }
                if (stdErrDeserializer != null) {
                    // if someone reads the stderr message start message reader
                    errObserver = new AsyncMessageReader(RuntimeContext.obtainContext().getQualityOfService(), stdErrDeserializer, optimizeForMassData);
                    errObserver.setInputStream(extProcess.getErrorStream());
                    errObserver.start();
                } else {
                    discard(extProcess.getErrorStream());
                }
                // Readers are only finished after the process has exited, so they see the complete
                // output.
                extProcess.waitFor();
                if (outObserver != null) {
                    // finish message reader
                    outObserver.finish();
                    // A stdout reader error fails the whole call through the catch below. The
                    // stderr reader's error is not consulted here.
                    Exception e = outObserver.getLastError();
                    if (e != null) {
                        throw e;
                    }
                    // "MSG" is overwritten with the process output, so the caller's map no longer
                    // holds the input message.
                    props.put("MSG", outObserver.getMessage());
                }
                if (errObserver != null) {
                    // finish message reader
                    errObserver.finish();
                    props.put("ERRMSG", errObserver.getMessage());
                }
                // The exit code is reported but not checked: a non-zero exit still counts as a
                // successful message.
                props.put("ExitCode", extProcess.exitValue());
                ++successfulMessages;
            } catch (Exception e) // on external process error ...
            {
                // This also catches IOException from exec and InterruptedException from waitFor.
                // The original exception is kept as the cause.
                lastError = e.getMessage();
                ++failedMessages;
                throw new TechnicalException(LocalizedStringRepository.get("exception.failed_to_execute_external_program"), e, false);
            } finally {
                // The process is destroyed on every path, including failures before waitFor
                // returned, so it does not outlive the call.
                if (null != extProcess) {
                    extProcess.destroy();
                }
            }
            // The caller's map is modified in place and returned.
            return props;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsGlobalTransaction() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QName getName() {
        // null -> this channel instance has no name
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdapterState getState() {
        // The state is 1 while running and 0 otherwise. Details are only filled in while running.
        AdapterState adapterState = new AdapterState();
        AdapterDetailList details = new AdapterDetailList();
        adapterState.setAdapterState(isRunning ? 1 : 0);
        if (isRunning) {
            details.addAdapterDetail("Info", "Mode", "started");
            details.addAdapterDetail("Info", "Starttime", startedAt);
            details.addAdapterDetail("Info", "Successfully sent", successfulMessages); // information about amount of transactions
            details.addAdapterDetail("Info", "Send failures", failedMessages); // information about amount of transactions
            details.addAdapterDetail("Info", "Command", extCommand.getExecutable());
            details.addAdapterDetail("Info", "Arguments", extCommand.getCommandlineArguments());
            if (extCommand.getExecutableDirectory() != null) {
                // A failed directory lookup is shown as a detail text instead of being thrown, so
                // getState still returns.
                try {
                    LandscapeDirectory landscape = (LandscapeDirectory) ServiceRegistry.getServiceInstance("LandscapeDirectory", LandscapeDirectory.class);
                    FileConnectionFactory connectionFactory = (FileConnectionFactory) landscape.getConnectionFactory(extCommand.getExecutableDirectory(), FileConnectionFactory.class);
                    FileEnvironmentEntry environment = connectionFactory.getEntry();
                    details.addAdapterDetail("Info", "Directory", environment.getFilepath());
                } catch (EpiBaseException e) {
                    details.addAdapterDetail("Info", "Directory", LocalizedStringRepository.get("exception.failed_to_load_environment_entry:_") + e.getMessage());
                }
            } else {
                details.addAdapterDetail("Info", "Directory", ".");
            }
            adapterState.setLastError(lastError);
        }
        adapterState.setDetailInfo(details.getData()); // set transaction state for detail info

        return adapterState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Channel init) throws EpiBaseException {
        // Throws ClassCastException for any channel other than ExternalCommand. A serializer is
        // only created for a stream that has a configuration.
        this.extCommand = (ExternalCommand) init;
        // A stream without a configuration loses the serializer of an earlier configuration.
        stdOutDeserializer = null;
        stdErrDeserializer = null;
        stdInSerializer = null;
        if (extCommand.getStdOutDeSerializer() != null) {
            stdOutDeserializer = MessageSerializerFactoryImpl.getInstance().createMessageDeSerializer(extCommand.getProcessScenarioID(), extCommand.getStdOutDeSerializer());
        }
        if (extCommand.getStdErrDeSerializer() != null) {
            stdErrDeserializer = MessageSerializerFactoryImpl.getInstance().createMessageDeSerializer(extCommand.getProcessScenarioID(), extCommand.getStdErrDeSerializer());
        }
        if (extCommand.getStdInSerializer() != null) {
            stdInSerializer = MessageSerializerFactoryImpl.getInstance().createMessageSerializer(extCommand.getProcessScenarioID(), extCommand.getStdInSerializer());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reConfigure(Channel channelConfig) throws EpiBaseException {
        // This reuses init. The running flag, start time and counters are kept.
        init(channelConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetAdapterState() {
        successfulMessages = 0;
        failedMessages = 0;
        lastError = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(QName channelName) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() throws EpiBaseException {
        // Only the start time is reset; the message counters carry over from earlier runs.
        isRunning = true;
        startedAt = new Date();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() throws EpiBaseException {
        isRunning = false;
    }
}
