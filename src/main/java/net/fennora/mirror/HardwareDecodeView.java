/*
 * Shows a mirrored H.264 stream by decoding it in hardware onto this SurfaceView. start creates a
 * StreamPlayer that fills the shared frameQueue; when the player reports it has started, run
 * begins on its own thread and polls that queue. A type-1 frame carries SPS and PPS: run reads the
 * video size from it, resizes the view on the UI thread, creates and configures a MediaCodec on
 * the view's surface if none exists, and queues the config data. Other frames are converted from
 * length-prefixed NAL units to start codes and queued as input. A second thread, outputRunnable,
 * renders output buffers and counts fps, and the stopRequested flag ends both loops.
 */
package net.fennora.mirror;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.util.Logger;
import net.fennora.video.SpsInfo;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HardwareDecodeView extends SurfaceView implements Runnable
{
	protected Context context;
	protected SurfaceHolder surfaceHolder;
	Thread decodeThread;
	StreamPlayer decoder;
    Logger log = new Logger("MirrorDecode");

    /**
     * Handed to StreamPlayer in start and polled by run; whatever is left is released in run's
     * finally block.
     */
    Queue<Frame> frameQueue = new ConcurrentLinkedQueue<Frame>();
    Surface surface;
    MediaCodec codec;

	int frameCount = 0;
    long lastFpsTime;
    long fps;
    volatile boolean stopRequested = false;
	int videoWidth = -1;
	int videoHeight = -1;
	private boolean landscape = false;
	/**
	 * When set, the next config frame tears down the current codec and builds a new one, as it
	 * does when no codec exists yet.
	 */
	boolean needReset = false;
	/**
	 * True whenever no output thread is draining the codec; the codec rebuild in run waits on it
	 * before releasing the old codec.
	 */
	private volatile boolean decoderDone = false;

	public HardwareDecodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		surfaceHolder = this.getHolder();
		surface = surfaceHolder.getSurface();
	}

	/**
	 * Returns the first entry in MediaCodecList order whose supported types match mime, ignoring
	 * case, or null when none matches.
	 */
	private MediaCodecInfo findCodec(String mime)
    {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    private void startDecodeThread() {
        stopRequested = false;
        decodeThread = new Thread(this);
        decodeThread.start();
    }

	/**
	 * Called once per rendered frame; every 30 frames fps becomes 30000 divided by the elapsed
	 * milliseconds, so 30 frames over 1000 ms gives fps 30. The first call only stamps
	 * lastFpsTime.
	 */
	private void updateFps()
	{
		frameCount++;
        if (lastFpsTime==0) { lastFpsTime = System.currentTimeMillis(); }
        if (frameCount == 30)
        {
            long now = System.currentTimeMillis();
            fps = (30000 / (now - lastFpsTime));
            lastFpsTime = now;
            frameCount = 0;
		}
	}

	/**
	 * Returns the first YUV420 format, among the five listed, that the AVC codec found by
	 * findCodec reports; 0 if it reports none of them, and -1 if no codec is found or reading its
	 * capabilities throws.
	 */
	private int getColorIndex() {
		int mcc;
		MediaCodecInfo ci = findCodec("video/avc");
		if (ci != null) {
			try {
				int colorIndex = 0;
				MediaCodecInfo.CodecCapabilities cc = ci.getCapabilitiesForType("video/avc");
				// The loop exits at the first match because colorIndex is no longer 0.
				for (int i = 0; i < cc.colorFormats.length && colorIndex == 0; i++) {
					switch (cc.colorFormats[i]) {
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
						case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
							colorIndex = cc.colorFormats[i];
							break;
						default:
							break;
					}
				}
				mcc = colorIndex;
				log.debug("Using color format " + mcc);
			} catch (Throwable t) {
				log.debug("get colorFormat fail :" + t.getMessage());
				mcc = -1;
			}
		} else {
			mcc = -1;
		}
		return mcc;
	}

	private void setH264Queue(Queue<Frame> queue) {
		frameQueue = queue;
	}

	public void stop() {
		stopRequested = true;
        if(decoder != null)
            decoder.stop();
	}

	/**
	 * Stops any previous player before creating a new one, so only one StreamPlayer feeds
	 * frameQueue at a time. width and height become both the codec format size and the display box
	 * used for letterboxing.
	 */
	public void start(String ip, int width, int height) {
		if(decoder != null)
			decoder.stop();
		decoder = new StreamPlayer(ip, frameQueue, new StreamPlayer.StateListener() {
			@Override
			public void onStarted() {
                // Passes the view's own queue back, so run polls the same queue the new player was
                // given.
                HardwareDecodeView.this.setH264Queue(frameQueue);
                startDecodeThread();
			}

			@Override
			public void onStopped() {
                // The player's stop callback ends the decode loops through the same flag as an
                // external stop.
                HardwareDecodeView.this.stop();
			}
		});
		videoWidth = width;
		videoHeight = height;
		decoder.start(videoWidth, videoHeight);
	}

	public boolean isLandscape() {
		return landscape;
	}

	public long getDataSpeed() {
        if(decoder != null)
            return decoder.getDataSpeed();
		return 0;
	}

    public long getFps() {
        return fps;
    }

    @Override
	public void run() {
		final StreamPlayer player = decoder;
		// The surface may not be ready yet when the player starts, so the holder's surface is
		// fetched again every 50 ms until it is valid or the view is stopped.
		while(!this.surface.isValid() && !stopRequested) {
			log.debug(" Wait for surface valid! ");
            try {
                surface = surfaceHolder.getSurface();
                Thread.sleep(50);
            } catch(Exception e) {
            }
		}
        log.info("MediaCodec Thread Start !!=====================");
        long presentationTimeUs = 0;
        int sdk = Build.VERSION.SDK_INT;
        // The 4-byte H.264 Annex B start code, written in front of SPS, PPS and every NAL unit.
        byte[] codecsdata1 = new byte[] { 0, 0, 0, 1 };
        ByteBuffer[] codecInputBuffers = null;

		int mcc = getColorIndex();
		MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", videoWidth,videoHeight);
		// Only a positive value from getColorIndex is used; 0 or -1 falls back to
		// COLOR_FormatSurface.
		if (mcc > 0) {
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mcc);
		} else {
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		}
		// No output thread exists yet, so the first rebuild in the config branch does not wait.
		decoderDone = true;
		codec = null;
        try {
            while(!stopRequested)
            {
                Frame frame = frameQueue.poll();

                // An empty queue is polled again every 10 ms until stop is requested.
                if(frame == null)
                {
                    try
                    {
                        Thread.sleep(10);
                    } catch (Exception ee) {
                    }
                    continue;
                }
                int size = frame.getSize();
                byte[] buffer = frame.getData();
                ByteBuffer vidReadBuffer = ByteBuffer.wrap(buffer,0, size);
                vidReadBuffer.order(ByteOrder.BIG_ENDIAN);
                vidReadBuffer.position(0);
                if (frame.getType() == 1)
                {
                    // Codec config frame: SPS and PPS, each preceded by a 16-bit length
                    if (size < 8) {
                        log.debug("Invalid codec config frame size: " + size);
                        frame.release();
                        continue;
                    }
                    // Layout is 6 header bytes, a big-endian 16-bit SPS length, the SPS, one
                    // skipped byte, a 16-bit PPS length, then the PPS; masking with 0xFFFF reads
                    // the lengths as unsigned.
                    vidReadBuffer.position(6);
                    int spslength = vidReadBuffer.getShort() & 0xFFFF;
                    // Three bytes must remain after the SPS, for the skipped byte and the PPS
                    // length. For example, with size 30 the position after the length is 8, so 22
                    // bytes remain and spslength may be at most 19.
                    if (spslength < 1 || spslength > vidReadBuffer.remaining() - 3) {
                        log.debug("Invalid SPS length: " + spslength);
                        frame.release();
                        continue;
                    }
                    byte[] sps = new byte[spslength];
                    vidReadBuffer.get(sps);
                    vidReadBuffer.get();
                    int ppslength = vidReadBuffer.getShort() & 0xFFFF;
                    if (ppslength > vidReadBuffer.remaining()) {
                        log.debug("Invalid PPS length: " + ppslength);
                        frame.release();
                        continue;
                    }
                    byte[] pps = new byte[ppslength];
                    vidReadBuffer.get(pps);
                    frame.release();
                    SpsInfo spsinfo=new SpsInfo();
                    // SpsInfo gets the SPS without its first byte; the full sps array is still
                    // what the codec receives.
                    spsinfo.data = new byte[sps.length - 1];
                    System.arraycopy(sps, 1, spsinfo.data, 0, sps.length-1);
                    spsinfo.bitPos = 8;
                    final Point videoSize = spsinfo.parseDimensions(spsinfo);
					log.info(" Dump Size : ("+videoSize.x+"*"+videoSize.y+")");
					// landscape is true only when the decoded width is strictly greater than the
					// height, so a square picture counts as portrait.
					if(videoSize.x > videoSize.y) {
						landscape = true;
					} else {
                        landscape = false;
                    }
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
                                    // Fit the video into the display area keeping its aspect ratio, centered
                                    double vRatio = videoSize.x * 1.0 / videoSize.y;
                                    double dsRatio = videoWidth * 1.0 / videoHeight;
                                    int showWidth;
                                    int showHeight;
                                    // For a 1280x720 box and 1080x1920 video, vRatio 0.5625 is
                                    // below dsRatio 1.78, so height stays 720 and width becomes
                                    // 405.
                                    if(vRatio >= dsRatio) {
                                        showWidth = videoWidth;
                                        showHeight = (int)(videoWidth / vRatio);
                                    } else {
                                        showHeight = videoHeight;
                                        showWidth = (int)(videoHeight * vRatio);
                                    }
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
											showWidth,
											showHeight
									);
                                    // The right and bottom margins take whatever is left, so an
                                    // odd gap puts the extra pixel there: (1280-405)/2 gives left
                                    // 437 and right 438.
                                    int left = (videoWidth-showWidth)/2;
                                    int right = videoWidth - showWidth - left;
                                    int top = (videoHeight-showHeight)/2;
                                    int bottom = videoHeight - showHeight - top;
                                    params.setMargins(left,top,right,bottom);
									setLayoutParams(params);
									HardwareDecodeView.this.invalidate();

									log.info(" Resize completed!!================================"+showWidth+"*"+showHeight);
								}
							});
                    // Pauses 350 ms after posting the resize, before any codec is created or fed.
                    Thread.sleep(350);
                    log.info(" Start Mirror!!================================");

                        // Setting stopRequested ends the current output thread, which sets
                        // decoderDone; only then is the old codec stopped and released and the
                        // flag cleared so decoding can go on.
                        if (needReset || codec == null) {
                            stopRequested = true;
                            while (!decoderDone) {
                                log.debug("DecodeThread running");
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e){}
                            }
                            if (codec != null) {
                                log.debug("release decoder begin~~~");
                                codec.stop();
                                codec.release();
                                codec = null;
                                log.debug("release decoder end~~~");
                            }
                            stopRequested = false;
                            log.debug("start decoder begin~~~");
                            codec = MediaCodec.createDecoderByType("video/avc");
                            // On SDK 18 and later, a codec whose name contains the checked
                            // substring is always given COLOR_FormatSurface, whatever
                            // getColorIndex chose.
                            if (sdk >= 18) {
                                if ((codec != null) && (codec.getName().contains("qcom"))) {
                                    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                                }
                            }

                            // If stop is requested while the surface is still invalid, run returns
                            // here, and the finally block releases the freshly created codec.
                            while (!this.surface.isValid()) {
                                log.debug(" Wait for surface valid! ");
                                if (stopRequested) {
                                    return;
                                }
                                try {
                                    surface = surfaceHolder.getSurface();
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                }
                            }
                            codec.configure(videoFormat, surface, null, 0);
                            codec.start();
                            // A new output thread is started for each codec built, and it sets
                            // decoderDone false as it begins.
                            Thread outputThread = new Thread(outputRunnable);
                            outputThread.start();
                            log.debug("start decoder end~~~");
                        }
                        // Input buffers are fetched again after every config frame; data frames
                        // use this array, so they assume a config frame has already created the
                        // codec.
                        codecInputBuffers = codec.getInputBuffers();

                    // Waits up to 100 ms per try for an input buffer, then queues start code, SPS,
                    // start code and PPS with the CODEC_CONFIG flag and time 0.
                    while (!stopRequested) {
                        int index = codec.dequeueInputBuffer(100000);
                        if (index < 0) {
                            continue;
                        }
                        codecInputBuffers[index].clear();
                        codecInputBuffers[index].put(codecsdata1);
                        codecInputBuffers[index].put(sps);
                        codecInputBuffers[index].put(codecsdata1);
                        codecInputBuffers[index].put(pps);
                        codecInputBuffers[index].rewind();
                        codec.queueInputBuffer(index, 0, codecsdata1.length + sps.length + codecsdata1.length + pps.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        log.debug(" Set BUFFER_FLAG_CODEC_CONFIG !============================");
                        break;
                    }

                }
                else
                {
                    // Keeps retrying for an input buffer until one is free or stop is requested;
                    // the NAL rewrite below runs only once, after a buffer is obtained.
                    while (!stopRequested) {
                        int inputBufIndex = codec.dequeueInputBuffer(100000);
                        if (inputBufIndex >= 0) {
                            // Replace each 4-byte NAL length prefix with an Annex B start code
                            for(int i = 0; i < size - 4; i = vidReadBuffer.position())
                            {
                                // Reads the 4-byte big-endian length, steps back over it, writes
                                // the start code in its place and jumps past the NAL. For size 20
                                // holding [len 8][8 bytes][len 4][4 bytes], the position goes 12
                                // then 20, and 20 is not below 16, so the loop ends.
                                int nalLength = vidReadBuffer.getInt();
                                if(nalLength == 0)
                                    break;
                                // A zero or out-of-range length stops the rewrite, and the frame
                                // is still queued with whatever was converted so far.
                                if(nalLength < 0 || nalLength > vidReadBuffer.remaining()) {
                                    log.debug("Invalid NAL length: " + nalLength);
                                    break;
                                }
                                vidReadBuffer.position(vidReadBuffer.position() - 4);
                                vidReadBuffer.put(codecsdata1);
                                vidReadBuffer.position(nalLength + vidReadBuffer.position());
                            }
                            // Presentation times are a simple frame counter starting at 1, not
                            // timestamps taken from the stream.
                            presentationTimeUs++;
                            // buffer was edited in place through vidReadBuffer, so the converted
                            // bytes are copied here; the frame is released once its bytes are
                            // queued.
                            codecInputBuffers[inputBufIndex].put(buffer, 0, size);
                            codecInputBuffers[inputBufIndex].rewind();
                            codec.queueInputBuffer(inputBufIndex, 0, size, presentationTimeUs, 0);
                            break;
                        }
                    }
                    frame.release();
                }
            }
        } catch (Exception e) {
            log.debug("runMediaCodec error:" + e.getMessage());
            // A newer start has its own player and decode thread, which this failure leaves running.
            if (player == decoder) {
                stop();
            }
        } finally {
			// stop and release are each wrapped separately so that a failing stop still lets
			// release run.
			if (codec != null) {
				try {
					codec.stop();
				}catch(Exception e) {
					log.debug(" Decoder Error :"+e.toString()+" "+e.getMessage());
				}
				try {
					codec.release();
				}catch(Exception e) {
					log.debug(" Decoder Error :"+e.toString()+" "+e.getMessage());
				}
                log.info("Release Decoder ");
			}
            if (frameQueue != null) {
                // Drains under the queue's lock, releasing every leftover frame so none stay held
                // after decoding ends.
                synchronized (frameQueue) {
                    while (!frameQueue.isEmpty()) {
                        Frame frame = null;
                        try {
                            frame = frameQueue.poll();
                        } catch (Exception e) {
                            log.debug("clear m_queue fail :" + e.getMessage());
                        }

                        if (frame != null) {
                            frame.release();
                        }
                    }
                }
            }
		}
	}

	/**
	 * Runs on its own thread for each codec that run configures, ending when stopRequested is set
	 * or the codec is null.
	 */
	Runnable outputRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			decoderDone = false;
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			try
			{
                while(!stopRequested) {
					if (codec == null)
						return;
					// Waits up to 10 ms; negative indexes such as try-again or format changes are
					// ignored, and the loop simply polls again.
					int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                    if (outputIndex >= 0) {
                        // Passing true renders the buffer to the configured surface, and only
                        // rendered buffers count toward fps.
                        codec.releaseOutputBuffer(outputIndex, true);
                        updateFps();
                    }
                }
            } catch (Exception e) {
                log.debug("DecoderThread! Error: " + e.toString() + " " + e.getMessage());
            }
            // Also reached after an exception, so the rebuild in run never waits forever on a
            // thread that died.
            decoderDone = true;
		}
	};
}
