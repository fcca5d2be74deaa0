/*
 * Builds the edit form for an external command channel. createComponents makes the widgets and
 * wires each stream checkbox to enable its serializer panel; layoutComponents, which uses those
 * widgets, places them in rows. readChannelState fills the form from the configuration, and
 * writeChannelState writes it back. writeChannelState also rebuilds the default operation so that
 * its outputs match the keys the channel instance reads and writes at run time.
 */
package emds.epi.impl.adapter.extcommand;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.server.communicationengine.SerializerMode;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.graph.FormChannelEditor;
import emds.epi.graph.dialogs.PropertiesPanelDescriptor;
import emds.epi.impl.adapter.stream.SerializerConfigComponent;
import emds.util.LocalizedStringRepository;
import emds.util.ServiceInterfaceUtil;
import emds.util.swing.JEnvironmentPanel;
import emds.util.type.Parameter;
import emds.util.type.PropertyTypes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * This class implements the external command adapters edit dialog.
 *
 * @see ExternalCommand
 */
public class ExternalEditor extends FormChannelEditor
{

    /**
     * Parameters whose names become $(name) placeholders in the command line when the command
     * runs.
     */
    private PropertiesPanelDescriptor propPanel;
    private JEnvironmentPanel<FileEnvironmentEntry> baseDirectory;
    private JTextField executable;
    private JTextField commandLine;
    private ServiceInterfaceUtil interfaceUtil;
    private JCheckBox enableStdIn;
    private JCheckBox enableStdOut;
    private JCheckBox enableStdErr;

    private SerializerConfigComponent serializerConfigComponent; // allows to edit a serializer configuration
    private SerializerConfigComponent deSerializerConfigComponent; // allows to edit a deserializer configuration
    private SerializerConfigComponent errDeSerializerConfigComponent; // allows to edit a deserializer configuration

    /**
     * {@inheritDoc}
     */
    @Override
    protected void layoutComponents() {
        // The rows appear in the order of the appendComponent calls, and each stream row pairs a
        // checkbox with its serializer panel, separated by a 6-pixel strut.
        super.layoutComponents();
        Box stdInBox = Box.createHorizontalBox();
        stdInBox.add(enableStdIn);
        stdInBox.add(Box.createHorizontalStrut(6));
        stdInBox.add(serializerConfigComponent);

        Box stdOutBox = Box.createHorizontalBox();
        stdOutBox.add(enableStdOut);
        stdOutBox.add(Box.createHorizontalStrut(6));
        stdOutBox.add(deSerializerConfigComponent);

        Box stdErrBox = Box.createHorizontalBox();
        stdErrBox.add(enableStdErr);
        stdErrBox.add(Box.createHorizontalStrut(6));
        stdErrBox.add(errDeSerializerConfigComponent);

        appendComponent(LocalizedStringRepository.get("description.properties"), propPanel.getPanelComponent());

        appendComponent(LocalizedStringRepository.get("description.path"), baseDirectory);
        appendComponent(LocalizedStringRepository.get("description.executable"), executable);
        appendComponent(LocalizedStringRepository.get("description.parameter"), commandLine);

        appendSeparator(LocalizedStringRepository.get("description.standard_in/out/err_redirection"));

        appendComponent(LocalizedStringRepository.get("description.std_in"), stdInBox);
        appendComponent(LocalizedStringRepository.get("description.std_out"), stdOutBox);
        appendComponent(LocalizedStringRepository.get("description.std_err"), stdErrBox);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createComponents() {
        super.createComponents();

        // Only input parameters are offered, because their values are substituted into the command
        // line.
        propPanel = new PropertiesPanelDescriptor(null, null, new Parameter.UsagePattern[]{Parameter.UsagePattern.INPUT}, true);
        baseDirectory = new JEnvironmentPanel<FileEnvironmentEntry>(FileEnvironmentEntry.class);
        executable = new JTextField();
        commandLine = new JTextField();

        enableStdIn = new JCheckBox();
        enableStdOut = new JCheckBox();
        enableStdErr = new JCheckBox();

        // Standard input uses the outgoing mode because a message is serialized into the process.
        // Standard output and standard error are read back into messages, so they use the incoming
        // mode.
        serializerConfigComponent = new SerializerConfigComponent(SerializerMode.OUTGOING, null);
        deSerializerConfigComponent = new SerializerConfigComponent(SerializerMode.INGOING, null);
        errDeSerializerConfigComponent = new SerializerConfigComponent(SerializerMode.INGOING, null);

        // The listeners only keep a panel's enabled state in step with its checkbox; what gets
        // stored is decided by the checkbox selection in writeChannelState.
        enableStdIn.addActionListener(new ActionListener() // enable/disable the serializerConfigComponent
        {

            @Override
            public void actionPerformed(ActionEvent event) {
                serializerConfigComponent.setEnabled(enableStdIn.isSelected());
            }
        });

        enableStdOut.addActionListener(new ActionListener() // enable/disable the deSerializerConfigComponent
        {

            @Override
            public void actionPerformed(ActionEvent event) {
                deSerializerConfigComponent.setEnabled(enableStdOut.isSelected());
            }
        });

        enableStdErr.addActionListener(new ActionListener() // enable/disable the errDeSerializerConfigComponent
        {

            @Override
            public void actionPerformed(ActionEvent event) {
                errDeSerializerConfigComponent.setEnabled(enableStdErr.isSelected());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readChannelState(boolean onInit) {
        super.readChannelState(onInit);
        // The interface helper is created here for the current scenario and used by
        // writeChannelState, so this method must run before a write.
        interfaceUtil = new ServiceInterfaceUtil(scenario);

        ExternalCommand config = (ExternalCommand) channel;
        executable.setText(config.getExecutable()); // set the executable
        commandLine.setText(config.getCommandlineArguments()); // set the commandlineArgument
        propPanel.setProperties(config.getProperties()); // set properties

        // The panel is initialized with the scenario before a reference is selected in it.
        baseDirectory.initialize(scenario, LocalizedStringRepository.get("description.ltno_path_selectedgt")); // set the text shown when no path is selected
        baseDirectory.selectByReference(config.getExecutableDirectory()); // choose executableDirectory

        serializerConfigComponent.initialize(scenario);
        if (config.getStdInSerializer() != null) {
            serializerConfigComponent.setConfig(config.getStdInSerializer());
        }
        // A stream's checkbox is checked and its panel enabled exactly when the configuration
        // holds a serializer for it. An absent serializer shows as unchecked and disabled.
        enableStdIn.setSelected(config.getStdInSerializer() != null);
        serializerConfigComponent.setEnabled(config.getStdInSerializer() != null);

        if (config.getStdOutDeSerializer() != null) {
            deSerializerConfigComponent.setConfig(config.getStdOutDeSerializer());
        }
        enableStdOut.setSelected(config.getStdOutDeSerializer() != null);
        deSerializerConfigComponent.initialize(scenario);
        deSerializerConfigComponent.setEnabled(config.getStdOutDeSerializer() != null);

        errDeSerializerConfigComponent.initialize(scenario);
        if (config.getStdErrDeSerializer() != null) {
            errDeSerializerConfigComponent.setConfig(config.getStdErrDeSerializer());
        }
        enableStdErr.setSelected(config.getStdErrDeSerializer() != null);
        errDeSerializerConfigComponent.setEnabled(config.getStdErrDeSerializer() != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeChannelState() throws EpiBaseException {
        super.writeChannelState();
        ExternalCommand config = (ExternalCommand) channel;

        // setProperties copies the given list into the configuration's own list.
        config.setProperties(propPanel.getProperties()); // set the properties
        config.setCommandlineArguments(commandLine.getText());
        config.setExecutable(executable.getText()); // set the executable
        config.setExecutableDirectory(baseDirectory.getSelectedReference()); // set the executable directory
        // An unchecked stream stores null. The channel instance then closes the program's input at
        // once, or reads and drops its output.
        config.setStdInSerializer((enableStdIn.isSelected()) ? serializerConfigComponent.getConfig() : null); // set the stdInSerializerConfiguration
        config.setStdOutDeSerializer((enableStdOut.isSelected()) ? deSerializerConfigComponent.getConfig() : null); // set the stdOutDeSerializerConfiguration
        config.setStdErrDeSerializer((enableStdErr.isSelected()) ? errDeSerializerConfigComponent.getConfig() : null); // set the stdErrDeSerializerConfiguration

        // Builds the output side of the default operation from the checked streams. For example,
        // with only stdout checked the result is MSG and ExitCode.
        List<Parameter> response = new ArrayList<Parameter>();

        // MSG is input and output because the channel instance takes it for stdin and replaces it
        // with the stdout result.
        if (enableStdIn.isSelected() || enableStdOut.isSelected() || enableStdErr.isSelected()) {
            response.add(new Parameter("MSG", PropertyTypes.MESSAGE, Parameter.UsagePattern.IN_OUT, true, "Content of stdin/stdout"));
        }
        if (enableStdErr.isSelected()) {
            response.add(new Parameter("ERRMSG", PropertyTypes.MESSAGE, Parameter.UsagePattern.OUTPUT, true, "Content of stdin/stdout"));
        }
        // ExitCode is always present, because every successful call stores the program's exit
        // value.
        response.add(new Parameter("ExitCode", PropertyTypes.INT, Parameter.UsagePattern.OUTPUT, true, "Exitcode of the external program"));
        // The input side of the operation is the edited parameter list, so each placeholder
        // parameter becomes an operation input.
        interfaceUtil.prepareInterface(config.getDefaultOperation(), propPanel.getProperties(), response);
    }
}
