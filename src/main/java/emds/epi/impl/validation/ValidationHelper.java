package emds.epi.impl.validation;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.server.landscape.entries.FileEnvironmentEntry;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.decl.validation.ValidationType;

/**
 * Checks shared by the channel validators.
 */
public final class ValidationHelper {

    private ValidationHelper() {
    }

    /**
     * Adds an error when the value is not set or empty.
     *
     * @param element the channel checked
     * @param value   the value
     * @param message the error's message
     * @param result  the findings
     */
    public static void checkNullString(Channel element, String value, String message, ValidationResult result) {
        if (value == null || value.isEmpty()) {
            result.addResult(ValidationType.ERROR, element.getReference(), null, element.getName(), message);
        }
    }

    /**
     * Adds an error when a set reference does not resolve to a file environment entry of the scenario.
     *
     * @param scenario  the scenario
     * @param element   the channel checked
     * @param reference the reference, or null
     * @param result    the findings
     */
    public static void checkLocalFileReference(ProcessScenarioReader scenario, Channel element, Reference<FileEnvironmentEntry> reference, ValidationResult result) {
        if (reference != null && !(scenario.resolve(reference) instanceof FileEnvironmentEntry)) {
            result.addResult(ValidationType.ERROR, element.getReference(), null, element.getName(), "the directory is not a file environment entry of the scenario");
        }
    }
}
