/*
 * Exercises GroupPlugin's routing under Robolectric, so Uri, Bundle and Log run on the JVM. Most
 * tests send a link through the route helper, which calls match, getEntryName, getExtra and
 * getBundle in the router's order and hands back the arguments bundle for the test to check. One
 * table of path markers fixes which fragment each link opens and which marker wins when a link
 * holds several. ShadowLog captures what the plugin logs, so one test can check the error written
 * when a number cannot be read.
 */
package com.torbedor.iReader.plugin.config.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GroupPluginTest {
    /**
     * Its scheme is lowercase https, so links built on it count as web links in the isFromWeb
     * checks.
     */
    private static final String WEB = "https://h5.example.com";

    /**
     * JUnit makes a new test object for each test method, so every test gets its own plugin.
     */
    private final Plugin plugin = new GroupPlugin();

    /** Routes url as the router does, the caller's bundle being null, and checks the entry name. */
    private Bundle route(String url, String entryName) {
        // The parsed uri and the raw url both go to every call, because the plugin may read either
        // one.
        Uri uri = Uri.parse(url);
        // The target code from match is passed on to the other three calls, as the router would
        // pass it.
        int target = plugin.match(url, uri, null);
        assertEquals(url, entryName, plugin.getEntryName(url, uri, target));
        // Every routed link, whatever its fragment, is expected to give the extra string "{}".
        assertEquals("{}", plugin.getExtra(url, uri, target));
        // With a null caller bundle, the bundle returned is whatever getBundle builds, and it may
        // be empty.
        return plugin.getBundle(url, uri, null, target);
    }

    @Test
    public void webViewLinksOpenWebViewAheadOfOtherMarkers() {
        // All three links go to the web view: one has zygroup in its path, one has
        // ClassHomeFragment under zyuc, and one has wvi=zygroup in its query. The third also holds
        // the feed marker, so the web view rule must be checked before the markers.
        for (String url : new String[] {WEB + "/zygroup/zybk/circle/detail?circleId=1",
                WEB + "/zyuc/points/ClassHomeFragment", WEB + "/zybk/circle/feed?wvi=zygroup"}) {
            assertTrue(route(url, "GroupWebViewFragment").isEmpty());
        }
        // A link with no path skips the rule.
        route("zyapp:zybk/circle/worksDraft?wvi=zygroup", "GroupWorksDraftFragment");
    }

    @Test
    public void eachMarkerOpensItsFragmentAndTheFirstHitWins() {
        // Rows are in priority order, each pairing a path piece with its expected entry name. The
        // null row means the circle setting target has no entry name.
        String[][] markers = {
                {"/ClassHomeFragment", "ClassHomeFragment"},
                {"zybk/circle/taskDetail", "GroupTaskDetailFragment"},
                {"/zybk/group/publish/feed", "GroupPublishFragment"},
                {"/zybk/circle/detail", "GroupDetailFragment"},
                {"/zybk/circle/feed", "GroupNewsListFragment"},
                {"/zybk/circle/member", "GroupManagerMemberFragment"},
                {"/zybk/circle/invite", "InviteMemberFragment"},
                {"/zybk/group/apply/list", "ApplyGroupListFragment"},
                {"/zybk/circle/joinCircle", "GroupJoinFragment"},
                {"/zybk/circle/createCircle", "GroupCreateFragment"},
                {"zybk/circle/taskList", "GroupTaskListFragment"},
                {"zybk/circle/circleSetting", null},
                {"zybk/circle/publishEntries", "GroupPublishEntriesFragment"},
                {"zybk/circle/publishWorks", "GroupPublishWorksFragment"},
                {"zybk/circle/worksManager", "GroupWorksManagerFragment"},
                {"zybk/circle/worksDraft", "GroupWorksDraftFragment"},
                {"zybk/circle/webtabsPage", "GroupFeedCommentFragment"},
        };
        // Each link holds its marker followed by every later one.
        for (int i = 0; i < markers.length; i++) {
            // For example, at the second-to-last row the link is
            // WEB/zybk/circle/worksDraft/zybk/circle/webtabsPage, and GroupWorksDraftFragment is
            // expected. So each marker must beat every marker listed after it.
            StringBuilder url = new StringBuilder(WEB);
            for (String[] marker : Arrays.copyOfRange(markers, i, markers.length)) {
                url.append('/').append(marker[0]);
            }
            route(url.toString(), markers[i][1]);
        }
        // The uri here has no path, so the code 11 for circle setting has to come from the url
        // string.
        assertEquals(11, plugin.match(WEB + "/zybk/circle/circleSetting", Uri.parse(WEB), null));
        // An empty link is not this plugin's, so match gives zero.
        assertEquals(0, plugin.match("", Uri.EMPTY, null));
        // A zybk path that holds none of the markers is also refused.
        assertEquals(0, plugin.match(WEB + "/zybk/other", Uri.parse(WEB + "/zybk/other"), null));
        // Zero is the not-mine code, and it gives no entry name.
        assertNull(plugin.getEntryName(WEB, Uri.parse(WEB), 0));
        assertEquals("pluginwebdiff_k12group", plugin.getName());
    }

    @Test
    public void circleDetailAndInviteKeepTheIdAndANonEmptyName() {
        String[][] links = {{"/zybk/circle/detail", "GroupDetailFragment"},
                {"/zybk/circle/invite", "InviteMemberFragment"}};
        for (String[] link : links) {
            Bundle named = route(WEB + link[0] + "?circleId=5&circleName=Five", link[1]);
            assertEquals("5", named.getString("circleId"));
            assertEquals("Five", named.getString("circleName"));
            Bundle unnamed = route(WEB + link[0] + "?circleName=", link[1]);
            assertTrue(unnamed.containsKey("circleId"));
            assertNull(unnamed.getString("circleId"));
            assertFalse(unnamed.containsKey("circleName"));
        }
    }

    @Test
    public void circleFeedKeepsAbsentStringsAsNullAndCountsMembers() {
        Bundle feed = route(WEB + "/zybk/circle/feed?circleId=5&circleName=Five&memberCount=12",
                "GroupNewsListFragment");
        assertEquals("5", feed.getString("circleId"));
        assertEquals("Five", feed.getString("circleName"));
        assertTrue(feed.containsKey("owner"));
        assertNull(feed.getString("owner"));
        assertEquals(12, feed.getInt("memberCount"));
        Bundle notANumber = route(WEB + "/zybk/circle/feed?memberCount=many", "GroupNewsListFragment");
        // The default -1 shows the key is present: a memberCount that is not a number is stored as
        // 0.
        assertEquals(0, notANumber.getInt("memberCount", -1));
    }

    @Test
    public void memberListReadsIsManagerMember() {
        Bundle member = route(WEB + "/zybk/circle/member?circleId=5&owner=ann",
                "GroupManagerMemberFragment");
        assertEquals("5", member.getString("circleId"));
        assertEquals("ann", member.getString("owner"));
        // With no isManagerMember parameter the flag is false, since the default of true is not
        // returned.
        assertFalse(member.getBoolean("isManagerMember", true));
        // Pairs of query value and expected flag: FALSE and 0 give false, and yes gives true.
        String[][] values = {{"FALSE", "false"}, {"0", "false"}, {"yes", "true"}};
        for (String[] value : values) {
            Bundle bundle = route(WEB + "/zybk/circle/member?isManagerMember=" + value[0],
                    "GroupManagerMemberFragment");
            assertEquals(value[0], Boolean.parseBoolean(value[1]), bundle.getBoolean("isManagerMember"));
        }
    }

    @Test
    public void applyListKeepsOnlyANonEmptyApplyType() {
        String url = WEB + "/zybk/group/apply/list?applyType=";
        assertEquals("2", route(url + "2", "ApplyGroupListFragment").getString("applyType"));
        assertFalse(route(url, "ApplyGroupListFragment").containsKey("applyType"));
    }

    @Test
    public void joinAndCreateAreFromWebOnlyForHttpLinks() {
        Bundle join = route("http://h5.example.com/zybk/circle/joinCircle?inviteCode=AB12", "GroupJoinFragment");
        assertTrue(join.getBoolean("isFromWeb"));
        assertEquals("AB12", join.getString("inviteCode"));
        Bundle app = route("zyapp://zybk/circle/joinCircle?inviteCode=", "GroupJoinFragment");
        assertFalse(app.getBoolean("isFromWeb", true));
        assertFalse(app.containsKey("inviteCode"));
        assertTrue(route(WEB + "/zybk/circle/createCircle", "GroupCreateFragment").getBoolean("isFromWeb"));
        Bundle upper = route("HTTPS://h5.example.com/zybk/circle/createCircle", "GroupCreateFragment");
        assertFalse(upper.getBoolean("isFromWeb", true));
    }

    @Test
    public void publishFeedCopiesKeysOnlyForSourceOne() {
        String feed = WEB + "/zybk/group/publish/feed?source=";
        Bundle group = route(feed + "1&circleId=5&circleName=Five&taskId=7&callback=cb&isGroup=1",
                "GroupPublishFragment");
        assertEquals("5", group.getString("circleId"));
        assertEquals("Five", group.getString("circleName"));
        assertEquals("7", group.getString("taskId"));
        assertEquals("cb", group.getString("callback"));
        assertTrue(group.getBoolean("isGroup"));
        assertEquals(1, group.getInt("publishType"));
        Bundle plain = route(feed + "1&circleId=&isGroup=true", "GroupPublishFragment");
        assertFalse(plain.getBoolean("isGroup", true));
        assertFalse(plain.containsKey("circleId"));
        assertFalse(plain.containsKey("callback"));
        assertTrue(route(feed + "2&circleId=5", "GroupPublishFragment").isEmpty());

        // Clearing first makes entry 0 the log written by the next call.
        ShadowLog.clear();
        // With no source parameter the number cannot be parsed. The bundle stays empty and the
        // NumberFormatException is logged at error level.
        assertTrue(route(WEB + "/zybk/group/publish/feed?circleId=5", "GroupPublishFragment").isEmpty());
        ShadowLog.LogItem logged = ShadowLog.getLogs().get(0);
        assertEquals(Log.ERROR, logged.type);
        assertTrue(logged.throwable instanceof NumberFormatException);
    }

    @Test
    public void taskListIsGroupOnlyForOne() {
        Bundle list = route(WEB + "/zybk/circle/taskList?circleId=5&circleName=Five&owner=ann&isGroup=1",
                "GroupTaskListFragment");
        assertEquals("5", list.getString("circleId"));
        assertEquals("Five", list.getString("circleName"));
        assertEquals("ann", list.getString("owner"));
        assertTrue(list.getBoolean("isGroup"));
        assertFalse(route(WEB + "/zybk/circle/taskList?isGroup=2", "GroupTaskListFragment")
                .getBoolean("isGroup", true));
    }

    @Test
    public void taskDetailTakesPublishTypeFromTaskType() {
        Bundle detail = route(WEB + "/zybk/circle/taskDetail?circleId=5&circleName=Five&owner=ann&taskId=7&taskType=3",
                "GroupTaskDetailFragment");
        assertEquals("5", detail.getString("circleId"));
        assertEquals("Five", detail.getString("circleName"));
        assertEquals("ann", detail.getString("owner"));
        assertEquals("7", detail.getString("taskId"));
        assertEquals(3, detail.getInt("publishType"));
        assertEquals(-1, route(WEB + "/zybk/circle/taskDetail", "GroupTaskDetailFragment").getInt("publishType"));
    }

    @Test
    public void circleSettingIsFromWebOnlyForSourceTwo() {
        Bundle web = route(WEB + "/zybk/circle/circleSetting?circleId=5&source=2", null);
        assertEquals("5", web.getString("circleId"));
        assertTrue(web.getBoolean("isFromWeb"));
        assertFalse(route(WEB + "/zybk/circle/circleSetting", null).getBoolean("isFromWeb", true));
        assertFalse(route(WEB + "/zybk/circle/circleSetting?source=3", null).getBoolean("isFromWeb", true));
    }

    @Test
    public void publishEntriesHasDefaults() {
        Bundle entries = route(WEB + "/zybk/circle/publishEntries?gameId=g1&circleId=5&circleName=Five",
                "GroupPublishEntriesFragment");
        assertEquals("g1", entries.getString("gameId"));
        assertEquals(8, entries.getInt("publishType"));
        assertEquals(1, entries.getInt("source"));
        assertEquals("5", entries.getString("circleId"));
        assertEquals("Five", entries.getString("circleName"));
        Bundle typed = route(WEB + "/zybk/circle/publishEntries?gameId=&type=9&source=3",
                "GroupPublishEntriesFragment");
        assertFalse(typed.containsKey("gameId"));
        assertEquals(9, typed.getInt("publishType"));
        assertEquals(3, typed.getInt("source"));
    }

    @Test
    public void publishWorksHasDefaultWorkType() {
        Bundle works = route(WEB + "/zybk/circle/publishWorks?type=2&circleId=5&circleName=Five&callback=cb",
                "GroupPublishWorksFragment");
        assertEquals(2, works.getInt("work_type"));
        assertEquals("5", works.getString("circleId"));
        assertEquals("Five", works.getString("circleName"));
        assertEquals("cb", works.getString("callback"));
        Bundle plain = route(WEB + "/zybk/circle/publishWorks?circleId=", "GroupPublishWorksFragment");
        assertEquals(1, plain.getInt("work_type"));
        assertFalse(plain.containsKey("circleId"));
    }

    @Test
    public void callersBundleComesBackWithTheKeysAdded() {
        for (String url : new String[] {WEB + "/ClassHomeFragment", WEB + "/zygroup/a", WEB + "/zybk/circle/worksManager",
                WEB + "/zybk/circle/worksDraft", WEB + "/zybk/circle/webtabsPage", WEB + "/zybk/circle/detail?circleId=5"}) {
            Uri uri = Uri.parse(url);
            int target = plugin.match(url, uri, null);
            Bundle caller = new Bundle();
            caller.putString("from", "router");
            assertSame(caller, plugin.getBundle(url, uri, caller, target));
            assertEquals("router", caller.getString("from"));
            // Target 1 is the code expected for the circle detail link, the only link here with a
            // query parameter to copy. For the other links nothing is added, and a null caller
            // bundle gives an empty bundle.
            if (target == 1) {
                assertEquals("5", caller.getString("circleId"));
            } else {
                assertEquals(url, 1, caller.size());
                assertTrue(url, plugin.getBundle(url, uri, null, target).isEmpty());
            }
        }
    }
}
