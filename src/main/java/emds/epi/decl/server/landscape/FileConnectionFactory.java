package emds.epi.decl.server.landscape;

import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;

/**
 * Gives access to the folder of a file environment entry.
 */
public class FileConnectionFactory {

    private final FileEnvironmentEntry entry;

    /**
     * @param entry the file environment entry
     */
    public FileConnectionFactory(FileEnvironmentEntry entry) {
        this.entry = entry;
    }

    /**
     * @return the file environment entry
     */
    public FileEnvironmentEntry getEntry() {
        return entry;
    }
}
