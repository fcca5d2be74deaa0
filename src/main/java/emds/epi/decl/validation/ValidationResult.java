package emds.epi.decl.validation;

import emds.epi.decl.modell.Reference;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the findings of a validation.
 */
public class ValidationResult {

    /**
     * One finding: its type, the name of the element and the message.
     */
    public static class Finding {
        /** The finding's type. */
        public final ValidationType type;
        /** The name of the element found wrong. */
        public final String name;
        /** What is wrong. */
        public final String message;

        Finding(ValidationType type, String name, String message) {
            this.type = type;
            this.name = name;
            this.message = message;
        }
    }

    private final List<Finding> findings = new ArrayList<Finding>();

    /**
     * Adds a finding.
     *
     * @param type    the finding's type
     * @param element the element found wrong
     * @param detail  the part of the element, or null for the whole
     * @param name    the element's name
     * @param message what is wrong
     */
    public void addResult(ValidationType type, Reference<?> element, Object detail, String name, String message) {
        findings.add(new Finding(type, name, message));
    }

    /**
     * @return the findings in the order they were added
     */
    public List<Finding> getFindings() {
        return findings;
    }
}
