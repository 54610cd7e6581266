/*
 * Callback contract for handing on server configuration, either as the older ServerConfiguration
 * or as a ServerConfigurationV4 paired with the current AgentState.
 */
package com.dynatrace.agent.communication.api;

import com.dynatrace.agent.storage.preference.ServerConfigurationV4;
import com.dynatrace.android.agent.conf.ServerConfiguration;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface ServerDataListener {

    /**
     * Kotlin suspend signature seen from Java: completion goes to the Continuation, and the
     * returned Object is the result or a suspension marker.
     */
    Object onConfigurationV3Update(ServerConfiguration configuration, Continuation<? super Unit> continuation);

    Object onConfigurationUpdate(AgentState agentState,
                                 ServerConfigurationV4 updatedConfig,
                                 Continuation<? super Unit> continuation);

}
