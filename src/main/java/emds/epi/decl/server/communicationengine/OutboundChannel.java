package emds.epi.decl.server.communicationengine;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.server.communicationengine.data.AdapterState;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A running channel that a process calls to send data out.
 */
public interface OutboundChannel {

    /**
     * Serves a call.
     *
     * @param props               the call's values by name; the results are put into it
     * @param optimizeForMassData whether large data is expected
     * @return the call's values with the results
     * @throws EpiBaseException if the call fails
     */
    Map<String, Object> serveMethod(Map<String, Object> props, boolean optimizeForMassData) throws EpiBaseException;

    /**
     * @return whether the channel takes part in global transactions
     */
    boolean supportsGlobalTransaction();

    /**
     * @return the channel's name, or null
     */
    QName getName();

    /**
     * @param channelName the channel's name
     */
    void setName(QName channelName);

    /**
     * @return the channel's state and details
     */
    AdapterState getState();

    /**
     * Resets what the state reports of past calls.
     */
    void resetAdapterState();

    /**
     * Configures the channel.
     *
     * @param init the channel's configuration
     * @throws EpiBaseException if it cannot be configured
     */
    void init(Channel init) throws EpiBaseException;

    /**
     * Configures the channel anew.
     *
     * @param channelConfig the channel's configuration
     * @throws EpiBaseException if it cannot be configured
     */
    void reConfigure(Channel channelConfig) throws EpiBaseException;

    /**
     * Starts serving calls.
     *
     * @throws EpiBaseException if it cannot start
     */
    void start() throws EpiBaseException;

    /**
     * Stops serving calls.
     *
     * @throws EpiBaseException if it cannot stop
     */
    void stop() throws EpiBaseException;
}
