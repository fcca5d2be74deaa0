package emds.epi.impl.adapter.extcommand;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.MessageSerializationConfig;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.modell.ServiceInterface;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.util.ServiceInterfaceUtil;
import emds.util.type.Parameter;
import emds.util.type.PropertyTypes;
import emds.util.type.TypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an external command channel.
 *
 * @see ExtChannelInstance
 * @see ExternalEditor
 */
public class ExternalCommand extends Channel
{

    /**
     * May be null; then the executable must be an absolute path, as checked by
     * ExternalCommandValidator and ExtChannelInstance.
     */
    private Reference<FileEnvironmentEntry> executableDirectory;
    private String executable;
    private String commandlineArguments;
    /**
     * This list instance is filled by setProperties rather than replaced. Only copyState assigns a
     * new list.
     */
    private List<Parameter> properties = new ArrayList<Parameter>();
    private MessageSerializationConfig stdInSerializer;
    private MessageSerializationConfig stdOutDeSerializer;
    private MessageSerializationConfig stdErrDeSerializer;

    /**
     * {@inheritDoc}
     */
    public boolean supportsCopy() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copyState(ProcessScenario scenario, Channel target) throws EpiBaseException {
        // Strings and the directory reference are shared with the target. The parameter list and
        // serializer configurations are cloned, so editing the copy leaves this one unchanged.
        ExternalCommand targetConfig = (ExternalCommand) target;
        super.copyState(scenario, targetConfig);

        targetConfig.executableDirectory = executableDirectory;
        targetConfig.executable = executable;
        targetConfig.commandlineArguments = commandlineArguments;
        targetConfig.properties = TypeHelper.cloneParameterList(properties);
        // A null serializer here leaves the target's existing value in place instead of clearing
        // it.
        if (stdInSerializer != null) {
            targetConfig.stdInSerializer = stdInSerializer.clone();
        }
        if (stdOutDeSerializer != null) {
            targetConfig.stdOutDeSerializer = stdOutDeSerializer.clone();
        }
        if (stdErrDeSerializer != null) {
            targetConfig.stdErrDeSerializer = stdErrDeSerializer.clone();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getReferenceElements(ProcessScenarioReader scenario, List<Reference<?>> referenceList) {
        super.getReferenceElements(scenario, referenceList); // the super's getReferenceElements() is called

        // executableDirectory is added even when it is null.
        referenceList.add(executableDirectory); // add executableDirectory
        if (stdInSerializer != null) {
            stdInSerializer.getReferenceElements(scenario, referenceList); // if the stdInSerializer exist, add to list
        }
        if (stdOutDeSerializer != null) {
            stdOutDeSerializer.getReferenceElements(scenario, referenceList); // if the stdOutSerializer exist, add to list
        }
        if (stdErrDeSerializer != null) {
            stdErrDeSerializer.getReferenceElements(scenario, referenceList); // if the stdErrSerializer exist, add to list
        }
    }

    /**
     * Create a new instance of this configuration
     *
     * @param processScenarioID id of the process scenario this element belongs to
     * @param ID                unique instance id of this element
     */
    public ExternalCommand(String processScenarioID, long ID) // the constructor of this class
    {
        super(processScenarioID, ID);
    }

    /**
     * {@inheritDoc}
     */
    public void onCreation(ProcessScenario scenario) throws EpiBaseException {
        // create a service interface helper
        ServiceInterfaceUtil interfaceHelper = new ServiceInterfaceUtil(scenario);

        // The ExitCode-only default interface is created once, only when none exists yet.
        // ExternalEditor.writeChannelState later reshapes its parameters.
        if (getDefaultOperation() == null) {
            // create default exitcode interface
            List<Parameter> parameters = new ArrayList<Parameter>();
            parameters.add(new Parameter("ExitCode", PropertyTypes.INT, Parameter.UsagePattern.OUTPUT, true, "exit code of the external program"));

            Reference<ServiceInterface> defaultOperation = interfaceHelper.createServiceInterface(ServiceExchangePattern.REQUEST_RESPONSE, "DEFAULT_INTERFACE", false, parameters);
            setDefaultInterface(defaultOperation); // set the default operation
            addInterface(scenario, defaultOperation); // add this interface to the scenario
        }
    }

    /**
     * @return Returns the executableDirectory.
     */
    public Reference<FileEnvironmentEntry> getExecutableDirectory() // get the executable directory this is based on the reference to an file environments entry.
    {
        return executableDirectory;
    }

    /**
     * @param executableDirectory the executableDirectory to set
     * @throws EpiBaseException if a failure occurs
     */
    public void setExecutableDirectory(Reference<FileEnvironmentEntry> executableDirectory) throws EpiBaseException // set an executable directory
    {
        this.executableDirectory = executableDirectory;
    }

    /**
     * @return Returns the executable.
     */
    public String getExecutable() {
        return executable;
    }

    /**
     * @param executable the executable to set
     */
    public void setExecutable(String executable) {
        this.executable = executable;
    }

    /**
     * @return Returns the commandlineArguments.
     */
    public String getCommandlineArguments() {
        return commandlineArguments;
    }

    /**
     * @param commandlineArguments the commandlineArguments to set
     */
    public void setCommandlineArguments(String commandlineArguments) {
        this.commandlineArguments = commandlineArguments;
    }

    /**
     * @return Returns the properties.
     */
    public List<Parameter> getProperties() {
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(List<Parameter> properties) {
        // Copies into the existing list. Passing the list returned by getProperties() empties it,
        // because that list is cleared before copying.
        this.properties.clear();
        this.properties.addAll(properties);
    }

    /**
     * @return Returns the stdInSerializer.
     */
    public MessageSerializationConfig getStdInSerializer() {
        return stdInSerializer;
    }

    /**
     * @param stdInSerializer the stdInSerializer to set
     */
    public void setStdInSerializer(MessageSerializationConfig stdInSerializer) {
        this.stdInSerializer = stdInSerializer;
    }

    /**
     * @return Returns the stdOutDeSerializer.
     */
    public MessageSerializationConfig getStdOutDeSerializer() {
        return stdOutDeSerializer;
    }

    /**
     * @param stdOutDeSerializer the stdOutDeSerializer to set
     */
    public void setStdOutDeSerializer(MessageSerializationConfig stdOutDeSerializer) {
        this.stdOutDeSerializer = stdOutDeSerializer;
    }

    /**
     * @return Returns the stdErrDeSerializer.
     */
    public MessageSerializationConfig getStdErrDeSerializer() {
        return stdErrDeSerializer;
    }

    /**
     * @param stdErrDeSerializer the stdErrDeSerializer to set
     */
    public void setStdErrDeSerializer(MessageSerializationConfig stdErrDeSerializer) {
        this.stdErrDeSerializer = stdErrDeSerializer;
    }
}
