/*
 * Checks TagAliasHelper's offline retry. With no active network, handleAction leaves alias unset.
 * Once connectivity is restored, advancing the main looper a minute runs the delayed retry, which
 * sets alias and tags and empties the sequence map. A later delete with the same values clears
 * both, and because the helper is a singleton its state carries over between these steps.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** JPush alias and tags given while offline are sent again by TagAliasHandler a minute later. */
@RunWith(RobolectricTestRunner.class)
public class TagAliasHandlerTest {

    @Test
    public void aliasAndTagsGivenOfflineAreSetOnRetryThenDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The real NetworkInfo is saved first so it can be restored below, and null makes the
        // helper see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        TagAliasHelper helper = TagAliasHelper.getInstance();
        TagAliasHelper.TagAliasEntry entry = entry(TagAliasHelper.ACTION_SET);

        helper.handleAction(app, 7, entry);
        assertNull(helper.alias);

        shadowOf(network).setActiveNetworkInfo(online);
        // The retry waits on the main looper, so idleFor moves Robolectric's clock forward one
        // minute and it fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("1001_r42", helper.alias);
        assertEquals(entry.tags, helper.tags);
        // An empty sequence map shows that sequence 7 was completed and is not still pending.
        assertEquals(0, TagAliasHelper.getSequenceMap(helper).size());

        // Uses a new entry with the same alias and tags under sequence 8, and because the network
        // is back it applies at once.
        helper.handleAction(app, 8, entry(TagAliasHelper.ACTION_DELETE));
        assertNull(helper.alias);
        assertEquals(0, helper.tags.size());
    }

    private static TagAliasHelper.TagAliasEntry entry(int action) {
        TagAliasHelper.TagAliasEntry entry = new TagAliasHelper.TagAliasEntry();
        entry.action = action;
        entry.enabled = true;
        entry.alias = "1001_r42";
        entry.tags = new HashSet<>(Arrays.asList("1001", "teacher", "r42"));
        return entry;
    }
}
