/*
 * Checks an external command channel's configuration and adds each problem to the result. The
 * channel name and the executable must be set. With no directory reference, the executable must be
 * an absolute path, which is the same rule the channel instance applies before it runs the
 * program. Finally the directory reference is checked as a local file reference.
 */
package emds.epi.impl.adapter.extcommand;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.validation.ChannelValidator;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.decl.validation.ValidationType;
import emds.epi.impl.validation.ValidationHelper;
import emds.util.LocalizedStringRepository;

import java.io.File;

/**
 * This class implements a channel validator for the external command adapter type.
 *
 * @see ExternalCommand
 */
public class ExternalCommandValidator implements ChannelValidator {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateChannel(ProcessScenarioReader scenario, Channel element, ValidationResult result) {
        // The element must be an external command configuration; any other channel type fails this
        // cast.
        ExternalCommand config = (ExternalCommand) element;

        ValidationHelper.checkNullString(element, config.getName(), LocalizedStringRepository.get("exception.name_of_channel_not_set"), result);

        ValidationHelper.checkNullString(element, config.getExecutable(), LocalizedStringRepository.get("exception.executable_program_or_script_not_set"), result);

        // if no directory is set -> a set executable must be an absolute file path
        if (config.getExecutableDirectory() == null && config.getExecutable() != null) {
            File execFile = new File(config.getExecutable());
            // Without a directory the runtime cannot resolve a relative path such as "bin/tool"
            // and throws at call time, so it is reported here instead.
            if (!execFile.isAbsolute()) {
                result.addResult(ValidationType.ERROR, element.getReference(), null, element.getName(), "if no directory is configured, the executable must be defined using an absolute path!");
            }
        }

        ValidationHelper.checkLocalFileReference(scenario, element, config.getExecutableDirectory(), result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needNullReferenceValidation(Channel element) {
        return true; // Validate all elements
    }
}
