package emds.util.type;

/**
 * A named, typed parameter of an interface or channel.
 */
public class Parameter {

    /**
     * Which way a parameter's value goes.
     */
    public enum UsagePattern {
        /** Passed in by the caller. */
        INPUT,
        /** Given back to the caller. */
        OUTPUT,
        /** Passed in and given back. */
        IN_OUT
    }

    private final String name;
    private final PropertyTypes type;
    private final UsagePattern usage;
    private final boolean mandatory;
    private final String description;

    /**
     * @param name        the parameter's name
     * @param type        the type of its value
     * @param usage       which way its value goes
     * @param mandatory   whether a value must be given
     * @param description what it holds
     */
    public Parameter(String name, PropertyTypes type, UsagePattern usage, boolean mandatory, String description) {
        this.name = name;
        this.type = type;
        this.usage = usage;
        this.mandatory = mandatory;
        this.description = description;
    }

    /**
     * @return a new parameter with the same settings
     */
    public Parameter copy() {
        return new Parameter(name, type, usage, mandatory, description);
    }

    /**
     * @return the parameter's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return which way its value goes
     */
    public UsagePattern getUsage() {
        return usage;
    }
}
