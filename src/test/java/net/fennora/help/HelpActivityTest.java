package net.fennora.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import net.fennora.FennoRaApplication;
import net.fennora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FennoRaApplication.class)
public class HelpActivityTest {
    @Test
    public void listsItsEntriesAndOpensTheOneAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("expandGroup", 1);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ExpandableListView list = help.findViewById(R.id.list_view);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(1));
    }
}
