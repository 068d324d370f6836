/*
 * A callback through which a recording component reports a failure as a message.
 */
package com.rendario.galarecord.encoder;

/**
 * 录制异常回调
 */
public interface OnRecordErrorListener {
    void onError(String message);
}
