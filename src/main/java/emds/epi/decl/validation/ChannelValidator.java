package emds.epi.decl.validation;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenarioReader;

/**
 * Checks the settings of one kind of channel.
 */
public interface ChannelValidator {

    /**
     * Adds a finding to the result for each setting that is wrong.
     *
     * @param scenario the channel's scenario
     * @param element  the channel
     * @param result   the findings
     */
    void validateChannel(ProcessScenarioReader scenario, Channel element, ValidationResult result);

    /**
     * @param element the channel
     * @return whether references that are not set are checked too
     */
    boolean needNullReferenceValidation(Channel element);
}
