package emds.epi.decl.server.landscape;

import emds.epi.decl.exceptions.ConfigurationException;
import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;

/**
 * Gives the connection factories for the environment entries of a scenario.
 */
public class LandscapeDirectory {

    private final ProcessScenarioReader scenario;

    /**
     * @param scenario the scenario whose entries are served
     */
    public LandscapeDirectory(ProcessScenarioReader scenario) {
        this.scenario = scenario;
    }

    /**
     * @param entry the reference to an environment entry
     * @param type  the factory class wanted
     * @return the factory for the entry
     * @throws EpiBaseException if the reference does not resolve to an entry of that kind
     */
    public Object getConnectionFactory(Reference<?> entry, Class<?> type) throws EpiBaseException {
        Object element = scenario.resolve(entry);
        if (type != FileConnectionFactory.class || !(element instanceof FileEnvironmentEntry)) {
            throw new ConfigurationException("no " + type.getSimpleName() + " for environment entry " + entry.getId());
        }
        return new FileConnectionFactory((FileEnvironmentEntry) element);
    }
}
