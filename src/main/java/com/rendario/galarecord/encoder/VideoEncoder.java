/*
 * Encodes frames drawn onto a codec-created input Surface into AVC video and hands the compressed
 * samples to a MuxerWrapper. The call order is prepare, which builds the codec and Surface, then
 * start, which starts the codec and a background drain thread, then stop, which signals end of
 * input, waits for that thread and releases the codec. The drain thread registers the muxer track
 * when the output format arrives. It shifts each sample's timestamp onto the recording timeline
 * through normalizePts and writes the sample. The volatile stopping and stopStartedNs fields are
 * written by stop and read by the drain thread, to bound the end-of-stream wait and to mute error
 * reports.
 */
package com.rendario.galarecord.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.nio.ByteBuffer;

/**
 * 视频编码器：基于 MediaCodec + Surface 输入。
 * 编码输出由 drain 线程写入 {@link MuxerWrapper}。
 */
public class VideoEncoder {

    private static final String MIME_TYPE = "video/avc";
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Each dequeue blocks for at most 10 ms, so the loop regularly gets back to the stop-timeout
     * check even when no output arrives.
     */
    private static final long DEQUEUE_TIMEOUT_US = 10_000L;
    /** stop() 中等待 drain 线程结束的最长时间 */
    private static final long JOIN_TIMEOUT_MS = 5_000L;
    /** signalEndOfInputStream 后等待 EOS 的最长时间 */
    private static final long DRAIN_TIMEOUT_MS = 3_000L;

    /**
     * 视频首帧时间戳与录制起点是否同源的判定阈值，取 10 秒。
     * 超过该阈值时改取"首视频帧"作为基准，代价是音画可能存在小幅偏移。
     */
    private static final long CLOCK_MISMATCH_THRESHOLD_US = 10_000_000L;

    private final MuxerWrapper muxer;
    private MediaCodec codec;
    private Surface inputSurface;
    private Thread drainThread;
    /**
     * Stays -1 until the drain thread receives INFO_OUTPUT_FORMAT_CHANGED and the muxer assigns a
     * track.
     */
    private int trackIndex = -1;
    /** 录制起点（μs） */
    private long startUs;
    /** 只在首次写入时设置，并在后续 PTS 中统一减去 */
    private static final long PTS_OFFSET_UNSET = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE marks the offset as not yet chosen, so any real offset, zero included, can be
     * told apart from it.
     */
    private long ptsOffsetUs = PTS_OFFSET_UNSET;
    /** 异常通知回调 */
    private OnRecordErrorListener onErrorListener;

    /** stop() 开始时间，用于控制 drain 线程等待 EOS 的最长时间 */
    private volatile long stopStartedNs;
    /** 是否处于停止阶段：为 true 时异常不再回报 */
    private volatile boolean stopping;

    public void setOnErrorListener(OnRecordErrorListener listener) {
        this.onErrorListener = listener;
    }

    public VideoEncoder(MuxerWrapper muxer) {
        this.muxer = muxer;
    }

    /**
     * 创建编码器并配置，同时创建输入 Surface。
     *
     * @param recordStartTimeNs 录制起点（纳秒），用于将帧 PTS（μs）转为"相对录制起点"的时间轴
     */
    public boolean prepare(int width, int height, int frameRate, int bitRate, long recordStartTimeNs) {
        GalaLogManager.i("GalaRecord", "VideoEncoder prepare, " + width + "x" + height
                + ", frameRate: " + frameRate + ", bitRate: " + bitRate);
        // Converts nanoseconds to the codec's microsecond timeline; for example 5_000_000_000 ns
        // becomes 5_000_000 µs.
        this.startUs = recordStartTimeNs / 1000L;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // With the Surface color format, input arrives through the Surface rather than input
        // buffers, and MediaCodec requires createInputSurface after configure and before start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // 每 1 秒生成一个关键帧
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            return true;
        } catch (Exception e) {
            GalaLogManager.e(e);
            // Clears the partly built codec and Surface, so a later start sees a null codec and
            // returns false.
            releaseCodec();
            return false;
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public boolean start() {
        if (codec == null) {
            return false;
        }
        try {
            codec.start();
        } catch (Exception e) {
            GalaLogManager.e(e);
            return false;
        }
        // The drain thread is created only after codec.start succeeded, so drainLoop always begins
        // on a running codec.
        drainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drainLoop();
            }
        }, "GalaRecord-VideoDrain");
        drainThread.start();
        GalaLogManager.i("GalaRecord", "VideoEncoder 已启动");
        return true;
    }

    /**
     * 通知编码器没有更多输入，并等待 drain 线程结束。
     * <p>
     * 仅当 drain 线程确已结束时才释放编码器，否则放弃释放，以避免与 drain 线程并发访问编码器。
     * </p>
     */
    public void stop() {
        GalaLogManager.i("GalaRecord", "VideoEncoder stop");
        // The start time is written before the volatile stopping flag, so a drain thread that
        // reads stopping as true also sees this timestamp.
        stopStartedNs = System.nanoTime();
        stopping = true;
        if (codec != null) {
            try {
                // Makes the encoder emit a buffer flagged END_OF_STREAM, which ends drainLoop. If
                // this throws, stop still joins and relies on the drain loop's own 3 s timeout.
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                GalaLogManager.e(e);
            }
        }
        boolean codecReleasedSafely = true;
        if (drainThread != null) {
            try {
                // The drain loop gives up 3 s after stop began, so it normally finishes inside
                // this 5 s join.
                drainThread.join(JOIN_TIMEOUT_MS);
                codecReleasedSafely = !drainThread.isAlive();
                if (!codecReleasedSafely) {
                    GalaLogManager.e(
                            "GalaRecord",
                            "VideoEncoder drain 线程未能结束，放弃释放编码器以避免与其并发访问", null);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and treats the thread as still running, so the codec
                // is not released under it.
                Thread.currentThread().interrupt();
                codecReleasedSafely = false;
            }
            // Cleared even when the thread is still alive, so a second stop does not join it
            // again.
            drainThread = null;
        }
        // 仅在 drain 线程已结束时释放编码器
        if (codecReleasedSafely) {
            releaseCodec();
        }
    }

    /**
     * Runs on the drain thread. It returns on end of stream, on a codec or muxer exception, on a
     * failed addTrack, or on the post-stop timeout. No exit path releases the codec, because that
     * is left to stop.
     */
    private void drainLoop() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int index;
            try {
                index = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            } catch (Exception e) {
                GalaLogManager.e(e);
                notifyError("视频编码异常");
                return;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // The timeout applies only while stopping. Before stop, empty polls loop
                // indefinitely. After stop, the loop quits once more than 3_000_000_000 ns have
                // passed since stopStartedNs.
                if (stopping && System.nanoTime() - stopStartedNs > DRAIN_TIMEOUT_MS * 1_000_000L) {
                    GalaLogManager.w("GalaRecord", "VideoEncoder 等待 EOS 超时，强制结束收尾");
                    return;
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format holds the codec-specific data, which is why config buffers are
                // not written later. A negative track index is reported as a failure.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                if (trackIndex < 0) {
                    notifyError("视频轨道创建失败");
                    return;
                }
                continue;
            }
            // Any other negative status code carries no data and is skipped.
            if (index < 0) {
                continue;
            }

            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // codec config 数据已随 addTrack 的输出格式提供，这里不再写入
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && outputBuffer != null) {
                    bufferInfo.presentationTimeUs = normalizePts(bufferInfo.presentationTimeUs);
                    muxer.writeSample(trackIndex, outputBuffer, bufferInfo);
                }
                // The buffer is returned to the codec whether or not it was written, so the codec
                // can reuse it for later output.
                codec.releaseOutputBuffer(index, false);
            } catch (Exception e) {
                GalaLogManager.e(e);
                notifyError("视频编码异常");
                return;
            }

            // End of stream is checked after the buffer was written and released, so the final
            // buffer's data still reaches the muxer.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                GalaLogManager.i("GalaRecord", "VideoEncoder 收到 EOS，编码结束");
                return;
            }
        }
    }

    /**
     * 将帧 PTS（μs）转换为相对录制起点的 PTS。
     * 若首帧 PTS 与录制起点相差超过阈值（非同源时钟），则改用首视频帧作为基准。
     */
    private long normalizePts(long rawPtsUs) {
        // The offset is fixed once, from the first written sample, and every later sample
        // subtracts the same value. For example, with startUs=1_000_000 and raw=1_020_000, the 20
        // ms difference is within 10 s, so the offset is startUs and the PTS becomes 20_000. If
        // raw is 50_000_000_000, the offset becomes raw and the first PTS is 0.
        if (ptsOffsetUs == PTS_OFFSET_UNSET) {
            long diff = rawPtsUs - startUs;
            GalaLogManager.i("GalaRecord", "视频首帧 PTS：raw=" + rawPtsUs + "us, 起点=" + startUs
                    + "us, 差值=" + (diff / 1000) + "ms");
            if (Math.abs(diff) > CLOCK_MISMATCH_THRESHOLD_US) {
                // 两者非同源：取首视频帧为基准
                ptsOffsetUs = rawPtsUs;
                GalaLogManager.w(
                        "GalaRecord",
                        "视频帧时间戳与录制起点非同源时钟，改用首帧为基准，音画可能存在小幅偏移");
            } else {
                ptsOffsetUs = startUs;
            }
        }
        long ptsUs = rawPtsUs - ptsOffsetUs;
        // Samples earlier than the chosen base are clamped to 0 rather than given a negative
        // timestamp.
        return ptsUs < 0 ? 0 : ptsUs;
    }

    /**
     * 向上层回报异常。停止阶段产生的异常不再回报。
     */
    private void notifyError(String message) {
        // Failures while stopping, such as exceptions from a codec being torn down, are only
        // logged and never reach the listener.
        if (stopping) {
            return;
        }
        if (onErrorListener != null) {
            onErrorListener.onError(message);
        }
    }

    /**
     * Stop and release each have their own try block, so release still runs if stop throws. The
     * fields are nulled, so repeated calls do nothing.
     */
    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                GalaLogManager.e(e);
            }
            try {
                codec.release();
            } catch (Exception e) {
                GalaLogManager.e(e);
            }
            codec = null;
        }
        if (inputSurface != null) {
            try {
                inputSurface.release();
            } catch (Exception e) {
                GalaLogManager.e(e);
            }
            inputSurface = null;
        }
    }
}
