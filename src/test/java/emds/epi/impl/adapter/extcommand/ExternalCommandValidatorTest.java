/*
 * Runs ExternalCommandValidator over channels built by ExtChannelInstanceTest.channel and compares
 * the reported messages in order. validate() also fails on any finding that is not an error. A
 * channel is expected to pass with an absolute program and no directory, or with a relative
 * program and a directory entry.
 */
package emds.epi.impl.adapter.extcommand;

import static org.junit.Assert.assertEquals;

import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.decl.validation.ValidationType;
import emds.util.LocalizedStringRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Validates channels made as the start makes them.
 */
public class ExternalCommandValidatorTest {

    private static List<String> validate(ProcessScenario scenario, ExternalCommand channel) {
        ValidationResult result = new ValidationResult();
        new ExternalCommandValidator().validateChannel(scenario, channel, result);
        List<String> messages = new ArrayList<String>();
        for (ValidationResult.Finding finding : result.getFindings()) {
            // Because every finding must be an error here, the tests only compare message texts.
            assertEquals(ValidationType.ERROR, finding.type);
            messages.add(finding.message);
        }
        return messages;
    }

    @Test
    public void goodChannelsHaveNoFinding() throws Exception {
        ProcessScenario scenario = new ProcessScenario();
        assertEquals(0, validate(scenario, ExtChannelInstanceTest.channel(scenario, null, "/bin/true", "")).size());
        assertEquals(0, validate(scenario, ExtChannelInstanceTest.channel(scenario, "/usr/bin", "true", "")).size());
    }

    @Test
    public void reportsUnsetNameAndExecutableAndRelativeProgramWithoutDirectory() throws Exception {
        ProcessScenario scenario = new ProcessScenario();
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, null, "", "");
        // An empty name and a null executable give exactly the two unset messages, in this order.
        // The texts come from LocalizedStringRepository, which returns the key itself when no text
        // exists.
        channel.setName("");
        List<String> unset = Arrays.asList(LocalizedStringRepository.get("exception.name_of_channel_not_set"),
                LocalizedStringRepository.get("exception.executable_program_or_script_not_set"));
        channel.setExecutable(null);
        assertEquals(unset, validate(scenario, channel));
        // An empty executable still counts as unset. Since it is not an absolute path and there is
        // no directory, the relative-program message follows as a third finding.
        channel.setExecutable("");
        List<String> relative = new ArrayList<String>(unset);
        relative.add("if no directory is configured, the executable must be defined using an absolute path!");
        assertEquals(relative, validate(scenario, channel));
    }

    @Test
    public void reportsDirectoryThatIsNoFileEntryOfTheScenario() throws Exception {
        ProcessScenario scenario = new ProcessScenario();
        ExternalCommand channel = ExtChannelInstanceTest.channel(scenario, null, "true", "");
        // An id that holds no file entry gives exactly one finding. So does the default
        // interface's id, which resolves to a ServiceInterface rather than a FileEnvironmentEntry.
        channel.setExecutableDirectory(new Reference<FileEnvironmentEntry>(99));
        assertEquals(1, validate(scenario, channel).size());
        channel.setExecutableDirectory(new Reference<FileEnvironmentEntry>(channel.getDefaultOperation().getId()));
        assertEquals(1, validate(scenario, channel).size());
    }
}
