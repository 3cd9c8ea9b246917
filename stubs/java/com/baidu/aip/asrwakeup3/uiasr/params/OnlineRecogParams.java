package com.baidu.aip.asrwakeup3.uiasr.params;

/** Stand-in for the Baidu speech demo's OnlineRecogParams; see CommonRecogParams. */
public class OnlineRecogParams extends CommonRecogParams {
}
