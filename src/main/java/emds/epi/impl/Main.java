/*
 * Runs one call of an external command from the command line. It reads the options, the
 * executable, an optional argument string and NAME=VALUE pairs, then builds an ExternalCommand
 * channel in a fresh ProcessScenario, with a LandscapeDirectory over that scenario registered in
 * ServiceRegistry. With --edit, the channel is first shown in an editor dialog. The channel is
 * then validated, its default interface is printed, and it is started through ExtChannelInstance.
 * The call's values map carries the inputs in and the results out. The process exits with 2 on bad
 * usage, 1 on a validation error or a failed call, and 0 otherwise.
 */
package emds.epi.impl;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.MessageSerializationConfig;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.ServiceInterface;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.communicationengine.data.AdapterState;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.decl.validation.ValidationType;
import emds.epi.impl.adapter.comon.MessageSerializerFactoryImpl;
import emds.epi.impl.adapter.extcommand.ExtChannelInstance;
import emds.epi.impl.adapter.extcommand.ExternalCommand;
import emds.epi.impl.adapter.extcommand.ExternalCommandValidator;
import emds.epi.impl.adapter.extcommand.ExternalEditor;
import emds.util.type.Parameter;
import emds.util.type.PropertyTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Starts an external command channel from the command line and serves one call through it.
 */
public final class Main {

    private static final String USAGE = "usage: java -jar epi-extcommand.jar [--edit] [--stdin] [--dir PATH] EXECUTABLE [ARGUMENTS] [NAME=VALUE ...]";
    /**
     * Matches a name that starts with a letter or underscore, followed by letters, digits, '_',
     * '.' or '-', then '=' and any value. For example "DEBUG=1" matches, while "-v" does not and
     * so can serve as the argument string.
     */
    private static final String ASSIGNMENT = "[A-Za-z_][A-Za-z0-9_.-]*=.*";

    private Main() {
    }

    /**
     * Builds the channel from the arguments, runs the executable once and prints the results and state.
     *
     * @param args the command line, as the usage text shows
     * @throws Exception if the channel cannot be built or started
     */
    public static void main(String[] args) throws Exception {
        boolean edit = false;
        boolean stdin = false;
        String directory = null;
        int index = 0;
        // Consumes only leading "--" options; the first argument without "--" is the executable. A
        // "--dir" with no value after it, or an unknown option, ends in usage().
        for (; index < args.length && args[index].startsWith("--"); index++) {
            if (args[index].equals("--edit")) {
                edit = true;
            } else if (args[index].equals("--stdin")) {
                stdin = true;
            } else if (args[index].equals("--dir") && index + 1 < args.length) {
                directory = args[++index];
            } else {
                usage();
            }
        }
        if (index >= args.length) {
            usage();
        }
        ProcessScenario scenario = new ProcessScenario();
        // The file environment entry added for --dir goes into this same scenario, so the
        // registered directory can resolve it.
        ServiceRegistry.registerService("LandscapeDirectory", new LandscapeDirectory(scenario));

        String executable = args[index++];
        ExternalCommand channel = new ExternalCommand("main", 0);
        channel.setName(new File(executable).getName());
        channel.onCreation(scenario);
        if (directory != null) {
            channel.setExecutableDirectory(scenario.addElement(new FileEnvironmentEntry(directory)));
        }
        channel.setExecutable(executable);
        // Only one token is taken as the argument string, so several arguments must be quoted as
        // one. For example `ls "-l -a" X=1` gives "-l -a", while `ls X=1` gives "".
        channel.setCommandlineArguments(index < args.length && !args[index].matches(ASSIGNMENT) ? args[index++] : "");
        List<Parameter> properties = new ArrayList<Parameter>();
        Map<String, Object> values = new HashMap<String, Object>();
        for (; index < args.length; index++) {
            if (!args[index].matches(ASSIGNMENT)) {
                usage();
            }
            // The name ends at the first '=', so "A=b=c" gives name A and value "b=c"; the value
            // may be empty.
            String name = args[index].substring(0, args[index].indexOf('='));
            // Each pair becomes a string input parameter, and its value is stored under the same
            // name in the map passed to serveMethod.
            properties.add(new Parameter(name, PropertyTypes.STRING, Parameter.UsagePattern.INPUT, true, ""));
            values.put(name, args[index].substring(name.length() + 1));
        }
        channel.setProperties(properties);
        MessageSerializationConfig utf8 = new MessageSerializationConfig("UTF-8");
        channel.setStdOutDeSerializer(utf8);
        // Each stream gets its own UTF-8 config object made by clone().
        channel.setStdErrDeSerializer(utf8.clone());
        if (stdin) {
            channel.setStdInSerializer(utf8.clone());
        }

        if (edit) {
            ExternalEditor editor = new ExternalEditor();
            editor.open(scenario, channel);
            // Cancelling or closing the dialog exits with 0 without running the command.
            if (JOptionPane.showConfirmDialog(null, editor, "External command", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                System.exit(0);
            }
            editor.apply();
        }
        ValidationResult validation = new ValidationResult();
        new ExternalCommandValidator().validateChannel(scenario, channel, validation);
        boolean invalid = false;
        // All findings are printed first; one ERROR among them is enough to exit with 1.
        for (ValidationResult.Finding finding : validation.getFindings()) {
            System.out.println(finding.type + " " + finding.name + ": " + finding.message);
            invalid |= finding.type == ValidationType.ERROR;
        }
        if (invalid) {
            System.exit(1);
        }

        ServiceInterface defaultInterface = (ServiceInterface) scenario.resolve(channel.getDefaultOperation());
        System.out.println("Interface " + defaultInterface.getName() + " (" + defaultInterface.getPattern() + ")");
        for (Parameter parameter : defaultInterface.getParameters()) {
            System.out.println("  " + parameter.getName() + " " + parameter.getUsage());
        }

        if (channel.getStdInSerializer() != null) {
            // The whole of standard input is decoded as UTF-8 and sent as the call's "MSG" value.
            values.put("MSG", MessageSerializerFactoryImpl.getInstance().createMessageDeSerializer("main", utf8).deserialize(System.in));
        }
        ExtChannelInstance instance = new ExtChannelInstance();
        instance.init(channel);
        instance.start();
        int status = 0;
        try {
            // serveMethod puts the results into the same map, so the "MSG" printed next is the
            // result, not the input.
            instance.serveMethod(values, false);
            System.out.println("MSG: " + values.get("MSG"));
            System.out.println("ERRMSG: " + values.get("ERRMSG"));
            System.out.println("ExitCode: " + values.get("ExitCode"));
        } catch (EpiBaseException e) {
            // The cause's message is appended when there is one; the state is still printed and
            // the channel stopped.
            System.out.println(e.getMessage() + (e.getCause() != null ? ": " + e.getCause().getMessage() : ""));
            status = 1;
        }
        AdapterState state = instance.getState();
        System.out.println("State: " + state.getAdapterState());
        // Each detail is printed as category, key and value.
        for (Object[] detail : state.getDetailInfo()) {
            System.out.println(detail[0] + " " + detail[1] + ": " + detail[2]);
        }
        System.out.println("Last error: " + state.getLastError());
        instance.stop();
        System.exit(status);
    }

    private static void usage() {
        System.err.println(USAGE);
        // Exit code 2 keeps usage errors apart from validation or call failures, which exit with
        // 1.
        System.exit(2);
    }
}
