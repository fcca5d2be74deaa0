/*
 * Checks the model side of ExternalCommand on channels built by ExtChannelInstanceTest.channel:
 * the default interface that onCreation makes, what copyState carries into another channel, and
 * the references getReferenceElements reports. JUnit makes a new test object for each method, so
 * each test gets its own empty scenario from the field.
 */
package emds.epi.impl.adapter.extcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.modell.ServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Checks the channel configuration made as the start makes it.
 */
public class ExternalCommandTest {

    private final ProcessScenario scenario = new ProcessScenario();

    @Test
    public void onCreationAddsDefaultInterfaceOnce() throws Exception {
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, null, "/bin/true", "");
        Reference<ServiceInterface> defaultOperation = channel.getDefaultOperation();
        // channel() has already called onCreation. This second call must keep the same reference
        // and add no second ServiceInterface to the scenario.
        channel.onCreation(scenario);
        assertSame(defaultOperation, channel.getDefaultOperation());
        assertEquals(1, scenario.getReferences(ServiceInterface.class).size());
        ServiceInterface defaultInterface = (ServiceInterface) scenario.resolve(defaultOperation);
        assertEquals("DEFAULT_INTERFACE", defaultInterface.getName());
        assertEquals(ServiceExchangePattern.REQUEST_RESPONSE, defaultInterface.getPattern());
        // The default interface is a request-response interface whose first parameter is ExitCode.
        assertEquals("ExitCode", defaultInterface.getParameters().get(0).getName());
    }

    @Test
    public void copyStateCopiesSettingsIndependently() throws Exception {
        ExternalCommand source = ExtChannelInstanceTest.channel(scenario, "/tmp", "/bin/echo", "hi $(who)");
        // The target is a separate channel that receives the copy.
        ExternalCommand target = new ExternalCommand("test", 1);
        source.copyState(scenario, target);
        assertEquals(Arrays.asList(source.getName(), source.getExecutable(), source.getCommandlineArguments()),
                Arrays.asList(target.getName(), target.getExecutable(), target.getCommandlineArguments()));
        // The directory and interface references are the same objects in both channels, while the
        // stdin configuration is a new object.
        assertSame(source.getExecutableDirectory(), target.getExecutableDirectory());
        assertSame(source.getDefaultOperation(), target.getDefaultOperation());
        assertNotSame(source.getStdInSerializer(), target.getStdInSerializer());
        assertEquals(source.getStdOutDeSerializer().getEncoding(), target.getStdOutDeSerializer().getEncoding());
        assertEquals("who", target.getProperties().get(0).getName());
        // The source still has its one property after the target's list is replaced with an empty
        // one.
        target.setProperties(Collections.emptyList());
        assertEquals(1, source.getProperties().size());
    }

    @Test
    public void getReferenceElementsListsInterfaceAndDirectory() throws Exception {
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, "/tmp", "true", "");
        List<Reference<?>> references = new ArrayList<Reference<?>>();
        channel.getReferenceElements(scenario, references);
        assertEquals(Arrays.asList(channel.getDefaultOperation(), channel.getExecutableDirectory()), references);
        channel.setExecutableDirectory(null);
        references.clear();
        channel.getReferenceElements(scenario, references);
        // With no directory, null takes its place in the list, after the interface, so the list
        // does not get shorter.
        assertEquals(Arrays.asList(channel.getDefaultOperation(), null), references);
    }
}
