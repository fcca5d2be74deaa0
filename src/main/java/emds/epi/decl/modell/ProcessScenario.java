package emds.epi.decl.modell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the elements of a process scenario, such as service interfaces and environment entries.
 */
public class ProcessScenario implements ProcessScenarioReader {

    private final Map<Long, Object> elements = new LinkedHashMap<Long, Object>();

    /**
     * Adds an element under a new id.
     *
     * @param element the element to add
     * @return the reference to the element
     */
    public <T> Reference<T> addElement(T element) {
        long id = elements.size() + 1;
        elements.put(id, element);
        return new Reference<T>(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object resolve(Reference<?> reference) {
        return elements.get(reference.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> List<Reference<T>> getReferences(Class<T> type) {
        List<Reference<T>> references = new ArrayList<Reference<T>>();
        for (Map.Entry<Long, Object> entry : elements.entrySet()) {
            if (type.isInstance(entry.getValue())) {
                references.add(new Reference<T>(entry.getKey()));
            }
        }
        return references;
    }
}
