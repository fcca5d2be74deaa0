package emds.epi.decl.modell;

import java.util.List;

/**
 * Read access to the elements of a process scenario.
 */
public interface ProcessScenarioReader {

    /**
     * @param reference the element's reference
     * @return the element, or null when the reference does not resolve
     */
    Object resolve(Reference<?> reference);

    /**
     * @param type the class of the elements wanted
     * @return references to all elements of that class, in the order they were added
     */
    <T> List<Reference<T>> getReferences(Class<T> type);
}
