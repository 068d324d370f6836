/*
 * Wraps one MP4 MediaMuxer that several encoders share. Each encoder adds its track, and the muxer
 * starts once the number of added tracks reaches the count given at construction. Samples are
 * written only after that. All three methods are synchronized on the wrapper, so track adds,
 * writes and stop calls from different encoder threads never interleave.
 */
package com.rendario.galarecord.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaMuxer (MP4) shared by the encoders: it starts once all trackCount tracks are added, and
 * drops samples until then.
 */
public class MuxerWrapper {
    private final MediaMuxer muxer;
    private final int trackCount;
    private int addedTracks;
    private boolean started;

    public MuxerWrapper(String outputPath, int trackCount) throws IOException {
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.trackCount = trackCount;
    }

    // -1 on failure
    public synchronized int addTrack(MediaFormat format) {
        try {
            int track = muxer.addTrack(format);
            // With trackCount 2, the first call only registers its track and the second call
            // starts the muxer.
            if (++addedTracks == trackCount) {
                muxer.start();
                started = true;
            }
            return track;
        } catch (Exception e) {
            GalaLogManager.e(e);
            return -1;
        }
    }

    public synchronized void writeSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, buffer, info);
        }
    }

    public synchronized void stop() {
        try {
            // MediaMuxer.stop throws when the muxer was never started, so it is called only after
            // a start.
            if (started) {
                muxer.stop();
            }
        } catch (Exception e) {
            GalaLogManager.e(e);
        }
        started = false;
        // The muxer is released even when stop failed, so the wrapper cannot be used again after
        // this.
        muxer.release();
    }
}
