/*
 * Shows a remote screen that arrives as a stream of compressed image frames, using a pipeline of
 * three threads. The receive thread connects through streamController and reads each frame's
 * length header and payload into pooled buffers from byteBufferQueue. The decode thread takes only
 * the newest buffer, decodes it into a Bitmap (reusing pooled bitmaps on API 11+) and hands it to
 * bitmapQueue. The draw thread scales each bitmap and draws it onto the surface. Both queues are
 * shared between threads and also serve as the monitors for wait/notifyAll handoff. Surface
 * creation starts the receiver, which builds the queues before it starts the other two threads;
 * surface destruction stops all three and closes the controller.
 */
package net.fennora.dualscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import callback.ConnectionListener;

import custom.impl.ScreenSize;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.fennora.AppConfig;
import net.fennora.ShellUtils;
import net.fennora.util.DeviceUtils;
import net.fennora.util.DeviceUtils3;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;

public class ImageSurfaceView extends BaseSurfaceView {
	private SurfaceHolder surfaceHolder;
	private Thread receiveThread;
	private Thread decodeThread;
	private Thread drawThread;

	Logger LOG = new Logger("ImageSurfaceView");

	/**
	 * The queues stay null until the receive thread has connected, because their sizes come from
	 * streamController's dimensions; release() checks for null for this reason.
	 */
	ByteBufferQueue byteBufferQueue = null;
	BitmapQueue bitmapQueue = null;

	public ImageSurfaceView(Context context) {
		super(context, null, 0);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	public ImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	public ImageSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * Each thread subclass overrides interrupt() to set its stopped flag, so its loop ends at the
	 * next check even though InterruptedException is swallowed. Nulling the fields means a later
	 * start builds fresh threads.
	 */
	private void stopThreads() {
		if (drawThread != null) {
			drawThread.interrupt();
			drawThread = null;
		}
		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
		if (receiveThread != null) {
			receiveThread.interrupt();
			receiveThread = null;
		}
	}

	@Override
	public void startReceive() {
		// Running threads are interrupted before they are replaced, so they leave their loops at
		// the next stopped check instead of running alongside the new ones.
		stopThreads();
		receiveThread = new DataReceiveThread();
		receiveThread.setName("ImageGetThread");
		receiveThread.start();
	}

	@Override
	public void release() {
		if (bitmapQueue != null) {
			bitmapQueue.clear();
		}
		if (byteBufferQueue != null) {
			byteBufferQueue.clear();
		}
		destroyDrawingCache();
	}

	public void stopPlayback() {
		stopThreads();
		if (streamController != null)
			streamController.close();
	}

	@Override
	public long getDataSpeed() {
		return dataSpeed;
	}

	@Override
	public long getFPSInfo() {
		return fps;
	}

	private class DrawThread extends Thread {
		boolean stopped = false;

		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		public void run() {
			Canvas canvas = null;
			// lockCanvas needs a valid surface, so this polls every 50 ms until the surface is
			// valid.
			while (!stopped && !surfaceHolder.getSurface().isValid()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Rect rect = new Rect();
			// The size of the last bitmap drawn; scale and target rect are recomputed only when a
			// frame's size differs from it.
			int lbw = 0, lbh = 0;
			while (!stopped) {
				Bitmap bm = null;
				long nt1 = System.currentTimeMillis();
				// Polling and waiting under the same lock that the decoder holds for offer plus
				// notifyAll means a frame offered between poll and wait cannot be missed.
				synchronized (bitmapQueue) {
					bm = bitmapQueue.poll();
					if (bm == null) {
						try {
							bitmapQueue.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// After a wakeup, including an interrupt, the loop re-checks stopped
						// before polling again.
						continue;
					}
				}
				if (bm.getWidth() != lbw || bm.getHeight() != lbh) {
					lbw = bm.getWidth();
					lbh = bm.getHeight();
					float scalew = 1.0f;
					// scale small frames up to fit the view, keeping aspect ratio
					if (bm.getWidth() < streamController.getWidth()
							&& bm.getHeight() < streamController.getHeight()) {
						float scx = (float) streamController.getWidth()
								/ bm.getWidth();
						float scy = (float) streamController.getHeight()
								/ bm.getHeight();
						// The smaller factor is used so both sides fit. For a 1280x720 view and a
						// 640x480 frame: scx 2.0, scy 1.5, so scale 1.5, giving 960x720 and rect
						// 160,0,1120,720. A frame that is not smaller on both axes keeps scale 1
						// and is centered at its own size.
						scalew = scx > scy ? scy : scx;
					}
					int dw = (int) (bm.getWidth() * scalew);
					int dh = (int) (bm.getHeight() * scalew);
					// Gets the factor plus half of the growth on each axis; for the example above,
					// 160 and 120.
					streamController.setScale(scalew,
							(dw - bm.getWidth()) / 2.0f,
							(dh - bm.getHeight()) / 2.0f);
					rect.left = (streamController.getWidth() - dw) / 2;
					rect.top = (streamController.getHeight() - dh) / 2;
					rect.right = rect.left + dw;
					rect.bottom = rect.top + dh;
					LOG.debug("getScaleType = " + scalew + "bm = "
							+ bm.getWidth() + "*" + bm.getHeight() + " rect = "
							+ rect.left + "*" + rect.top + "*" + rect.right
							+ "*" + rect.bottom);
				}
				try {
					canvas = surfaceHolder.lockCanvas();
					canvas.drawColor(Color.BLACK);
					// A null source rect draws the whole bitmap stretched into rect.
					canvas.drawBitmap(bm, null, rect, null);
				} catch (Exception e) {
					e.printStackTrace();
					LOG.debug("mSurfaceHolder canvas= " + canvas
							+ " getSurface isValid = "
							+ surfaceHolder.getSurface().isValid());
				} finally {
					// unlockCanvasAndPost runs only when lockCanvas returned a canvas.
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
					// On API 11+, mutable bitmaps go back to bitmapQueue to be reused as decode
					// targets; all others are recycled here.
					if (Build.VERSION.SDK_INT >= 11 && bm.isMutable()) {
						bitmapQueue.recycle(bm);
					} else {
						bm.recycle();
					}
				}
				long nt2 = System.currentTimeMillis();
			}
		}
	}

	private class DecodeThread extends Thread {
		boolean stopped = false;

		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		@Override
		public void run() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bm = null;
			ByteBuffer buf = null;
			while (!stopped) {
				synchronized (byteBufferQueue) {
					// drop stale frames, keep only the newest one
					while (byteBufferQueue.count() > 1) {
						ByteBuffer buf1 = byteBufferQueue.pop();
						if (buf1 != null) {
							buf1.clear();
							byteBufferQueue.release(buf1);
							byteBufferQueue.notifyAll();
						}
					}
					buf = byteBufferQueue.pop();
					if (buf == null) {
						try {
							byteBufferQueue.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
				// On API 11+ a bounds-only pass finds the frame size first. A pooled bitmap of the
				// same orientation is then used as inBitmap only if its size matches exactly;
				// otherwise it goes back to the pool and the frame decodes into a new bitmap.
				if (Build.VERSION.SDK_INT >= 11) {
					options.inSampleSize = 1;
					options.inJustDecodeBounds = true;
					try {
						bm = BitmapFactory.decodeByteArray(buf.array(), 0,
								buf.position(), options);
						boolean land = options.outWidth > options.outHeight;
						// When the pool has no bitmap of this orientation, one is allocated at the
						// frame's exact size.
						if (!bitmapQueue.hasReusable(land)) {
							bitmapQueue.allocate(options.outWidth,
									options.outHeight, Bitmap.Config.ARGB_8888);
						}
						options.inBitmap = bitmapQueue.poll(land);
						if (options.inBitmap != null) {
							if (options.outWidth == options.inBitmap.getWidth()
									&& options.outHeight == options.inBitmap
											.getHeight()) {
								options.inMutable = true;
							} else {
								bitmapQueue.recycle(options.inBitmap);
								options.inBitmap = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The second pass decodes the pixels, into inBitmap when one was kept.
				options.inJustDecodeBounds = false;
				try {
					bm = BitmapFactory.decodeByteArray(buf.array(), 0,
							buf.position(), options);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// The bitmap is offered and notifyAll is called under the lock the draw thread
					// waits on.
					if (bm != null) {
						synchronized (bitmapQueue) {
							bitmapQueue.offer(bm);
							bitmapQueue.notifyAll();
						}
					}
					// The same options object is reused for every frame, so the borrowed bitmap
					// and inMutable are reset here. If nothing was decoded, the borrowed bitmap
					// goes back to the pool.
					if (Build.VERSION.SDK_INT >= 11) {
						if (bm == null && options.inBitmap != null) {
							bitmapQueue.recycle(options.inBitmap);
						}
						options.inBitmap = null;
						options.inMutable = false;
					}
					// The buffer is emptied and returned to the pool, and the receiver is woken if
					// it is waiting for one.
					synchronized (byteBufferQueue) {
						buf.clear();
						byteBufferQueue.release(buf);
						byteBufferQueue.notifyAll();
					}
				}
			}
		}
	}

	private class DataReceiveThread extends Thread {
		boolean stopped = false;

		public void interrupt() {
			stopped = true;
			super.interrupt();
		}

		@Override
		public void run() {
			boolean local_debug = !"127.0.0.1".equals(AppConfig.phoneIp);
			streamController.prepare(1);
			// Connect retry loop that leaves on success. On failure without local_debug, USB is
			// reset when connectMode is 0 and the device state is queried. "device" prepares the
			// device, closes it and retries. "device[aoa]" or any other state ends the thread
			// after one second with onBreak, as does any failure with local_debug. When listener
			// is null the loop keeps retrying.
			while (!stopped) {
				streamController.setSurfaceSize(0, 0);
				if (!streamController.connect(false,
						AppConfig.phoneIp, AppConfig.serverPort, AppConfig.clientPort, 0,
						ScreenSize.getReqWidth(), ScreenSize.getReqHeight(),
						local_debug, connectionListener)) {
					boolean result = false;
					LOG.debug("config ImageSurfaceView fail.");

					if (!local_debug) {// 插线直连 发命令
						StringBuilder devOut = new StringBuilder();
						StringBuilder state = new StringBuilder();
						if (AppConfig.connectMode == 0) {
							ShellUtils.exec(ShellCommands.RESET_USB);
						}
						DeviceUtils3.getAdbDevice(devOut, state);
						if (devOut.length() > 0
								&& "device".equals(state
										.toString())) {
							result = true;
							DeviceUtils.prepareDevice();
							streamController.closeDevice();
						} else if (devOut.length() > 0
								&& "device[aoa]"
										.equals(state.toString())) {
							result = false;
							DeviceUtils.prepareDevice();
						}
					}
					if (listener != null && (!result || local_debug)) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
						}
						listener.onBreak();
						return;
					}
				} else {
					break;
				}
			}
			if (stopped) {
				DeviceUtils.releaseDevice();
				LOG.debug("Quit ImageSurface");
				return;
			}
			if (byteBufferQueue == null || byteBufferQueue.size() < 1) {
				// Each buffer is half of width times height bytes, for example 460800 for
				// 1280x720, with five buffers. An existing non-empty queue is kept across
				// restarts.
				int len = streamController.getWidth()
						* streamController.getHeight() / 2;
				byteBufferQueue = new ByteBufferQueue(len, 5);
			}
			if (bitmapQueue == null) {
				bitmapQueue = new BitmapQueue(streamController.getWidth(),
						streamController.getHeight(), Bitmap.Config.ARGB_8888, 5);
			}
			// Decode and draw start only now, because both synchronize on the queues, which were
			// null until this point.
			decodeThread = new DecodeThread();
			drawThread = new DrawThread();
			decodeThread.setName("ImageDecodeThread");
			drawThread.setName("ImageDrawThread");
			decodeThread.start();
			drawThread.start();
			LOG.debug("start receive data");

			int size = 0;
			ByteBuffer buf = null;
			boolean ready = false;

			while (true) {
				// Only this exit path and the stopped check after connecting release the device.
				if (stopped) {
					DeviceUtils.releaseDevice();
					LOG.debug("Quit ImageSurface");
					break;
				}
				long activeTime = System.currentTimeMillis();
				try {
					// A size of 0 means a new frame, so the header is read with a 5000 ms timeout
					// to get the payload length. When no buffer was free, size is kept so the
					// payload is read on the next pass without reading the header again.
					if (size == 0) {
						if (streamController.status == 0) {
							streamController.startStream();
						}
						size = streamController.readHeader(5000);
					}
					// The length must be positive and below three times the buffer capacity, for
					// example under 1382400 for 460800. Anything else goes to the reconnect path
					// as an IOException.
					if (size <= 0 || size >= byteBufferQueue.capacity() * 3) {
						LOG.debug("receive data size error! " + "size="
								+ size + " ByteArrayQueueBuffer="
								+ byteBufferQueue.capacity());
						throw new IOException("receive data size error");
					}
					LOG.info("isPrepared=" + ready);
					// onPrepare fires once per connection, on the first valid header; it is reset
					// after a reconnect.
					if (!ready) {
						if (listener != null)
							listener.onPrepare();
						ready = true;
					}
					synchronized (byteBufferQueue) {
						buf = byteBufferQueue.acquire();
						if (buf == null) {
							// The pool is empty here, so the receiver waits until the decoder
							// returns a buffer and notifies.
							byteBufferQueue.wait();
						}
					}

					if (buf != null) {
						// On success the buffer is pushed and the decoder notified, and size goes
						// back to 0 for the next header. A zero result leads to a fresh header
						// read; a negative one fails the size check and triggers a reconnect.
						size = streamController.readData(buf, size, 5000);
						if (size > 0) {
							synchronized (byteBufferQueue) {
								byteBufferQueue.push(buf);
								byteBufferQueue.notifyAll();
							}

							size = 0;
						} else {
							byteBufferQueue.release(buf);
						}

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();

					// Reports onReconnect, zeroes dataSpeed and asks isReconnectable once. If it
					// returns true, the frame state is reset and reading resumes; otherwise
					// onBreak is reported and the thread ends.
					if (listener != null)
						listener.onReconnect();
					dataSpeed = 0;
					boolean reconn = false;
					for (int i = 0; i < 1 && !stopped; i++) {
						if (streamController.isReconnectable()) {
							reconn = true;
							break;
						}
					}
					if (!stopped) {
						if (!reconn) {
							if (listener != null)
								listener.onBreak();
							break;
						}
						ready = false; // retry to connect
						size = 0;
						continue;
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LOG.debug("ImageSurfaceView onTouchEvent ...");
		dispatchTouch(event);
		// Returning true consumes every touch after it is forwarded through dispatchTouch.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LOG.debug("surfaceChanged ...");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LOG.debug("surfaceCreated ...");
		// Each surface creation starts a fresh receiver; surfaceDestroyed stops it through
		// stopPlayback.
		receiveThread = new DataReceiveThread();
		receiveThread.setName("ImageGetThread");
		receiveThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LOG.debug("surfaceDestroyed ...");
		stopPlayback();
	}

	ConnectionListener connectionListener = new ConnectionListener() {

		@Override
		public void onDisconnect() {
			LOG.debug("onDisconnect ...");
		}

		@Override
		public void onConfigFail(int result) {
			if (listener != null) {
				listener.onConfigFail(result);
			}
		}

		@Override
		public void onResolutionChanged(final int w, final int h) {
			// Acts only when the reported size differs from the controller's. The layout change is
			// posted to the UI thread. When computeRect returns true, the view keeps the full
			// height and takes the rect's width; otherwise it keeps the full width and takes the
			// rect's height.
			if (w != streamController.getWidth()
					|| h != streamController.getHeight()) {
				post(new Runnable() {
					public void run() {
						ViewGroup.LayoutParams params = getLayoutParams();
						Rect rect = new Rect();
						boolean land = DeviceUtils3.computeRect(
								streamController.getWidth(),
								streamController.getHeight(), w, h, rect);
						LOG.debug("rect:" + rect + ",isLeftAndRightMargin="
								+ land);
						if (land) {
							params.height = streamController.getHeight();
							params.width = rect.width();
						} else {
							params.width = streamController.getWidth();
							params.height = rect.height();
						}
						setLayoutParams(params);
					}
				});
			}
		}
	};
}
