package net.fennora.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.FennoRaApplication;
import net.fennora.R;
import net.fennora.Waits;
import net.fennora.mirror.MediaViewFragment;
import net.fennora.stubs.IPhoneStandIn;
import net.fennora.stubs.UsbmuxdHelperStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class IOSConnectManagerTest {
    UsbmuxdHelperStandIn usbmuxd;
    IPhoneStandIn phone;
    IOSConnectManager manager;
    final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        usbmuxd = new UsbmuxdHelperStandIn();
        phone = new IPhoneStandIn(usbmuxd);
        MediaRenderService.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.release();
        phone.close();
        usbmuxd.close();
    }

    boolean reported(String what) throws InterruptedException {
        return Waits.until(() -> reports.contains(what), 15);
    }

    /** Starts the USB link, pairs the phone and waits until the renderer is registered. */
    MediaRenderService registeredOverUsb() throws Exception {
        manager = IOSConnectManager.Instance(true, false);
        manager.registerStateChangedListener(msg -> {
            reports.add(msg.what + "/" + msg.arg1 + "/" + msg.arg2);
            if (msg.obj instanceof DlnaMediaModel) pushed = (DlnaMediaModel) msg.obj;
            if (msg.obj instanceof Integer) positions.add((Integer) msg.obj);
        });
        assertTrue(reported("221/1/0"));
        phone.plugInUsb();
        assertTrue(reported("221/4/0"));
        assertTrue(reported("225/4/0"));
        return phone.renderer();
    }

    volatile DlnaMediaModel pushed;
    final List<Integer> positions = new CopyOnWriteArrayList<>();
    volatile MediaPlayer player;

    /** iPhone over USB: paired through the helper, the renderer registered, a video pushed, played, sought. */
    @Test
    public void pairedIphoneOverUsbRegistersTheRendererAndHandsOverItsVideo() throws Exception {
        MediaRenderService renderer = registeredOverUsb();
        assertEquals(manager.getFriendName(), renderer.friendName);
        assertTrue(renderer.usbMode);
        // The renderer's control broadcast is taken from this app alone.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction("com.carbit.airplay_ctr") && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        String url = phone.push("clip.mp4", "object.item.videoItem", "video/mp4", new byte[4096]);
        assertTrue(reported("227/1/0"));
        assertTrue(reported("227/2/0"));
        phone.play();
        assertTrue(reported("227/2/1"));
        phone.seek(61500);
        assertTrue(reported("227/2/5"));
        assertTrue(url.startsWith("http://127.0.0.1:"));
        manager.syncMediaPosition("61500");
        assertTrue(renderer.calls.contains("syncMediaPosition:61500"));

        // A seek's fraction of a second is read as a fraction, whatever its number of digits.
        renderer.command(260, "REL_TIME=0:01:01.8455", null);
        assertTrue(Waits.until(() -> positions.contains(61845), 5));
    }

    /** Media from the phone: the pushed URL plays in MediaViewFragment (through its local relay), pauses and seeks. */
    @Test
    public void videoFromThePhonePlaysInTheMediaFragmentWithPauseAndSeek() throws Exception {
        // The platform player here reads the item through the URL it is given: its length in bytes is its duration in ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                java.lang.reflect.Field f = ds.getClass().getDeclaredField("dataSource");
                f.setAccessible(true);
                try (InputStream in = new URL((String) f.get(ds)).openStream()) {
                    return new ShadowMediaPlayer.MediaInfo(in.readAllBytes().length, 0);
                }
            } catch (ReflectiveOperationException | IOException e) {
                throw new RuntimeException(e);
            }
        });
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        MediaRenderService renderer = registeredOverUsb();
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        MediaViewFragment fragment = new MediaViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setConnectManager(manager);

        phone.push("clip.mp4", "object.item.videoItem", "video/mp4", new byte[90000]);
        assertTrue(reported("227/1/0"));
        fragment.play(Uri.parse(pushed.getUrl()));
        SurfaceView surface = host.findViewById(R.id.video_view);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(surface.getHolder());
        assertTrue(Waits.until(() -> player.isPlaying(), 10));
        assertTrue(renderer.calls.contains("start:00:01:30"));

        phone.pause();
        assertTrue(reported("227/2/2"));
        fragment.pause();
        assertFalse(player.isPlaying());
        fragment.resume();
        fragment.seek(45000);
        assertTrue(Waits.until(() -> player.isPlaying() && player.getCurrentPosition() >= 45000, 5));
        assertTrue(Waits.until(() -> renderer.calls.stream().anyMatch(c -> c.startsWith("syncMediaPosition:00:00:4")), 5));

        // The screen's pause releases the player; the phone's play after it must not start the released one.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // throws as the platform's player does
        hostController.pause();
        fragment.resume();
    }
}
