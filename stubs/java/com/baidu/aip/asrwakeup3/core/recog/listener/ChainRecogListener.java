package com.baidu.aip.asrwakeup3.core.recog.listener;

/** Stand-in for the Baidu speech demo core's ChainRecogListener; see MyRecognizer. */
public class ChainRecogListener {
}
