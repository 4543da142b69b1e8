/*
 * Shows a remote screen stream by receiving H.264 packets on a background thread and decoding them
 * onto this view's surface. When the surface is created, a receive thread configures the shared
 * frameBuffer connection, builds a MediaCodec bound to the surface and starts a decode thread.
 * Received packets are copied into frames and passed to the decoder through a two-slot blocking
 * queue. The decode thread fills codec input buffers, while a nested draw thread renders output
 * buffers to the surface and recomputes fit-to-view scaling when the output format changes.
 * Destroying the surface stops the threads, recycles leftover frames and releases the codec and
 * frameBuffer.
 */
package net.fennora.dualscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import custom.impl.ScreenSize;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fennora.ShellUtils;
import net.fennora.AppConfig;
import net.fennora.buffer.FrameBuffer;
import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.util.DeviceUtils;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;

public class StreamSurfaceView extends BaseSurfaceView {
	boolean isIOSPhone;
	Logger logger = new Logger("StreamView");
	private StreamGetThread getThread;
	/**
	 * Shared by the receive, decode and draw threads; it is replaced only by initCodec and cleared
	 * by release.
	 */
	private MediaCodec codec = null;
	/**
	 * Capacity 2 makes queue.put in the receive thread block once the decoder is two frames
	 * behind, so a slow decoder throttles network reads rather than dropping frames.
	 */
	private LinkedBlockingQueue<Frame> frameQueue = new LinkedBlockingQueue<FrameBuffer.Frame>(2);
	private StreamDecodeThread decodeThread;
	/**
	 * Reset to false when receiving starts and after each IO error, and set true on the first
	 * non-empty packet, so listener.onPrepare fires once per connection or reconnection.
	 */
	public boolean prepared = false;
	/**
	 * Captured at construction; surfaceCreated replaces it with the holder it is given before
	 * createCodec polls it.
	 */
	private SurfaceHolder holder = getHolder();

	public StreamSurfaceView(Context context) {
		super(context, null, 0);
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
	}

	public StreamSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
	}

	public StreamSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private MediaCodec createCodec(ByteBuffer... csds) {
		MediaCodec codec = null;
		if (AppConfig.androidDecodeName.equals("NULL") == false) {
			try {
				codec = MediaCodec.createByCodecName(AppConfig.androidDecodeName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				codec = MediaCodec.createDecoderByType("video/avc");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		MediaFormat format = MediaFormat.createVideoFormat("video/avc",
				frameBuffer.getVideoWidth(), frameBuffer.getVideoHeight());

		// initCodec passes no arguments, so csds is an empty array and no csd-N keys are set;
		// given buffers become csd-0, csd-1 and so on in argument order.
		if (csds != null) {
			for (int i = 0; i < csds.length; i++) {
				format.setByteBuffer("csd-" + i, csds[i]);
			}
		}
		// The maximum input size is the view area in bytes, for example a 1280x720 view gives
		// 921600, and every queued frame must fit into one input buffer of that size.
		int maxInputSize = frameBuffer.getViewWidth() * frameBuffer.getViewHeight();
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
		int colorFormat = 2130708361;
		// A configured value other than "NULL" is parsed as an integer and used directly; a
		// non-numeric value throws NumberFormatException out of createCodec.
		if (AppConfig.colorFormat.equals("NULL") == false) {
			format.setInteger("color-format", Integer.parseInt(AppConfig.colorFormat));
		} else {
			// switch on a fixed value: only the default branch runs
			switch (11203) {
			case 6:
				format.setInteger("color-format", 2130708361);
				break;
			case 41:
			case 4110:
			case 4113:
				colorFormat = 2141391873;
				format.setInteger("color-format", 2141391873);
				break;
			case 2015:
			case 2018:
			case 2020:
			case 11202:
			case 12401:
				break;
			case 8605:
			case 19103:
				colorFormat = 20;
				format.setInteger("color-format", 20);
				break;
			default:
				// A positive detected format is used; zero or a negative value falls back to the
				// same constant as case 6.
				int detectedFormat = DecoderUtils.getColorFormat();
				logger.info("colorFormat=" + detectedFormat);
				if (detectedFormat > 0) {
					format.setInteger("color-format", detectedFormat);
				} else {
					format.setInteger("color-format", 2130708361);
				}
			}
			logger.info("OMX_COLOR_FormatAndroidOpaque =" + colorFormat);
		}

		// wait until the surface is valid
		while (!holder.getSurface().isValid()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				logger.info("sleep InterruptedException : " + e.getMessage());
				if (codec != null) {
					codec.release();
				}
				throw new IllegalStateException("interrupted while waiting for surface");
			}
		}
		// Binding the output to the surface lets the draw thread render with
		// releaseOutputBuffer(index, true) without copying any pixels.
		codec.configure(format, holder.getSurface(), null, 0);
		codec.setVideoScalingMode(android.media.MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		codec.start();
		return codec;
	}

	/**
	 * Each thread's overridden interrupt sets its stopped flag first; join waits at most one
	 * second, so a thread inside receive(5000) may still be running after its field is nulled.
	 */
	private synchronized void stopThreads() {
		if (getThread != null) {
			getThread.interrupt();
			try {
				getThread.join(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			getThread = null;
		}
		if (decodeThread != null) {
			decodeThread.interrupt();
			try {
				decodeThread.join(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			decodeThread = null;
		}
	}

	public void setIsIOSPhone(boolean isIOSPhone) {
		this.isIOSPhone = isIOSPhone;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	@Override
	public void startStream() {
		if (decodeThread != null && decodeThread.isAlive()) {
			decodeThread.interrupt();
		}
		if (getThread != null && getThread.isAlive()) {
			getThread.interrupt();
			try {
				getThread.join(1000);
			} catch (InterruptedException e1) {
			}

		}
		getThread = new StreamGetThread(frameQueue);
		getThread.setName("StreamGetThread");
		getThread.start();
	}

	@Override
	public synchronized void stopDrawing() {
		destroyDrawingCache();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void release() {
		stopThreads();
		if (frameQueue != null) {
			Frame frame = null;
			// Polls until the queue is empty, recycling every frame the decoder never consumed.
			for (;;) {
				frame = frameQueue.poll();
				if (frame != null) {
					frame.recycle();
					frame = null;
				} else {
					break;
				}
			}
		}
		if (codec != null) {
			try{
				codec.stop();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			codec.release();
			codec = null;
		}
		if (frameBuffer != null) {
			frameBuffer.release();
		}
	}

	@Override
	public long getDataSpeed() {
		return dataSpeed;
	}

	@Override
	public long getFPSInfo() {
		return fpsInfo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	private class StreamGetThread extends Thread {
		private LinkedBlockingQueue<Frame> queue;
		BufferedOutputStream outStream = null;
		boolean stopped = false;
		/**
		 * onSizeChanged returns early when the request matches the current view size; otherwise
		 * the layout change is posted so it runs on the UI thread.
		 */
		StreamController.StreamCallback callback = new StreamController.StreamCallback() {
			@Override
			public void onDisconnect() {
				logger.d("onDisconnect ...");
			}

			@Override
			public void onConfigFail(int status) {
				if (listener != null) {
					listener.onConfigFail(status);
				}
			}

			@Override
			public void onSizeChanged(int reqWidth, int reqHeight) {
				if (reqWidth == frameBuffer.getViewWidth()
						&& reqHeight == frameBuffer.getViewHeight()) {
					return;
				}
				post(new Runnable() {

					@Override
					public void run() {
						ViewGroup.LayoutParams params = getLayoutParams();
						Rect result = new Rect();
						boolean isLeftAndRightMargin = DeviceUtils3
								.computeRect(frameBuffer.getViewWidth(),
										frameBuffer.getViewHeight(), reqWidth, reqHeight,
										result);
						logger.d("rect:" + result
								+ ",isLeftAndRightMargin="
								+ isLeftAndRightMargin);
						// With side margins the view keeps its full height and takes the computed
						// rect's width; otherwise it keeps full width and takes the rect's height.
						if (isLeftAndRightMargin) {
							params.height = frameBuffer.getViewHeight();
							params.width = result.width();
						} else {
							params.width = frameBuffer.getViewWidth();
							params.height = result.height();
						}
						setLayoutParams(params);

					}
				});
			}

		};

		public StreamGetThread(
				LinkedBlockingQueue<Frame> queue) {
			this.queue = queue;
		}

		@Override
		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private boolean initCodec() {
			if (codec != null) {
				try {
					codec.stop();
					codec.release();
					codec = null;
					if (decodeThread != null) {
						decodeThread.interrupt();
						decodeThread = null;
					}
				} catch (Exception e) {
				}
			}
			boolean result = false;
			try {
				codec = createCodec();
				result = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				logger.d("create MediaCodec failed!");
			}
			return result;
		}

		@Override
		public void run() {
			frameBuffer.setStreamType(2);
			int retryTimes = 0;
			boolean isRemote = false;
			// Any host other than loopback counts as remote, and only local connections run device
			// checks after a failed config.
			if (!"127.0.0.1".equals(AppConfig.phoneIp)) {
				isRemote = true;
			}
			// Sized to the requested width times height; createFrame copies each received packet
			// into a frame owned by this buffer, leaving frameBuffer's receive buffer free for the
			// next read.
			FrameBuffer streamBuffer = new FrameBuffer(
					ScreenSize.getReqWidth() * ScreenSize.getReqHeight());
			int failCount = 0;
			while (!stopped) {
				boolean isSuccess = frameBuffer.config(isIOSPhone,
						AppConfig.phoneIp, AppConfig.serverPort, AppConfig.clientPort,
						1, ScreenSize.getReqWidth(), ScreenSize.getReqHeight(),isRemote,
						callback);
				if (isSuccess) {
					if (initCodec()) {
						logger.d("init MediaDecoder success..");
						break;
					} else {
						logger.d("init MediaDecoder fail...continue while loop");
					}
				} else {
					failCount++;
					logger.d("config StreamSurfaceView fail."+failCount);
					// For a local connection the device listing decides: "device" prepares the
					// device and resets frameBuffer, "device[aoa]" only prepares it, and anything
					// else reports onBreak and ends the thread without starting the decoder.
					if(isRemote==false)
					{
						StringBuilder devicesbuilder = new StringBuilder();
						StringBuilder formatErrordevicesbuilder = new StringBuilder();
						boolean reset = false;
						if (AppConfig.connectMode == 0) {
							ShellUtils.exec(ShellCommands.CHECK_DEVICE);
						}
						DeviceUtils3.getAdbDevice(devicesbuilder,
								formatErrordevicesbuilder);
						if (devicesbuilder.length() > 0
								&& "device".equals(formatErrordevicesbuilder
										.toString())) {
							DeviceUtils.prepareDevice();
							frameBuffer.reset();
							reset = true;
						} else if (devicesbuilder.length() > 0
								&& "device[aoa]".equals(formatErrordevicesbuilder
										.toString())) {
							DeviceUtils.prepareDevice();
							reset = true;
						}
						if (reset == false) {
							if (listener != null) {
								listener.onBreak();
							}
							return;
						}
					}
					
					// failCount grows only on config failures, so onBreak fires on every second
					// consecutive one, about two seconds apart, while the loop keeps retrying.
					if(failCount==2)
					{
						if (listener != null) {
							listener.onBreak();
						}
						failCount=0;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt here comes from interrupt(), which has already set stopped,
						// so continue ends the loop.
						continue;
					}
				}
			}
			// Also reached when stopped ends the connect loop; if codec is null then the decode
			// thread exits at once.
			decodeThread = new StreamDecodeThread(frameQueue);
			decodeThread.setName("StreamDecodeThread");
			decodeThread.start();

			logger.d("start receive data");
			int size = 0;
			prepared = false;
			// In mode 0 frameBuffer is flushed before receiving, after every receive and after a
			// reconnect.
			boolean bNeedFlush = (frameBuffer.mode == 0);
			if (bNeedFlush) {
				try {
					frameBuffer.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			while (true) {
				if (stopped) {
					DeviceUtils.releaseDevice();
					logger.d("Quit StreamView");
					break;
				}
				try {
					long time11=System.currentTimeMillis();
					// receive waits up to 5000 ms; 0 means nothing yet and the loop retries, and a
					// negative size is turned into an IOException to take the reconnect path.
					size = frameBuffer.receive(5000);
					if (bNeedFlush) {
						frameBuffer.flush();
					}
					if (size == 0) {
						continue;
					} else if (size < 0) {
						logger.d("receive data size error! size=" + size);
						throw new IOException("receive data size error");
					}
					// the first received packet means the connection is up
					if (!prepared) {
						if (listener != null) {
							listener.onPrepare();
						}
						prepared = true;
					}
					Frame buffer = streamBuffer.createFrame(frameBuffer.getBuffer(), size,
							0);

					// A null frame from createFrame is treated like a receive error.
					if (buffer != null) {
						long time=System.currentTimeMillis();
						try {
							// Blocks while the queue holds two frames; if interrupted, the frame
							// is recycled instead of queued.
							queue.put(buffer);
						} catch (InterruptedException e) {
							e.printStackTrace();
							buffer.recycle();
						}
					} else {
						logger.d("size is not valid");
						throw new IOException("size is not valid");
					}
				} catch (IOException e) {
					e.printStackTrace();
					prepared = false;
					if (listener != null) {
						listener.onReconnect();
					}
					dataSpeed = 0;
					boolean success = false;
					retryTimes = 0;
					while (retryTimes < 1) {
						if (stopped) {
							break;
						}
						if (!frameBuffer.reconnect()) {
							retryTimes++;
						} else {
							success = true;
							if (bNeedFlush) {
								try {
									frameBuffer.flush();
								} catch (IOException e3) {
									e3.printStackTrace();
								}
							}
							break;
						}
					}
					if (stopped) {
						break;
					}
					if (!success) {
						if (listener != null) {
							listener.onBreak();
						}
						break;
					}
				}
			}
		}
	}

	@TargetApi(16)
	private class StreamDecodeThread extends Thread {
		Queue<Frame> queue;
		boolean stopped = false;

		StreamDecodeThread(Queue<Frame> queue) {
			this.queue = queue;
		}

		@Override
		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		@Override
		public void run() {

			try {
				if (codec == null) {
					stopped = true;
					logger.d("initMediaCodec failed,stop the decode thread.");
				} else {
					Frame frame = null;
					// Fetched once; indices returned by dequeueInputBuffer select a buffer from
					// this array.
					ByteBuffer[] inputBuffers = codec.getInputBuffers();
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					// Checks the outer stopped flag, so interrupting the decode thread also stops
					// rendering within one 10 ms dequeue; any exception ends the draw thread.
					Thread drawThread = new Thread() {
						@Override
						public void run() {
							MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
							while (!stopped) {
								try {
									long time1=System.currentTimeMillis();
									int outputBufferIndex = codec
											.dequeueOutputBuffer(info, 10000);
									if (outputBufferIndex >= 0) {
										codec.releaseOutputBuffer(
												outputBufferIndex, true);
										long time=System.currentTimeMillis();
									} else {
										if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
											logger.info(" INFO_OUTPUT_BUFFERS_CHANGED ... ");
										} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
											android.media.MediaFormat aformat = codec
													.getOutputFormat();
											int width = aformat
													.getInteger(android.media.MediaFormat.KEY_WIDTH);
											int height = aformat
													.getInteger(android.media.MediaFormat.KEY_HEIGHT);
											// Scale is the smaller of the two view-to-video
											// ratios. For a 1920x1200 view and 1280x720 video the
											// ratios are 1.5 and 1.667, so scale 1.5, destination
											// 1920x1080 and offsets 320 and 180.
											float scale = (float) frameBuffer
													.getViewWidth() / width;
											if (scale > ((float) frameBuffer
													.getViewHeight() / height)) {
												scale = (float) frameBuffer
														.getViewHeight() / height;
											}
											int destWidth = (int) (width * scale);
											int destHeight = (int) (height * scale);
											float offsetW = (destWidth - width) / 2.0f;
											float offsetH = (destHeight - height) / 2.0f;
											frameBuffer.setScale(scale, offsetW,
													offsetH);
											logger.info(" INFO_OUTPUT_FORMAT_CHANGED ...  width = "
													+ width
													+ " height = "
													+ height);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
							}
						};
					};
					drawThread.setName("StreamDrawThread");
					drawThread.start();
					while (!stopped) {
						long time=System.currentTimeMillis();
						// Waits 10 ms; a negative index loops back so stopped is checked again.
						int inputIndex = codec.dequeueInputBuffer(10000);
						if (inputIndex >= 0) {
							 ByteBuffer buffer =
							 inputBuffers[inputIndex];
							 buffer.clear();
							// Once an input buffer is held, the queue is polled every 10 ms until
							// a frame arrives or the thread is stopped.
							while (!stopped) {
								frame = queue.poll();
								if (frame == null) {
									try {
										Thread.sleep(10);
									} catch (Exception e) {
									}
								} else {
									break;
								}
							}
							if (frame != null) {
								int size = frame.getSize();
								buffer.put(frame.getData(), 0, size);
								// Every frame is queued with presentation time 0 and no flags.
								codec.queueInputBuffer(inputIndex, 0, size, 0,
										0);
								// The bytes are already copied into the codec's buffer, so the
								// frame can be recycled at once.
								frame.recycle();
								frame = null;
								long time1=System.currentTimeMillis();
							}
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHoldertemp) {
		// The holder is assigned before the thread starts so createCodec waits on and configures
		// this surface.
		holder = surfaceHoldertemp;
		getThread = new StreamGetThread(frameQueue);
		getThread.setName("StreamGetThread");
		getThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Tears down threads, codec and frameBuffer; a later surfaceCreated starts a new receive
		// thread.
		release();
	}
}
