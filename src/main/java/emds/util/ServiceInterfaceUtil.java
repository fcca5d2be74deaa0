package emds.util;

import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.modell.ServiceInterface;
import emds.util.type.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and shapes the service interfaces of a scenario.
 */
public class ServiceInterfaceUtil {

    private final ProcessScenario scenario;

    /**
     * @param scenario the scenario holding the interfaces
     */
    public ServiceInterfaceUtil(ProcessScenario scenario) {
        this.scenario = scenario;
    }

    /**
     * Creates an interface and adds it to the scenario.
     *
     * @param pattern    how messages are exchanged
     * @param name       the interface's name
     * @param generated  whether the platform made it (not a user)
     * @param parameters its parameters
     * @return the reference to the new interface
     */
    public Reference<ServiceInterface> createServiceInterface(ServiceExchangePattern pattern, String name, boolean generated, List<Parameter> parameters) {
        return scenario.addElement(new ServiceInterface(pattern, name, parameters));
    }

    /**
     * Gives the interface the inputs and outputs as its parameters, inputs first.
     *
     * @param serviceInterface the interface
     * @param inputs           its inputs
     * @param outputs          its outputs
     */
    public void prepareInterface(Reference<ServiceInterface> serviceInterface, List<Parameter> inputs, List<Parameter> outputs) {
        List<Parameter> parameters = new ArrayList<Parameter>(inputs);
        parameters.addAll(outputs);
        ((ServiceInterface) scenario.resolve(serviceInterface)).setParameters(parameters);
    }
}
