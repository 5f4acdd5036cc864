package com.xiaomi.spmstatsdk.definition;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the host app supplies to the spm SDK. The map getters may return null, as
 * AbsDynamicParamsProvider shows, so anything reading them must handle a missing map.
 */
public interface DynamicParamsProvider {

    /**
     * Used for turning spmstat on or off.
     *
     * @return Whether the function is turned off? If it is true, it means it is closed, and false means no.
     */
    boolean isCloseSpm();

    /**
     * The channel of the app.
     *
     * @return app channel
     */
    String getAppChannel();

    /**
     * session id：This is used to associate events within a session.
     *
     * @return session id
     */
    String getSessionId();

    /**
     * The xiaomi account id.
     *
     * @return xiaomi account id
     */
    String getXiaomiId();

    /**
     * The event id for spm results.
     *
     * @return event id
     */
    long getEventId();

    /**
     * Map to store dynamic public parameters.
     *
     * @return Dynamic public parameters map.
     */
    Map<String, String> getDynamicPublicParams();

    /**
     * Additional parameters map, you can add whatever you need.
     *
     * @return Map to store additional parameters.
     */
    Map<String, String> getExtraParams();

    /**
     * Distribution parameters.
     *
     * @return utm parameters map.
     */
    HashMap<String, String> getUtm();

}
