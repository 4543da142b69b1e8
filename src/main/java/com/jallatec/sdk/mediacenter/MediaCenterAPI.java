/*
 * Entry point for media apps to talk to a media center. The concrete class is looked up by name at
 * runtime and built through its Context constructor, and get caches the first success in a static
 * field. Callers connect, register a client to get back an opaque handle, pass that handle to
 * every update and request call, and finally give it to unregister.
 */
package com.jallatec.sdk.mediacenter;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.jallatec.sdk.ECarXAPIBase;
import com.jallatec.sdk.openapi.JallaTecApiClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.List;

public abstract class MediaCenterAPI extends ECarXAPIBase {

    private static final String TAG = "MediaCenterAPI";

    /**
     * Set only by get; nothing here clears it.
     */
    private static MediaCenterAPI mInstance = null;

    /**
     * A null context throws InvalidParameterException; every reflection failure is only printed
     * and logged, so the caller receives null and must check for it. Each call builds a new
     * instance and leaves the cached one alone.
     */
    public static MediaCenterAPI createMediaCenterAPI(Context context) {
        if (context == null) {
            throw new InvalidParameterException("param Context is null!");
        }
        Log.i(TAG, "createMediaCenterAPI");
        try {
            Class<?> mediaCenterAPIClass = Class.forName("com.jallatec.sdk.mediacenter.MediaCenterAPIImpl");
            Constructor<?> constructor = mediaCenterAPIClass.getConstructor(Context.class);
            return (MediaCenterAPI) constructor.newInstance(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "createMediaCenterAPI failed");
        return null;
    }

    /**
     * Lazy and unsynchronized: a null result is not cached, so a later call retries creation, and
     * once an instance exists the context passed in is ignored.
     */
    public static MediaCenterAPI get(Context context) {
        if (null == mInstance) {
            mInstance = createMediaCenterAPI(context);
        }
        return mInstance;
    }

    // callbacks
    public abstract void connect(JallaTecApiClient.ConnectionCallbacks callback);

    // registration
    public abstract Object register(Binder binder);

    public abstract Object registerMusic(IMusicClient client);

    public abstract Object registerNews(INewsClient client);

    public abstract Object registerVideo(IVideoClient client);

    public abstract boolean unregister(Object object);

    // playback updating
    public abstract boolean updateMusicPlaybackState(Object object, IMusicPlaybackInfo info);

    public abstract boolean updateNewsPlaybackState(Object object, INewsPlaybackInfo info);

    public abstract boolean updateVideoPlaybackState(Object object, IVideoPlaybackInfo info);

    public abstract void updateCurrentProgress(Object object, long progress);

    public abstract void updateCurrentSourceType(Object object, int type);

    public abstract void updatePlaylist(Object object, int type, List<IMediaInfo> mediaList);

    public abstract boolean requestPlay(Object object);

    public abstract boolean updateMediaSourceTypeList(Object object, int[] sourceList);
}
