package emds.epi.graph.dialogs;

import emds.util.type.Parameter;
import emds.util.type.PropertyTypes;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * Edits the names of a list of properties, separated by spaces or commas.
 */
public class PropertiesPanelDescriptor {

    private final Parameter.UsagePattern usage;
    private final JTextField names = new JTextField();
    private List<Parameter> properties = new ArrayList<Parameter>();

    /**
     * @param parent   the window the panel is shown in, or null
     * @param title    the panel's title, or null
     * @param usages   the usage patterns allowed; new properties get the first
     * @param editable whether the names can be edited
     */
    public PropertiesPanelDescriptor(Component parent, String title, Parameter.UsagePattern[] usages, boolean editable) {
        this.usage = usages[0];
        names.setEditable(editable);
    }

    /**
     * @return the component that edits the names
     */
    public Component getPanelComponent() {
        return names;
    }

    /**
     * @param properties the properties shown
     */
    public void setProperties(List<Parameter> properties) {
        this.properties = new ArrayList<Parameter>(properties);
        StringBuilder text = new StringBuilder();
        for (Parameter property : properties) {
            text.append(text.length() > 0 ? " " : "").append(property.getName());
        }
        names.setText(text.toString());
    }

    /**
     * @return a new list of the named properties: those shown before kept, new ones as text properties
     */
    public List<Parameter> getProperties() {
        List<Parameter> result = new ArrayList<Parameter>();
        for (String name : names.getText().trim().split("[\\s,]+")) {
            Parameter property = null;
            for (Parameter known : properties) {
                if (known.getName().equals(name)) {
                    property = known;
                }
            }
            if (!name.isEmpty()) {
                result.add(property != null ? property : new Parameter(name, PropertyTypes.STRING, usage, true, ""));
            }
        }
        return result;
    }
}
