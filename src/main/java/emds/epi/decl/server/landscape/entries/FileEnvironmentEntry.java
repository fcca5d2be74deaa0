package emds.epi.decl.server.landscape.entries;

/**
 * An environment entry of a scenario naming a folder of the file system.
 */
public class FileEnvironmentEntry {

    private final String filepath;

    /**
     * @param filepath the folder's path
     */
    public FileEnvironmentEntry(String filepath) {
        this.filepath = filepath;
    }

    /**
     * @return the folder's path
     */
    public String getFilepath() {
        return filepath;
    }

    /**
     * @return the folder's path, the name shown in a list of entries
     */
    @Override
    public String toString() {
        return filepath;
    }
}
