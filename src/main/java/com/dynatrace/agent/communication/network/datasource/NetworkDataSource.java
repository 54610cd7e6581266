/*
 * Contract for running the two request kinds, data requests and configuration requests, each
 * suspending until a ResponseResult is ready.
 */
package com.dynatrace.agent.communication.network.datasource;

import com.dynatrace.agent.communication.network.response.ResponseResult;

import kotlin.coroutines.Continuation;

public interface NetworkDataSource {

    Object executeDataRequest(DataRequest dataRequest, Continuation<? super ResponseResult> continuation);

    Object executeConfigRequest(ConfigRequest configRequest, Continuation<? super ResponseResult> continuation);
}
