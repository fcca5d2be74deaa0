package emds.epi.decl.modell;

/**
 * Points at an element of a process scenario by its id; the scenario resolves it.
 *
 * @param <T> the type of the element pointed at
 */
public class Reference<T> {

    private final long id;

    /**
     * @param id the element's id in its scenario
     */
    public Reference(long id) {
        this.id = id;
    }

    /**
     * @return the element's id in its scenario
     */
    public long getId() {
        return id;
    }
}
