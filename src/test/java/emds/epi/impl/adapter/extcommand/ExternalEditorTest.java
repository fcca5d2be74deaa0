/*
 * Opens ExternalEditor on a channel and changes its private widgets, reached by reflection through
 * field(). It then calls apply and reads the result from the channel and from the default
 * interface in the scenario. defaultInterface() writes each parameter as "name USAGE", so a whole
 * parameter list can be compared in one assert. The expected lists show the interface order after
 * apply: the typed properties as inputs, then MSG and ERRMSG when their streams are ticked, then
 * ExitCode last. No window is shown.
 */
package emds.epi.impl.adapter.extcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.ServiceInterface;
import emds.epi.graph.dialogs.PropertiesPanelDescriptor;
import emds.epi.impl.adapter.stream.SerializerConfigComponent;
import emds.util.swing.JEnvironmentPanel;
import emds.util.type.Parameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Drives the edit form headless, as the start opens and applies it.
 */
public class ExternalEditorTest {

    private final ProcessScenario scenario = new ProcessScenario();

    private static <T> T field(ExternalEditor editor, String name, Class<T> type) throws Exception {
        // getDeclaredField finds only fields declared on ExternalEditor itself, and setAccessible
        // lets the test read a private one.
        Field field = ExternalEditor.class.getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(editor));
    }

    /** The default interface's parameters, each as name and usage. */
    private List<String> defaultInterface(ExternalCommand channel) {
        List<String> parameters = new ArrayList<String>();
        for (Parameter parameter : ((ServiceInterface) scenario.resolve(channel.getDefaultOperation())).getParameters()) {
            parameters.add(parameter.getName() + " " + parameter.getUsage());
        }
        return parameters;
    }

    @Test
    public void readsChannelAndWritesEditedFieldsBack() throws Exception {
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, "/tmp", "/bin/echo", "hi $(who)");
        ExternalEditor editor = new ExternalEditor();
        editor.open(scenario, channel);
        // open fills the form from the channel: the arguments as stored, and the chosen directory
        // entry, shown by its path.
        assertEquals("hi $(who)", field(editor, "commandLine", JTextField.class).getText());
        assertEquals("/tmp", field(editor, "baseDirectory", JEnvironmentPanel.class).getSelectedItem().toString());

        field(editor, "executable", JTextField.class).setText("/bin/cat");
        ((JTextField) field(editor, "propPanel", PropertiesPanelDescriptor.class).getPanelComponent()).setText("who, file");
        // Index 0 is the entry for none, so apply clears the channel's directory.
        field(editor, "baseDirectory", JEnvironmentPanel.class).setSelectedIndex(0);
        field(editor, "errDeSerializerConfigComponent", SerializerConfigComponent.class).setText("ISO-8859-1");
        editor.apply();

        assertEquals("/bin/cat", channel.getExecutable());
        assertNull(channel.getExecutableDirectory());
        assertEquals("ISO-8859-1", channel.getStdErrDeSerializer().getEncoding());
        // The two typed properties come first as inputs, followed by MSG as IN_OUT, ERRMSG as
        // OUTPUT and ExitCode as OUTPUT.
        assertEquals(Arrays.asList("who INPUT", "file INPUT", "MSG IN_OUT", "ERRMSG OUTPUT", "ExitCode OUTPUT"), defaultInterface(channel));
    }

    @Test
    public void declaresMessagesOnlyForTickedStreams() throws Exception {
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, null, "/bin/true", "");
        ExternalEditor editor = new ExternalEditor();
        editor.open(scenario, channel);
        // With all three boxes off, apply stores null for every stream configuration, and the
        // interface keeps only the property and ExitCode.
        field(editor, "enableStdIn", JCheckBox.class).setSelected(false);
        field(editor, "enableStdOut", JCheckBox.class).setSelected(false);
        field(editor, "enableStdErr", JCheckBox.class).setSelected(false);
        editor.apply();
        assertNull(channel.getStdInSerializer());
        assertNull(channel.getStdOutDeSerializer());
        assertNull(channel.getStdErrDeSerializer());
        assertEquals(Arrays.asList("who INPUT", "ExitCode OUTPUT"), defaultInterface(channel));

        // Ticking stderr alone gives it a UTF-8 configuration again. It also brings back both MSG
        // and ERRMSG, even though stdin and stdout stay off.
        field(editor, "enableStdErr", JCheckBox.class).setSelected(true);
        editor.apply();
        assertEquals("UTF-8", channel.getStdErrDeSerializer().getEncoding());
        assertEquals(Arrays.asList("who INPUT", "MSG IN_OUT", "ERRMSG OUTPUT", "ExitCode OUTPUT"), defaultInterface(channel));
    }
}
