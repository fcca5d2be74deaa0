package emds.epi.decl.server.communicationengine.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the details of a channel's state.
 */
public class AdapterDetailList {

    private final List<Object[]> data = new ArrayList<Object[]>();

    /**
     * @param category the detail's category
     * @param key      the detail's name
     * @param value    its value
     */
    public void addAdapterDetail(String category, String key, Object value) {
        data.add(new Object[]{category, key, value});
    }

    /**
     * @return the details, each as category, key and value
     */
    public List<Object[]> getData() {
        return data;
    }
}
