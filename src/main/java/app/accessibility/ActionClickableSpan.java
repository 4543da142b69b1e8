/*
 * Clickable text span that, when tapped, asks its owner's nodeInfo to perform the stored action
 * id, passing the original span id in a Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID; the clicked
 * View is ignored.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ActionClickableSpan extends ClickableSpan {
	public final int mActionId;
	public final int mOriginalClickableSpanId;
	public final ActionPerformer mOwner;

	public ActionClickableSpan(int originalClickableSpanId, ActionPerformer owningNode, int actionId) {
		this.mOriginalClickableSpanId = originalClickableSpanId;
		this.mOwner = owningNode;
		this.mActionId = actionId;
	}

	@Override
	public final void onClick(View widget) {
		Bundle arguments = new Bundle();
		arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.mOriginalClickableSpanId);
		this.mOwner.nodeInfo.performAction(this.mActionId, arguments);
	}
}
