package emds.epi.impl.context;

/**
 * The settings that the platform's running parts share.
 */
public final class RuntimeContext {

    private static final RuntimeContext context = new RuntimeContext();

    private RuntimeContext() {
    }

    /**
     * @return the platform's context
     */
    public static RuntimeContext obtainContext() {
        return context;
    }

    /**
     * @return the priority of the threads that move a channel's data
     */
    public int getQualityOfService() {
        return Thread.NORM_PRIORITY;
    }
}
