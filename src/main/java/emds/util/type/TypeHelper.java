package emds.util.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for parameter lists.
 */
public final class TypeHelper {

    private TypeHelper() {
    }

    /**
     * @param parameters the list to copy
     * @return a new list with a copy of each parameter
     */
    public static List<Parameter> cloneParameterList(List<Parameter> parameters) {
        List<Parameter> copies = new ArrayList<Parameter>();
        for (Parameter parameter : parameters) {
            copies.add(parameter.copy());
        }
        return copies;
    }
}
