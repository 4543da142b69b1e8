/*
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction with an id, an optional ActionFilter
 * and an argument class. The static initializer builds one wrapper per standard action, keeping
 * eight in public constants; every constructor funnels into the five-argument one, which builds a
 * platform action from id and label whenever no action object is supplied. Equality and hashing
 * depend only on that platform action.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
	public static final AccessibilityActionCompat ACTION_CLICK;
	public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
	public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
	public static final AccessibilityActionCompat ACTION_EXPAND;
	public static final AccessibilityActionCompat ACTION_COLLAPSE;
	public static final AccessibilityActionCompat ACTION_DISMISS;
	public static final AccessibilityActionCompat ACTION_SCROLL_UP;
	public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
	/**
	 * Id given at construction; toString looks names up with it, while getId asks the wrapped
	 * object.
	 */
	public final int actionId;
	/**
	 * Optional ActionFilter kept as given; null for every instance built in this class.
	 */
	public final ActionFilter filter;
	/**
	 * Never null after construction: either the supplied platform action or one built from
	 * actionId and label.
	 */
	public final Object actionObject;
	/**
	 * Argument type recorded for the action, e.g. SetTextAction for id 2097152; null for actions
	 * without arguments.
	 */
	public final Class mViewCommandArgumentClass;

	static {
		// These ids are powers of two, one bit per standard action; e.g. 16 is bit 4 and becomes
		// ACTION_CLICK. Each gets an unlabelled platform action built from the id.
		new AccessibilityActionCompat(1);
		new AccessibilityActionCompat(2);
		new AccessibilityActionCompat(4);
		new AccessibilityActionCompat(8);
		ACTION_CLICK = new AccessibilityActionCompat(16);
		new AccessibilityActionCompat(32);
		new AccessibilityActionCompat(64);
		new AccessibilityActionCompat(128);
		new AccessibilityActionCompat(GranularityMoveAction.class, 256);
		new AccessibilityActionCompat(GranularityMoveAction.class, 512);
		new AccessibilityActionCompat(HtmlMoveAction.class, 1024);
		new AccessibilityActionCompat(HtmlMoveAction.class, 2048);
		ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
		ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
		new AccessibilityActionCompat(16384);
		new AccessibilityActionCompat(32768);
		new AccessibilityActionCompat(65536);
		new AccessibilityActionCompat(SetSelectionAction.class, 131072);
		ACTION_EXPAND = new AccessibilityActionCompat(262144);
		ACTION_COLLAPSE = new AccessibilityActionCompat(524288);
		ACTION_DISMISS = new AccessibilityActionCompat(1048576);
		new AccessibilityActionCompat(SetTextAction.class, 2097152);
		int sdkInt = Build.VERSION.SDK_INT;
		// From here ids are framework resource ids, and the platform's own action constants are
		// wrapped instead of new ones being built.
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionAction.class);
		ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
		ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);
		// Null fallback for the scroll-in-direction action below API 34.
		AccessibilityNodeInfo.AccessibilityAction action = null;
		// Below API 29 the ternary yields null, so the constructor builds a new unlabelled
		// platform action from the resource id; e.g. on API 28 page-up comes from
		// android.R.id.accessibilityActionPageUp. The API 30, 32, 33 and 34 checks below fall back
		// the same way.
		new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, null, null, SetProgressAction.class);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowAction.class);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP, android.R.id.accessibilityActionShowTooltip, null, null, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP, android.R.id.accessibilityActionHideTooltip, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null, null);
		new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
		// ScrollDirectionHelper.actionScrollInDirection is called only on API 34 or newer.
		new AccessibilityActionCompat(sdkInt >= 34 ? ScrollDirectionHelper.actionScrollInDirection() : action, android.R.id.accessibilityActionScrollInDirection, null, null, null);
	}

	/**
	 * Standard action with no label, filter or argument class; the platform action is built from
	 * the id.
	 */
	public AccessibilityActionCompat(int standardActionId) {
		this(null, standardActionId, null, null, null);
	}

	/**
	 * Like the one-argument form but also records the argument class.
	 */
	public AccessibilityActionCompat(Class viewCommandArgumentClass, int standardActionId) {
		this(null, standardActionId, null, null, viewCommandArgumentClass);
	}

	/**
	 * The label is used only when actionObject is null; a supplied action object keeps its own
	 * label.
	 */
	public AccessibilityActionCompat(Object actionObject, int actionId, String label, ActionFilter filter, Class mViewCommandArgumentClass) {
		this.actionId = actionId;
		this.filter = filter;
		if (actionObject == null) {
			this.actionObject = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
		} else {
			this.actionObject = actionObject;
		}
		this.mViewCommandArgumentClass = mViewCommandArgumentClass;
	}

	public final int getId() {
		// Reads the id from the wrapped platform action, not the actionId field; actionObject must
		// be an AccessibilityAction or the cast throws ClassCastException.
		return ((AccessibilityNodeInfo.AccessibilityAction) this.actionObject).getId();
	}

	@Override
	public final boolean equals(Object obj) {
		// Two wrappers are equal when their platform actions are equal, whatever their actionId,
		// filter or argument class.
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AccessibilityActionCompat)) {
			return false;
		}
		Object obj2 = ((AccessibilityActionCompat) obj).actionObject;
		Object obj3 = this.actionObject;
		if (obj3 == null) {
			if (obj2 != null) {
				return false;
			}
		} else if (!obj3.equals(obj2)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Hashes the wrapped action alone, matching equals.
		Object obj = this.actionObject;
		if (obj != null) {
			return obj.hashCode();
		}
		return 0;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("AccessibilityActionCompat: ");
		// When ActionPerformer reports ACTION_UNKNOWN, the platform action's label replaces the
		// name if present; e.g. a labelled custom action prints that label after the prefix, while
		// an unlabelled one keeps ACTION_UNKNOWN.
		String s = ActionPerformer.actionName(this.actionId);
		if (s.equals("ACTION_UNKNOWN")) {
			Object actionObj;
			Object o = actionObj = this.actionObject;
			if (((AccessibilityNodeInfo.AccessibilityAction) actionObj).getLabel() != null) {
				s = ((AccessibilityNodeInfo.AccessibilityAction) o).getLabel().toString();
			}
		}
		return builder.append(s).toString();
	}
}
