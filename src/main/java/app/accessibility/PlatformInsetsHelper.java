/*
 * Static one-call wrappers over platform window-insets, insets-animation, system-bar appearance
 * and cross-user service binding APIs; each forwards its arguments directly, and noOp does
 * nothing.
 */
package app.accessibility;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Insets;
import android.os.UserHandle;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class PlatformInsetsHelper {
	public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
		return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
	}

	public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static void noOp() {
	}

	public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
		builder.setInsets(typeMask, insets);
	}

	public static void setLightStatusBars(WindowInsetsController controller) {
		// Mask 8 limits the change to the light-status-bar appearance bit, which 8 sets here and 0
		// clears in clearLightStatusBars.
		controller.setSystemBarsAppearance(8, 8);
	}

	public static boolean bindServiceAsUser(Context context, Intent intent, ServiceConnection serviceConnection, UserHandle userHandle) {
		// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed; returns whether
		// the bind request succeeded.
		return context.bindServiceAsUser(intent, serviceConnection, 1, userHandle);
	}

	public static void clearLightStatusBars(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(0, 8);
	}
}
