package emds.epi.decl.modell;

import emds.util.type.Parameter;

import java.util.List;

/**
 * A named operation of a scenario with its exchange pattern and parameters.
 */
public class ServiceInterface {

    private final ServiceExchangePattern pattern;
    private final String name;
    private List<Parameter> parameters;

    /**
     * @param pattern    how messages are exchanged
     * @param name       the interface's name
     * @param parameters its parameters
     */
    public ServiceInterface(ServiceExchangePattern pattern, String name, List<Parameter> parameters) {
        this.pattern = pattern;
        this.name = name;
        this.parameters = parameters;
    }

    /**
     * @return how messages are exchanged
     */
    public ServiceExchangePattern getPattern() {
        return pattern;
    }

    /**
     * @return the interface's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the parameters
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }
}
