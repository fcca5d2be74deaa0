/*
 * Runs the external-command channel end to end. channel() builds an ExternalCommand the way a
 * start would, and started() wraps it in an ExtChannelInstance and starts it. call() then serves
 * one request with "who" set to "world" and the text under "MSG", and detail() reads one counter
 * from the instance's state. Most tests launch real shell programs, so they need /bin/sh, /usr/bin
 * and /dev/zero on the host. The static parseTokens and replaceParams are checked on their own,
 * without a process.
 */
package emds.epi.impl.adapter.extcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import emds.epi.decl.exceptions.ConfigurationException;
import emds.epi.decl.exceptions.TechnicalException;
import emds.epi.decl.modell.MessageSerializationConfig;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.decl.server.message.Message;
import emds.util.type.Parameter;
import emds.util.type.PropertyTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs external programs through the channel instance, joined as the start joins it.
 */
public class ExtChannelInstanceTest {

    /** Makes a channel as the start does: a scenario, a directory entry when given, UTF-8 streams. */
    static ExternalCommand channel(ProcessScenario scenario, String directory, String executable, String arguments) throws Exception {
        // The LandscapeDirectory service is registered with this call's scenario first, before the
        // channel is created and given that scenario.
        ServiceRegistry.registerService("LandscapeDirectory", new LandscapeDirectory(scenario));
        ExternalCommand channel = new ExternalCommand("test", 0);
        channel.setName("test");
        channel.onCreation(scenario);
        if (directory != null) {
            // The directory becomes a FileEnvironmentEntry element of the scenario, and the
            // channel keeps only the reference that addElement returns.
            channel.setExecutableDirectory(scenario.addElement(new FileEnvironmentEntry(directory)));
        }
        channel.setExecutable(executable);
        channel.setCommandlineArguments(arguments);
        // There is one mandatory input "who". call() gives it "world", which is how $(who) in the
        // first test's script turns into "hi world".
        channel.setProperties(Collections.singletonList(new Parameter("who", PropertyTypes.STRING, Parameter.UsagePattern.INPUT, true, "")));
        // All three streams start enabled with UTF-8. Setting a configuration to null, as the
        // reConfigure test does, turns that stream off.
        channel.setStdInSerializer(new MessageSerializationConfig("UTF-8"));
        channel.setStdOutDeSerializer(new MessageSerializationConfig("UTF-8"));
        channel.setStdErrDeSerializer(new MessageSerializationConfig("UTF-8"));
        return channel;
    }

    private static ExtChannelInstance started(ExternalCommand channel) throws Exception {
        ExtChannelInstance instance = new ExtChannelInstance();
        instance.init(channel);
        // start is needed before serving: the refusal test expects a TechnicalException for a call
        // made before it.
        instance.start();
        return instance;
    }

    private static Map<String, Object> call(ExtChannelInstance instance, String input) throws Exception {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("who", "world");
        // The request's text goes under MSG. The tests read the program's stdout back under the
        // same key, and its stderr under ERRMSG.
        values.put("MSG", new Message(input));
        return instance.serveMethod(values, false);
    }

    private static Object detail(ExtChannelInstance instance, String key) {
        // Each detail row is read as label at index 1 and value at index 2. The first row whose
        // label matches wins, and null means no row matched.
        for (Object[] detail : instance.getState().getDetailInfo()) {
            if (detail[1].equals(key)) {
                return detail[2];
            }
        }
        return null;
    }

    @Test
    public void runsProgramWithStdinStdoutStderrAndExitCode() throws Exception {
        // The shell uppercases stdin to stdout, writes "hi world" to stderr and exits with 3. The
        // single quotes keep the whole script as one argument, as parseTokens shows below.
        ExtChannelInstance instance = started(channel(new ProcessScenario(), null, "/bin/sh", "-c 'tr a-z A-Z; echo hi $(who) >&2; exit 3'"));
        Map<String, Object> result = call(instance, "hello");
        assertEquals("HELLO", result.get("MSG").toString());
        assertEquals("hi world\n", result.get("ERRMSG").toString());
        assertEquals(3, result.get("ExitCode"));
        // The run counts as one successful send even though the program exited with a non-zero
        // code.
        assertEquals(1, detail(instance, "Successfully sent"));
    }

    @Test
    public void findsRelativeProgramThroughDirectoryEntry() throws Exception {
        // sh is a relative name, found through the /usr/bin entry. pwd printing /usr/bin shows
        // that the program also runs in that directory.
        Map<String, Object> result = call(started(channel(new ProcessScenario(), "/usr/bin", "sh", "-c pwd")), "");
        assertEquals("/usr/bin\n", result.get("MSG").toString());
    }

    @Test
    public void refusesCallsWhileNotStartedAndRelativeProgramWithoutDirectory() throws Exception {
        ExtChannelInstance instance = new ExtChannelInstance();
        instance.init(channel(new ProcessScenario(), null, "sh", "-c pwd"));
        // Serving is refused before start. After start, a relative program with no directory entry
        // fails only at call time, with a ConfigurationException, since init accepted it.
        try {
            call(instance, "");
            fail("served while not started");
        } catch (TechnicalException expected) {
        }
        instance.start();
        try {
            call(instance, "");
            fail("relative program ran without a directory");
        } catch (ConfigurationException expected) {
        }
    }

    @Test
    public void countsFailedRunUntilReset() throws Exception {
        ExtChannelInstance instance = started(channel(new ProcessScenario(), null, "/no/such/program", ""));
        try {
            call(instance, "");
            fail("a missing program ran");
        } catch (TechnicalException expected) {
            // The last error kept in the state is the message of the thrown exception's cause.
            assertEquals(expected.getCause().getMessage(), instance.getState().getLastError());
        }
        assertEquals(1, detail(instance, "Send failures"));
        // resetAdapterState sets the failure counter back to 0 and clears the last error.
        instance.resetAdapterState();
        assertEquals(0, detail(instance, "Send failures"));
        assertNull(instance.getState().getLastError());
    }

    /**
     * The timeout catches a hang. With every stream off, the program gets no stdin data yet cat
     * ends, and 100000 bytes on each output must not block it.
     */
    @Test(timeout = 10000)
    public void reConfiguredWithoutStreamsClosesStdinAndDrainsOutput() throws Exception {
        ExternalCommand channel = channel(new ProcessScenario(), null, "/bin/sh", "-c 'cat; head -c 100000 /dev/zero; head -c 100000 /dev/zero >&2'");
        ExtChannelInstance instance = started(channel);
        // Changing the channel after start has no effect on the running instance until reConfigure
        // hands the channel over again.
        channel.setStdInSerializer(null);
        channel.setStdOutDeSerializer(null);
        channel.setStdErrDeSerializer(null);
        instance.reConfigure(channel);
        Map<String, Object> result = call(instance, "hello");
        // With stdout off, MSG comes back as the request's own text. With stderr off, no ERRMSG is
        // given.
        assertEquals("hello", result.get("MSG").toString());
        assertNull(result.get("ERRMSG"));
    }

    @Test
    public void parseTokensKeepsQuotedArgumentsWholeAndTranslatesEscapes() {
        List<String> tokens = new ArrayList<String>();
        // Double and single quotes keep spaces inside one token. Inside quotes, \t becomes a tab
        // and \' a quote, while a backslash outside quotes stays. Quotes inside a word join their
        // text to it, so ab"c d" gives "abc d".
        ExtChannelInstance.parseTokens("a \"b c\" 'd\\te\\'' x\\y ab\"c d\"", tokens);
        assertEquals(Arrays.asList("a", "b c", "d\te'", "x\\y", "abc d"), tokens);
    }

    @Test
    public void replaceParamsKeepsUnknownPlaceholder() {
        List<Parameter> parameters = Collections.singletonList(new Parameter("a", PropertyTypes.STRING, Parameter.UsagePattern.INPUT, true, ""));
        Map<String, Object> values = Collections.<String, Object>singletonMap("a", "1");
        // Every $(a) is replaced. $(b) names no parameter, so it stays in the text unchanged.
        assertEquals("1 $(b) 1", ExtChannelInstance.replaceParams("$(a) $(b) $(a)", parameters, values));
    }

    /**
     * The value "$(file).bak" holds its own placeholder. The expected text keeps it once, and the
     * timeout catches a loop that would keep replacing it.
     */
    @Test(timeout = 5000)
    public void replaceParamsReplacesValueHoldingItsOwnPlaceholderOnce() {
        List<Parameter> parameters = Collections.singletonList(new Parameter("file", PropertyTypes.STRING, Parameter.UsagePattern.INPUT, true, ""));
        assertEquals("-o $(file).bak", ExtChannelInstance.replaceParams("-o $(file)", parameters, Collections.<String, Object>singletonMap("file", "$(file).bak")));
    }
}
