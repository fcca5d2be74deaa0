package emds.util.swing;

import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;

import java.util.List;

import javax.swing.JComboBox;

/**
 * A choice of the scenario's environment entries of one class, after a text for none.
 *
 * @param <T> the class of the entries
 */
public class JEnvironmentPanel<T> extends JComboBox<Object> {

    private final Class<T> type;
    private ProcessScenario scenario;
    private List<Reference<T>> references;

    /**
     * @param type the class of the entries offered
     */
    public JEnvironmentPanel(Class<T> type) {
        this.type = type;
    }

    /**
     * Offers the scenario's entries, with none chosen.
     *
     * @param scenario the scenario
     * @param noneText the text shown for none
     */
    public void initialize(ProcessScenario scenario, String noneText) {
        this.scenario = scenario;
        references = scenario.getReferences(type);
        removeAllItems();
        addItem(noneText);
        for (Reference<T> reference : references) {
            addItem(scenario.resolve(reference));
        }
        setSelectedIndex(0);
    }

    /**
     * @param reference the entry to choose, or null for none
     */
    public void selectByReference(Reference<T> reference) {
        setSelectedIndex(reference == null ? 0 : Math.max(0, indexOf(scenario.resolve(reference))));
    }

    /**
     * @return the chosen entry, or null for none
     */
    public Reference<T> getSelectedReference() {
        int index = getSelectedIndex();
        return index > 0 ? references.get(index - 1) : null;
    }

    private int indexOf(Object entry) {
        for (int index = 1; index < getItemCount(); index++) {
            if (getItemAt(index) == entry) {
                return index;
            }
        }
        return -1;
    }
}
