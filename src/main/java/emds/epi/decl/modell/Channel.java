package emds.epi.decl.modell;

import emds.epi.decl.exceptions.EpiBaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a scenario's channel configurations: name, id and the interfaces the channel offers.
 */
public abstract class Channel {

    private final String processScenarioID;
    private final long ID;
    private String name;
    private Reference<ServiceInterface> defaultInterface;
    private final List<Reference<ServiceInterface>> interfaces = new ArrayList<Reference<ServiceInterface>>();

    /**
     * @param processScenarioID id of the process scenario this channel belongs to
     * @param ID                unique instance id of this channel
     */
    protected Channel(String processScenarioID, long ID) {
        this.processScenarioID = processScenarioID;
        this.ID = ID;
    }

    /**
     * @return the channel's name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the channel's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the reference to this channel
     */
    public Reference<Channel> getReference() {
        return new Reference<Channel>(ID);
    }

    /**
     * @return id of the process scenario this channel belongs to
     */
    public String getProcessScenarioID() {
        return processScenarioID;
    }

    /**
     * @return the interface used when a call names none, or null
     */
    public Reference<ServiceInterface> getDefaultOperation() {
        return defaultInterface;
    }

    /**
     * @param defaultInterface the interface used when a call names none
     */
    public void setDefaultInterface(Reference<ServiceInterface> defaultInterface) {
        this.defaultInterface = defaultInterface;
    }

    /**
     * Adds an interface of the scenario to those this channel offers.
     *
     * @param scenario        the scenario holding the interface
     * @param serviceInterface the interface
     */
    public void addInterface(ProcessScenario scenario, Reference<ServiceInterface> serviceInterface) {
        interfaces.add(serviceInterface);
    }

    /**
     * Copies this channel's settings into the target.
     *
     * @param scenario the scenario of both channels
     * @param target   the channel to copy into
     * @throws EpiBaseException if a setting cannot be copied
     */
    public void copyState(ProcessScenario scenario, Channel target) throws EpiBaseException {
        target.name = name;
        target.defaultInterface = defaultInterface;
        target.interfaces.clear();
        target.interfaces.addAll(interfaces);
    }

    /**
     * Adds the scenario elements this channel refers to: the interfaces it offers.
     *
     * @param scenario      the scenario
     * @param referenceList the list to add to
     */
    public void getReferenceElements(ProcessScenarioReader scenario, List<Reference<?>> referenceList) {
        referenceList.addAll(interfaces);
    }
}
