/*
 * Plays a video stream on a GL surface by decoding queued frames through the GL2JNILib native
 * library. startPlayback creates a StreamPlayer that fills frameQueue; when it reports started,
 * the queue is handed to FrameRenderer and rendering resumes. FrameRenderer decodes either on its
 * own background thread (startDecodeLoop) or inside onDrawFrame on the GL thread, and the
 * synchronized decodeNextFrame keeps the two from decoding at once. Type-1 frames carry SPS/PPS
 * records, which are rebuilt with start codes and parsed for the video size. Other frames have
 * their length prefixes rewritten to start codes in place. onSurfaceChanged calls GL2JNILib.init
 * once per playback, and the two inner EGL classes pick the surface config and create the context.
 */
package net.fennora.mirror;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.AppConfig;
import net.fennora.GL2JNILib;
import net.fennora.buffer.FrameBuffer.Frame;
import net.fennora.util.Logger;
import net.fennora.video.SpsInfo;

public class SoftwareDecodeView extends GLSurfaceView {
    /**
     * Created in configureEgl; every playback control of the view delegates to it.
     */
    private FrameRenderer renderer;
    private Logger log = new Logger("MirrorDecode");
    /**
     * Filled by StreamPlayer and polled by the renderer; a ConcurrentLinkedQueue lets the decode
     * or GL thread poll it without extra locking.
     */
    Queue<Frame> frameQueue = new ConcurrentLinkedQueue<Frame>();
    /**
     * Stream size, -1 until startPlayback sets it; onSurfaceChanged passes it to GL2JNILib.init.
     */
    int width = -1;
    int height = -1;
    /**
     * Set from the parsed SPS dimensions: true only when width exceeds height, so a square video
     * counts as portrait.
     */
    boolean landscape =false;

    public SoftwareDecodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean translucent = false;
        int depth = 0;
        int stencil = 0;
        configureEgl(translucent, depth, stencil);
    }

    /**
     * GLSurfaceView accepts the context factory and config chooser only before setRenderer, so
     * this order must be kept.
     */
    private void configureEgl(boolean translucentBackground, int depth, int stencil) {
        if (translucentBackground) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new EglContextFactory());
        // Translucent surfaces ask for 8/8/8/8 color, opaque ones for 5/6/5 with no alpha; the
        // chooser then requires an exact color match.
        setEGLConfigChooser(translucentBackground ? new EglConfigChooser(8, 8, 8, 8, depth, stencil)
                : new EglConfigChooser(5, 6, 5, 0, depth, stencil));
        renderer = new FrameRenderer(this);
        setRenderer(renderer);
        // Continuous mode keeps onDrawFrame running, and onDrawFrame does the decoding whenever no
        // decode thread is running.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
    /**
     * Clears suspended and stops any decode thread, so decoding moves onto the GL thread through
     * onDrawFrame.
     */
    public void restartRendering() {
        renderer.resume();
        renderer.stopDecodeLoop();
    }

    // Collects FPS readings
    int frameCount = 0;
    long fpsWindowStart = 0;
    long fps = 0;
    /**
     * Called after each successful decode. The window opens at the first frame, and the rate is
     * recomputed every 30 frames: 30 frames in 1500 ms gives 30*1000/1500 = 20 fps. The counter
     * and window then reset.
     */
    private void updateFps() {
        ++frameCount;
        if (fpsWindowStart == 0)
        {
            fpsWindowStart = System.currentTimeMillis();
        }

        // Update FPS every 30 frames
        final int updateFpsFrameCount = 30;

        if (frameCount == updateFpsFrameCount) {
            long curTime = System.currentTimeMillis();
            long diff = curTime - fpsWindowStart;
            fps = (updateFpsFrameCount * 1000 / diff);


            fpsWindowStart = curTime;
            frameCount = 0;
        }
    }

    /**
     * setFrameQueue also marks the renderer suspended until resume or the next onSurfaceChanged.
     */
    private void setH264Queue(Queue<Frame> source) {
        renderer.setFrameQueue(source);
    }

    /**
     * Any earlier player is stopped first, so only one player feeds frameQueue. The size is stored
     * before player.start so it is already set when the surface is initialised.
     */
    public void startPlayback(String url, int width, int height) {

    	if(player!=null){
    		player.stop();
    	}

        // onStarted wires the queue and resumes rendering; onStopped tears playback down through
        // stopPlayback.
        player = new StreamPlayer(url,frameQueue,new StreamPlayer.StateListener() {

            @Override
            public void onStopped() {

                stopPlayback();
            }

            @Override
            public void onStarted() {
                setH264Queue(frameQueue);
                restartRendering();
            }
        });
        this.width = width;
        this.height = height;
        player.start(this.width,this.height);
        

    }
    
    public boolean isLandscape(){
    	return landscape;
    }

    /**
     * release drops the queue, which ends the decode loop and makes onDrawFrame return early. It
     * also clears surfaceConfigured so the next onSurfaceChanged runs GL2JNILib.init again.
     */
    public void stopPlayback() {
    	renderer.release();
    	renderer.stopDecodeLoop();
    	
    	if(player!=null){
    		player.stop();
    	}
    }

    public void startRendering(){
    	renderer.startDecodeLoop();
    }
    
	public void pauseRendering(){
		renderer.stopDecodeLoop();
	}
	StreamPlayer player;
	/**
	 * Returns 0 when no player has been started.
	 */
	public long getDataSpeed(){
		if(player!=null){
			return player.getDataSpeed();
		}else{
			return 0;
		}
    }
    
    
    /**
     * Last computed rate; stays 0 until the first 30 frames have decoded.
     */
    public long getFps(){
    	return fps;
    }
    
    FileOutputStream dumpOutput = null;
    File dumpFile = new File("/mnt/sdcard/test.h264");

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    /**
     * Renderer that owns decode state. running selects who decodes: the background thread while
     * true, onDrawFrame while false.
     */
    private class FrameRenderer implements GLSurfaceView.Renderer {

        /**
         * Null means no source; release sets it, and both decode paths then stop.
         */
        Queue<Frame> frameQueue ;
        Point videoSize;
        
        /**
         * While true, onDrawFrame only sleeps 10 ms per call instead of decoding.
         */
        private boolean suspended;
        /**
         * Makes GL2JNILib.init run only once until release resets it.
         */
        private boolean surfaceConfigured = false;

        final byte[] startCode = { 0, 0, 0, 1 };
        /**
         * Passed to decord as 1 when true and 0 when false.
         */
        public boolean fastDecode = true;

        volatile boolean running = false;
        /**
         * Each started thread keeps looping only while it is the one stored here, so starting a
         * new loop makes the older thread exit at its next check.
         */
        private volatile Thread decodeThread;
        SoftwareDecodeView owner;

        
        public FrameRenderer(SoftwareDecodeView owner) {
            this.owner = owner;
        }

        public void setFrameQueue(Queue<Frame> newQueue) {
            frameQueue = newQueue;
            suspended = true;
        }

        int frameIndex = 0;
        boolean dumped = false;
        int decodeMode = 0;
        /**
         * Synchronized because the decode thread and the GL thread can both call it. Returns true
         * only when a frame decodes with result 1, or when the queue is empty and render returns
         * 1. SPS/PPS records, empty frames and any thrown error return false.
         */
        private synchronized boolean decodeNextFrame(){
        	try {
        		if (frameQueue == null)
                    return false;
        		
        		
        		Frame frame = null;
        		
        		try{
        			frame = frameQueue.poll();
        		}catch(Exception exception){
        			exception.printStackTrace();
        		}
        		
                // With nothing queued, waits 10 ms and redraws the last decoded picture through
                // render.
                if(frame==null){
                	try {
                		Thread.sleep(10);
                	} catch (Exception e) {
                	}
                	
                	return  GL2JNILib.render()==1;
                }
                
                final byte[] buffer = frame.getData();
                final int avail = frame.getSize();
                
                // A zero-size frame is recycled and counts as no decode.
                if (avail == 0) {
                	frame.recycle();
                    return false;
                }
        	
                // The buffer covers only the first avail bytes of the frame array, and writes
                // through it change that array.
                ByteBuffer decodeBuffer=ByteBuffer.wrap(buffer, 0, avail);
		        decodeBuffer.order(ByteOrder.BIG_ENDIAN);
		        decodeBuffer.position(0);
		        
		        int decodeResult=0;
                
					if(frame.getType()==1){
						
				        // SPS/PPS record: SPS length at offset 6, PPS length one byte after the SPS
				        decodeBuffer.position(6);
				        
				        // Example: SPS length 20 and PPS length 4 give a 32-byte buffer: 0 0 0 1,
				        // the 20 SPS bytes, 0 0 0 1, the 4 PPS bytes. The byte read between the
				        // SPS bytes and the PPS length is skipped.
				        short spsLength=decodeBuffer.getShort();				        
				        byte[] sps=new byte[spsLength];		      
				        decodeBuffer.get(sps);
				        
				        decodeBuffer.get();
				        short ppsLength=decodeBuffer.getShort();
				        byte[] pps=new byte[ppsLength];
				        
				        decodeBuffer.get(pps);
				        
				        ByteBuffer spsPpsBuffer = ByteBuffer.allocate(8+spsLength+ppsLength);
				        spsPpsBuffer.put(startCode).put(sps).put(startCode).put(pps).rewind();
				        decodeResult=GL2JNILib.decord(spsPpsBuffer.array(),spsPpsBuffer.capacity(),fastDecode?1:0);

                        // The frame is recycled only after sps and pps have been copied out of its
                        // array.
                        frame.recycle();
						
                        frameIndex=0;
			            SpsInfo spsInfo=new SpsInfo();
			            // Parsing starts after the first SPS byte, which in H.264 is the NAL
			            // header.
			            spsInfo.data=new byte[sps.length-1];
			            System.arraycopy(sps, 1, spsInfo.data, 0, sps.length-1);
			            spsInfo.bitPos=8;
			            
			            videoSize=spsInfo.parseDimensions(spsInfo);
			            
			            log.debug(" Dump Size : ("+videoSize.x+"*"+videoSize.y+")");
			            // Recomputed on every SPS/PPS record, so a mid-stream size change updates
			            // the orientation.
			            if(videoSize.x>videoSize.y){
		        			landscape =true;
		        			
		        		}else{
		        			landscape =false;
		        		}
					}else{
                        // Replace each 4-byte NALU length prefix with a start code
                    	while(decodeBuffer.position()<(avail-4)){
                            // Each 4-byte length is read big-endian and then overwritten in place.
                            // With avail 16 holding a 5-byte and a 3-byte unit, it rewrites at 0,
                            // jumps to 9, rewrites there, jumps to 16 and stops because 16 is not
                            // below 12. A length of zero or less ends the scan.
                            int naluLength=decodeBuffer.getInt();
                            decodeBuffer.position(decodeBuffer.position()-4);
                            decodeBuffer.put(startCode);
                            if(naluLength>0){
                            	decodeBuffer.position(decodeBuffer.position()+naluLength);
                            }else{
                            	break;
                            }
                        }
                        
				        decodeResult =GL2JNILib.decord(frame.getData(),avail,fastDecode?1:0);

				        
                        frame.recycle();
                        // Only successful decodes count toward the frame rate.
                        if(decodeResult == 1){
                        	 owner.updateFps();
                        }
                        
                        return decodeResult == 1;
					}
			}catch(Throwable exception){
            	exception.printStackTrace();
            }
            return false;

        }

        /**
         * With SWITCH_RENDER_MODE, the GL thread draws only on request while this thread decodes.
         * Each call starts a new thread, and the thread returns at once if no queue is set. It
         * sleeps 250 ms whenever the queue is empty after a decode.
         */
        public void startDecodeLoop() {
            if (AppConfig.SWITCH_RENDER_MODE) {

                setRenderMode(SoftwareDecodeView.RENDERMODE_WHEN_DIRTY);
            }
        	running = true;
        	 Thread thread = new Thread() {
             	public void run() {

                     if (frameQueue == null)
                         return;
                     while (running && decodeThread == this && frameQueue != null) {
                         decodeNextFrame();
                         Queue<Frame> queue = frameQueue;
                         if (queue == null || queue.isEmpty()) {
                             try {
                                 Thread.sleep(250);
                             } catch (InterruptedException e) {
                             }
                         }
                     }
                 };
             };
             decodeThread = thread;
             thread.start();
        }

        /**
         * The thread exits after its current iteration. Continuous mode is restored so onDrawFrame
         * takes over decoding.
         */
        public void stopDecodeLoop() {
                    if (AppConfig.SWITCH_RENDER_MODE) {
                        setRenderMode(SoftwareDecodeView.RENDERMODE_CONTINUOUSLY);
                    }
        	running = false;

        }

        public void release() {
            suspended = true;
            frameQueue = null;
            surfaceConfigured = false;
        }

        public void resume() {
            suspended = false;
        }

        /**
         * Returns early while the decode thread owns decoding or no queue is set. Otherwise it
         * retries decodeNextFrame every 10 ms until one succeeds, the renderer is suspended, the
         * queue is cleared or 1000 ms pass, which limits how long one draw call holds the GL
         * thread.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            if (AppConfig.SWITCH_RENDER_MODE) {
                gl.glClearColor(0, 0, 0, 1);//黑色背景
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            }
            if (running==true || frameQueue == null)
                return;

            if(suspended){
            	
            		try {
                		Thread.sleep(10);
                	} catch (Exception e) {
                		
                	}
            }else{
            	
            	long time = System.currentTimeMillis();
                while (!suspended && frameQueue != null && !decodeNextFrame() && ((System.currentTimeMillis() - time)<=1000)) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        		if(surfaceConfigured)
        			return;
        		
        		log.error("onSurfaceChanged!!");
                int w = width;
                int h = height;
                // Fit a 16:9 area inside the surface
                if ((1.0*height/width)>0.5625) {
                    h = (int) (9.0 * width / 16.0);
                } else if ((1.0*height/width)<0.5625 ) {
                    w = (int) (16.0 * height / 9.0);
                }
            GL2JNILib.init(SoftwareDecodeView.this.width, SoftwareDecodeView.this.height,w , h, width, height);
            suspended = false;

            surfaceConfigured = true;
        }

        /**
         * Empty because all setup waits for onSurfaceChanged, which knows the surface size.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig arg1) {
        }

    }
    /**
     * Used to provide context to render in with OpenGL ES 2.0
     */
    private class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        private int contextClientVersion = 12440;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            log.info("creating OpenGL ES 2.0 context");
            // eglGetError resets the error it returns, so draining here means any error after the
            // call belongs to eglCreateContext.
            checkEglError("Before eglCreateContext", egl);
		    // The list holds key/value pairs ending in EGL_NONE, with 2 as the value given for
		    // contextClientVersion.
		    int[] attrib_list = { contextClientVersion, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }

        private void checkEglError(String prompt, EGL10 egl) {
            int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                log.error(String.format("%s: EGL error: 0x%x", prompt, error));
            }
        }
    }

    /**
     * Chooses an EGL config with the requested color, depth and stencil sizes
     */
    private class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
        // EGL_OPENGL_ES2_BIT
        private int renderableType=4;
		/**
		 * Required sizes: color must match exactly, while depth and stencil must be at least these
		 * values.
		 */
		protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        /**
         * Field initializers run in order, so renderableType already holds 4 when this spec is
         * built. The spec only sets minimums; selectConfig applies the exact match.
         */
        private int[] configSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, renderableType,
                EGL10.EGL_NONE
        };
        private int[] value = new int[1];
        public EglConfigChooser(int red, int green, int blue, int alpha, int depth,  int stencil) {
        	redSize=red;
        	greenSize=green;
        	blueSize=blue;
        	alphaSize=alpha;
        	depthSize=depth;
        	stencilSize=stencil;
        }
        /**
         * Returns defaultValue when the query fails, so an unreadable attribute counts as 0 in
         * selectConfig.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                return value[0];
            }
            return defaultValue;
        }
        /**
         * Each query that fails has its pending EGL errors drained, so a later checkEglError does
         * not report them.
         */
        private void logConfigAttribs(EGL10 egl, EGLDisplay display, EGLConfig config) {
              int[] attributes = {
                  EGL10.EGL_BUFFER_SIZE,
                  EGL10.EGL_ALPHA_SIZE,
                  EGL10.EGL_BLUE_SIZE,
                  EGL10.EGL_GREEN_SIZE,
                  EGL10.EGL_RED_SIZE,
                  EGL10.EGL_DEPTH_SIZE,
                  EGL10.EGL_STENCIL_SIZE,
                  EGL10.EGL_CONFIG_CAVEAT,
                  EGL10.EGL_CONFIG_ID,
                  EGL10.EGL_LEVEL,
                  EGL10.EGL_MAX_PBUFFER_HEIGHT,
                  EGL10.EGL_MAX_PBUFFER_PIXELS,
                  EGL10.EGL_MAX_PBUFFER_WIDTH,
                  EGL10.EGL_NATIVE_RENDERABLE,
                  EGL10.EGL_NATIVE_VISUAL_ID,
                  EGL10.EGL_NATIVE_VISUAL_TYPE,
                  0x3030, // EGL_PRESERVED_RESOURCES
                  EGL10.EGL_SAMPLES,
                  EGL10.EGL_SAMPLE_BUFFERS,
                  EGL10.EGL_SURFACE_TYPE,
                  EGL10.EGL_TRANSPARENT_TYPE,
                  EGL10.EGL_TRANSPARENT_RED_VALUE,
                  EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                  EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                  0x3039, // EGL_BIND_TO_TEXTURE_RGB
                  0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                  0x303B, // EGL_MIN_SWAP_INTERVAL
                  0x303C, // EGL_MAX_SWAP_INTERVAL
                  EGL10.EGL_LUMINANCE_SIZE,
                  EGL10.EGL_ALPHA_MASK_SIZE,
                  EGL10.EGL_COLOR_BUFFER_TYPE,
                  EGL10.EGL_RENDERABLE_TYPE,
                  0x3042 // EGL_CONFORMANT
                  };
              // Indexed in step with attributes, so both arrays must keep the same length and
              // order.
              String[] names = {
                  "EGL_BUFFER_SIZE",
                  "EGL_ALPHA_SIZE",
                  "EGL_BLUE_SIZE",
                  "EGL_GREEN_SIZE",
                  "EGL_RED_SIZE",
                  "EGL_DEPTH_SIZE",
                  "EGL_STENCIL_SIZE",
                  "EGL_CONFIG_CAVEAT",
                  "EGL_CONFIG_ID",
                  "EGL_LEVEL",
                  "EGL_MAX_PBUFFER_HEIGHT",
                  "EGL_MAX_PBUFFER_PIXELS",
                  "EGL_MAX_PBUFFER_WIDTH",
                  "EGL_NATIVE_RENDERABLE",
                  "EGL_NATIVE_VISUAL_ID",
                  "EGL_NATIVE_VISUAL_TYPE",
                  "EGL_PRESERVED_RESOURCES",
                  "EGL_SAMPLES",
                  "EGL_SAMPLE_BUFFERS",
                  "EGL_SURFACE_TYPE",
                  "EGL_TRANSPARENT_TYPE",
                  "EGL_TRANSPARENT_RED_VALUE",
                  "EGL_TRANSPARENT_GREEN_VALUE",
                  "EGL_TRANSPARENT_BLUE_VALUE",
                  "EGL_BIND_TO_TEXTURE_RGB",
                  "EGL_BIND_TO_TEXTURE_RGBA",
                  "EGL_MIN_SWAP_INTERVAL",
                  "EGL_MAX_SWAP_INTERVAL",
                  "EGL_LUMINANCE_SIZE",
                  "EGL_ALPHA_MASK_SIZE",
                  "EGL_COLOR_BUFFER_TYPE",
                  "EGL_RENDERABLE_TYPE",
                  "EGL_CONFORMANT"
                  };
              int[] value = new int[1];
              for (int i = 0; i < attributes.length; i++) {
                  int attribute = attributes[i];
                  String name = names[i];
                  if (!egl.eglGetConfigAttrib(display, config, attribute, value)) {
                      // Clear pending EGL errors
                      while (egl.eglGetError() != EGL10.EGL_SUCCESS);
                  }
              }
        }
        private void logAllConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
            logConfigAttribs(egl, display, config);
            }
        }
        /**
         * Returns the first config in the given order that passes both checks, or null if none
         * does. Example: with the opaque defaults, a 5/6/5/0 config with depth 16 qualifies, but
         * an 8/8/8/8 config does not.
         */
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize) && (b == blueSize)
                            && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call only counts matches, and the second fills an array of exactly that
            // size.
            egl.eglChooseConfig(display, configSpec, null, 0,num_config);
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                // Throwing here stops surface setup when no config meets even the minimum spec.
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs,num_config);
            logAllConfigs(egl, display, configs);
            return selectConfig(egl, display, configs);
        }
    }
}
