package emds.epi.decl.server.baseservices;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the platform's services by name, so that channels can find them.
 */
public final class ServiceRegistry {

    private static final Map<String, Object> services = new HashMap<String, Object>();

    private ServiceRegistry() {
    }

    /**
     * Registers a service under a name, replacing an earlier one.
     *
     * @param name    the service's name
     * @param service the service
     */
    public static synchronized void registerService(String name, Object service) {
        services.put(name, service);
    }

    /**
     * @param name the service's name
     * @param type the class the service must have
     * @return the service registered under that name, or null
     */
    public static synchronized Object getServiceInstance(String name, Class<?> type) {
        return type.cast(services.get(name));
    }
}
