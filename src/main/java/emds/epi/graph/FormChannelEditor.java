package emds.epi.graph;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenario;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form of labelled rows that edits a channel; this part edits the channel's name.
 */
public abstract class FormChannelEditor extends JPanel {

    protected ProcessScenario scenario;
    protected Channel channel;
    private JTextField name;
    private int rows;

    /**
     * Creates an empty form.
     */
    protected FormChannelEditor() {
        super(new GridBagLayout());
    }

    /**
     * Builds the form for a channel and fills it from the channel's settings.
     *
     * @param scenario the channel's scenario
     * @param channel  the channel
     */
    public void open(ProcessScenario scenario, Channel channel) {
        this.scenario = scenario;
        this.channel = channel;
        createComponents();
        layoutComponents();
        readChannelState(true);
    }

    /**
     * Writes the form back into the channel.
     *
     * @throws EpiBaseException if a setting cannot be written
     */
    public void apply() throws EpiBaseException {
        writeChannelState();
    }

    /**
     * Creates the form's fields.
     */
    protected void createComponents() {
        name = new JTextField(30);
    }

    /**
     * Adds the fields to the form.
     */
    protected void layoutComponents() {
        appendComponent("Name", name);
    }

    /**
     * Fills the fields from the channel.
     *
     * @param onInit whether the form is being opened
     */
    protected void readChannelState(boolean onInit) {
        name.setText(channel.getName());
    }

    /**
     * Writes the fields into the channel.
     *
     * @throws EpiBaseException if a setting cannot be written
     */
    protected void writeChannelState() throws EpiBaseException {
        channel.setName(name.getText());
    }

    /**
     * Adds a row with a label and a component.
     *
     * @param label     the row's label
     * @param component the component
     */
    protected void appendComponent(String label, Component component) {
        GridBagConstraints constraints = row();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        add(component, constraints);
    }

    /**
     * Adds a titled line across the form.
     *
     * @param title the title
     */
    protected void appendSeparator(String title) {
        JLabel separator = new JLabel(title);
        separator.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        GridBagConstraints constraints = row();
        constraints.gridwidth = 2;
        add(separator, constraints);
    }

    private GridBagConstraints row() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = rows++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 4, 2, 4);
        return constraints;
    }
}
