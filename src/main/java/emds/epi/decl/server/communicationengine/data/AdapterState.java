package emds.epi.decl.server.communicationengine.data;

import java.util.List;

/**
 * What a channel reports of itself: its state, the last error and details.
 */
public class AdapterState {

    private int adapterState;
    private String lastError;
    private List<Object[]> detailInfo;

    /**
     * @return 1 while running, 0 otherwise
     */
    public int getAdapterState() {
        return adapterState;
    }

    /**
     * @param adapterState 1 while running, 0 otherwise
     */
    public void setAdapterState(int adapterState) {
        this.adapterState = adapterState;
    }

    /**
     * @return the last error, or null
     */
    public String getLastError() {
        return lastError;
    }

    /**
     * @param lastError the last error
     */
    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    /**
     * @return the details, each as category, key and value
     */
    public List<Object[]> getDetailInfo() {
        return detailInfo;
    }

    /**
     * @param detailInfo the details, each as category, key and value
     */
    public void setDetailInfo(List<Object[]> detailInfo) {
        this.detailInfo = detailInfo;
    }
}
