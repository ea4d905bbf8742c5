/*
 * Resolves a link to a group screen in three steps that share one integer target code. match tests
 * the URL and its Uri against path patterns in a fixed order and returns the first hit, or 0 when
 * none applies. getEntryName turns that code into a fragment class name. getBundle copies query
 * parameters into arguments for that screen, on top of whatever the superclass bundle holds.
 * Because the code links all three methods, a new target needs a nonzero constant, a rule in
 * match, a case in getEntryName and, if it takes parameters, a case in getBundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;
import com.torbedor.iReader.tools.LOG;

public class GroupPlugin extends Plugin {
    /**
     * Target codes are private to this class. 0 is kept free because match returns it for "no
     * match", and 10 is not assigned to any target.
     */
    private static final int TARGET_GROUP_DETAIL = 1;
    private static final int TARGET_GROUP_FEED = 2;
    private static final int TARGET_GROUP_MEMBER = 3;
    private static final int TARGET_INVITE_GROUP_MEMBER = 4;
    private static final int TARGET_GROUP_APPLY_LIST = 5;
    private static final int TARGET_GROUP_JOIN_GROUP = 6;
    private static final int TARGET_GROUP_CREATE_GROUP = 7;
    private static final int TARGET_GROUP_PUBLISH_FEED = 8;
    private static final int TARGET_GROUP_TASK_LIST = 9;
    private static final int TARGET_GROUP_SETTING = 11;
    private static final int TARGET_GROUP_NEED_JS_CALLBACK = 12;
    private static final int TARGET_GROUP_TASK_DETAIL = 13;
    private static final int TARGET_GROUP_GROUP_HOME = 14;
    private static final int TARGET_GROUP_PUBLISH_ENTRIES = 15;
    private static final int TARGET_GROUP_PUBLISH_WORKS = 16;
    private static final int TARGET_GROUP_WORKS_MANAGER = 17;
    private static final int TARGET_GROUP_WORKS_DRAFT = 18;
    private static final int TARGET_GROUP_WEB_TAB_PAGE = 19;


    /**
     * Returned by getName and public, so the plugin can be referred to by this name without
     * calling getName.
     */
    public static final String PLUGIN_GROUP = "pluginwebdiff_k12group";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // Null or empty URLs return 0 before the Uri is looked at, so a Uri passed with an empty
        // url never matches anything.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // This test runs before every url.contains rule, so it wins over them. For example, a Uri
        // path of "/zygroup/x" whose url also contains "/zybk/circle/detail" gives 12, not 1. The
        // "wvi=zygroup" test sits inside the same group as the null checks, so it only runs when
        // the uri and its path are non-null.
        if (uri != null && uri.getPath() != null && (uri.getPath().startsWith("/zygroup/")
                || uri.getPath().startsWith("/zyuc/points/") || url.contains("wvi=zygroup"))) {
            return TARGET_GROUP_NEED_JS_CALLBACK;
        }

        // The rest are plain, case-sensitive substring tests on the whole url, query string
        // included, and the first hit wins. A url whose query happens to embed another rule's path
        // can therefore match an earlier rule, and reordering these checks changes results.
        if (url.contains("/ClassHomeFragment")) {
            return TARGET_GROUP_GROUP_HOME;
        }
        if (url.contains("zybk/circle/taskDetail")) {
            return TARGET_GROUP_TASK_DETAIL;
        }
        if (url.contains("/zybk/group/publish/feed")) {
            return TARGET_GROUP_PUBLISH_FEED;
        }
        if (url.contains("/zybk/circle/detail")) {
            return TARGET_GROUP_DETAIL;
        }
        if (url.contains("/zybk/circle/feed")) {
            return TARGET_GROUP_FEED;
        }
        if (url.contains("/zybk/circle/member")) {
            return TARGET_GROUP_MEMBER;
        }
        if (url.contains("/zybk/circle/invite")) {
            return TARGET_INVITE_GROUP_MEMBER;
        }
        if (url.contains("/zybk/group/apply/list")) {
            return TARGET_GROUP_APPLY_LIST;
        }
        if (url.contains("/zybk/circle/joinCircle")) {
            return TARGET_GROUP_JOIN_GROUP;
        }
        if (url.contains("/zybk/circle/createCircle")) {
            return TARGET_GROUP_CREATE_GROUP;
        }
        if (url.contains("zybk/circle/taskList")) {
            return TARGET_GROUP_TASK_LIST;
        }
        if (url.contains("zybk/circle/circleSetting")) {
            return TARGET_GROUP_SETTING;
        }
        if (url.contains("zybk/circle/publishEntries")) {
            return TARGET_GROUP_PUBLISH_ENTRIES;
        }
        if (url.contains("zybk/circle/publishWorks")) {
            return TARGET_GROUP_PUBLISH_WORKS;
        }
        if (url.contains("zybk/circle/worksManager")) {
            return TARGET_GROUP_WORKS_MANAGER;
        }
        if (url.contains("zybk/circle/worksDraft")) {
            return TARGET_GROUP_WORKS_DRAFT;
        }

        if (url.contains("zybk/circle/webtabsPage")) {
            return TARGET_GROUP_WEB_TAB_PAGE;
        }

        // 0 means no target. getEntryName has no case for it and returns null.
        return 0;
    }

    @Override
    public String getName() {
        return PLUGIN_GROUP;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        // Stays null for any code without a case, 0 included.
        String entryName = null;
        switch (target) {
            //===== 班级
            // 班级主页
            case TARGET_GROUP_GROUP_HOME:
                entryName = "ClassHomeFragment";
                break;
            // All three patterns from the first match rule lead to this single web-view fragment.
            case TARGET_GROUP_NEED_JS_CALLBACK:
                entryName = "GroupWebViewFragment";
                break;
            // 活动列表 任务列表
            case TARGET_GROUP_TASK_LIST:
                entryName = "GroupTaskListFragment";
                break;
            // 活动详情
            case TARGET_GROUP_TASK_DETAIL:
                entryName = "GroupTaskDetailFragment";
                break;

            // 发布学友圈
            case TARGET_GROUP_PUBLISH_FEED:
                entryName = "GroupPublishFragment";
                break;
            // 学友圈列表
            case TARGET_GROUP_FEED:
                entryName = "GroupNewsListFragment";
                break;

            // 学友圈详情
            case TARGET_GROUP_DETAIL:
                entryName = "GroupDetailFragment";
                break;
            // 学友圈管理成员
            case TARGET_GROUP_MEMBER:
                entryName = "GroupManagerMemberFragment";
                break;

            //===== 成员
            // 成员 邀请成员
            case TARGET_INVITE_GROUP_MEMBER:
                entryName = "InviteMemberFragment";
                break;
            // 成员 申请入圈的成员
            case TARGET_GROUP_APPLY_LIST:
                entryName = "ApplyGroupListFragment";
                break;
            // 成员 加入
            case TARGET_GROUP_JOIN_GROUP:
                entryName = "GroupJoinFragment";
                break;
            // 成员 创建班级
            case TARGET_GROUP_CREATE_GROUP:
                entryName = "GroupCreateFragment";
                break;

            //===== 发布作品
            case TARGET_GROUP_PUBLISH_ENTRIES:
                entryName = "GroupPublishEntriesFragment";
                break;

            // 发布作业
            case TARGET_GROUP_PUBLISH_WORKS:
                entryName = "GroupPublishWorksFragment";
                break;

            // 作业管理
            case TARGET_GROUP_WORKS_MANAGER:
                entryName = "GroupWorksManagerFragment";
                break;

            // 草稿箱
            case TARGET_GROUP_WORKS_DRAFT:
                entryName = "GroupWorksDraftFragment";
                break;

            case TARGET_GROUP_WEB_TAB_PAGE:
                entryName = "GroupFeedCommentFragment";
                break;
        }

        return entryName;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // The result is never null: a null superclass bundle is replaced by an empty one. Keys
        // written below overwrite same-named keys from the superclass, and targets without a case
        // get that bundle back unchanged.
        Bundle extras = super.getBundle(url, uri, bundle, target);
        if (extras == null) {
            extras = new Bundle();
        }

        switch (target) {
            // 学友圈详情
            case TARGET_GROUP_DETAIL:
                // Every case here checks for a null uri, so a null uri yields only the superclass
                // extras.
                if (uri != null) {
                    String circleId = uri.getQueryParameter("circleId");
                    String circleName = uri.getQueryParameter("circleName");

                    // circleId is stored even when the parameter is missing, as a null value.
                    // circleName is stored only when non-empty, so a receiver can tell an absent
                    // name from a present one.
                    extras.putString("circleId", circleId);
                    if (!TextUtils.isEmpty(circleName)) {
                        extras.putString("circleName", circleName);
                    }
                }
                break;

            // 学友圈动态
            case TARGET_GROUP_FEED:
                if (uri != null) {
                    Util.getIntValueFromUri(uri, "source", 1);
                    String circleId = uri.getQueryParameter("circleId");
                    String circleName = uri.getQueryParameter("circleName");
                    String owner = uri.getQueryParameter("owner");
                    // The third argument is the fallback passed to the helper, here 0 for
                    // memberCount.
                    int memberCount = Util.getIntValueFromUri(uri, "memberCount", 0);

                    // All four values are stored unconditionally, so missing string parameters
                    // arrive as null entries rather than absent keys.
                    extras.putString("circleId", circleId);
                    extras.putString("circleName", circleName);
                    extras.putString("owner", owner);
                    extras.putInt("memberCount", memberCount);
                }
                break;

            // 成员列表
            case TARGET_GROUP_MEMBER:
                if (uri != null) {
                    try {
                        Util.getIntValueFromUri(uri, "source", 1);
                        String circleId = uri.getQueryParameter("circleId");
                        String owner = uri.getQueryParameter("owner");
                        // Android's getBooleanQueryParameter gives the default for a missing key,
                        // false for "false" or "0" (any case), and true for any other value. For
                        // example, "?isManagerMember=1" gives true and "?isManagerMember=" gives
                        // true as well.
                        boolean isManagerMember = uri.getBooleanQueryParameter("isManagerMember", false);

                        extras.putString("circleId", circleId);
                        extras.putString("owner", owner);
                        extras.putBoolean("isManagerMember", isManagerMember);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;

            // 邀请成员
            case TARGET_INVITE_GROUP_MEMBER:
                if (uri != null) {
                    String circleId = uri.getQueryParameter("circleId");
                    String circleName = uri.getQueryParameter("circleName");

                    extras.putString("circleId", circleId);
                    if (!TextUtils.isEmpty(circleName)) {
                        extras.putString("circleName", circleName);
                    }
                }
                break;

            // 申请列表
            case TARGET_GROUP_APPLY_LIST:
                if (uri != null) {
                    // applyType is forwarded only when present and non-empty, so the receiver sees
                    // no key otherwise.
                    String applyType = uri.getQueryParameter("applyType"); // 申请类型

                    if (!TextUtils.isEmpty(applyType)) {
                        extras.putString("applyType", applyType);
                    }
                }
                break;

            // 申请入圈
            case TARGET_GROUP_JOIN_GROUP:
                if (uri != null && url != null) {
                    boolean isFromWeb = url.startsWith("http:") || url.startsWith("https:");

                    extras.putBoolean("isFromWeb", isFromWeb);

                    String inviteCode = uri.getQueryParameter("inviteCode");

                    // inviteCode is added only when non-empty, so a join opened without a code
                    // carries just isFromWeb.
                    if (!TextUtils.isEmpty(inviteCode)) {
                        extras.putString("inviteCode", inviteCode);
                    }
                }
                break;

            // 创建班级
            case TARGET_GROUP_CREATE_GROUP:
                if (uri != null && url != null) {
                    // Same scheme test as the join case, but without reading any query parameters.
                    extras.putBoolean("isFromWeb", url.startsWith("http:") || url.startsWith("https:"));
                }
                break;

            // 发布学友圈
            case TARGET_GROUP_PUBLISH_FEED:
                if (uri != null) {
                    try {
                        // parseInt throws when "source" is missing (null) or not numeric. The
                        // catch below then logs it, and this case adds nothing. Any source other
                        // than 1 also adds nothing.
                        int source = Integer.parseInt(uri.getQueryParameter("source"));
                        String callback = uri.getQueryParameter("callback");

                        if (source == 1) {
                            uri.getQueryParameter("sourceId");
                            String circleId = uri.getQueryParameter("circleId");
                            String circleName = uri.getQueryParameter("circleName");

                            String taskId = uri.getQueryParameter("taskId");
                            String taskType = uri.getQueryParameter("isGroup");

                            // isGroup is true only for the exact string "1". A missing parameter,
                            // "true" or "01" all give false.
                            boolean isGroup = "1".equals(taskType);

                            if (!TextUtils.isEmpty(circleId)) {
                                extras.putString("circleId", circleId);
                            }

                            if (!TextUtils.isEmpty(circleName)) {
                                extras.putString("circleName", circleName);
                            }

                            if (!TextUtils.isEmpty(taskId)) {
                                extras.putString("taskId", taskId);
                            }

                            if (!TextUtils.isEmpty(callback)) {
                                extras.putString("callback", callback);
                            }
                            extras.putBoolean("isGroup", isGroup);

                            // This path always sets publishType to 1, whatever the query says.
                            extras.putInt("publishType", 1);
                        }

                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;

            case TARGET_GROUP_TASK_LIST:
                if (uri != null) {
                    try {
                        Util.getIntValueFromUri(uri, "source", 1);
                        // The parameter is read as an int with fallback 0 and stored as a boolean,
                        // so only the value 1 gives true.
                        int isGroup = Util.getIntValueFromUri(uri, "isGroup", 0);
                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");
                        String owner = uri.getQueryParameter("owner");

                        extras.putString("circleId", circleId);
                        extras.putString("circleName", circleName);
                        extras.putString("owner", owner);
                        extras.putBoolean("isGroup", isGroup == 1);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;

            case TARGET_GROUP_TASK_DETAIL:
                if (uri != null) {
                    try {
                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");
                        String owner = uri.getQueryParameter("owner");
                        String taskId = uri.getQueryParameter("taskId");
                        // The query parameter "taskType" is stored under the key "publishType",
                        // with -1 as the fallback when it is absent.
                        int taskType = Util.getIntValueFromUri(uri, "taskType", -1);

                        extras.putString("circleId", circleId);
                        extras.putString("circleName", circleName);
                        extras.putString("owner", owner);
                        extras.putString("taskId", taskId);
                        extras.putInt("publishType", taskType);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;
            case TARGET_GROUP_SETTING:
                if (uri != null) {
                    try {
                        int source = Util.getIntValueFromUri(uri, "source", 1);
                        String circleId = uri.getQueryParameter("circleId");

                        extras.putString("circleId", circleId);
                        // Unlike the join and create cases, isFromWeb comes from the "source"
                        // parameter, not the URL scheme. With the fallback of 1, it is false
                        // unless source is 2.
                        extras.putBoolean("isFromWeb", source == 2);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;

            case TARGET_GROUP_PUBLISH_ENTRIES:
                if (uri != null) {
                    try {
                        String gameId = uri.getQueryParameter("gameId");
                        // gameId is added only when non-empty. publishType and source are always
                        // stored, using fallbacks 8 and 1.
                        if (!TextUtils.isEmpty(gameId)) {
                            extras.putString("gameId", gameId);
                        }
                        int publishType = Util.getIntValueFromUri(uri, "type", 8);
                        int source = Util.getIntValueFromUri(uri, "source", 1);


                        extras.putInt("publishType", publishType);
                        extras.putInt("source", source);

                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");

                        // circleId and circleName are stored even when null, unlike the
                        // publish-works case below, which skips empty values.
                        extras.putString("circleId", circleId);
                        extras.putString("circleName", circleName);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                break;

            case TARGET_GROUP_PUBLISH_WORKS:
                if (uri != null) {
                    try {
                        // "type" is forwarded as work_type, with 1 as the fallback.
                        int work_type = Util.getIntValueFromUri(uri, "type", 1);
                        String callback = uri.getQueryParameter("callback");

                        extras.putInt("work_type", work_type);

                        String circleId = uri.getQueryParameter("circleId");
                        String circleName = uri.getQueryParameter("circleName");

                        // The three strings below are each added only when non-empty, so missing
                        // parameters produce no keys.
                        if (!TextUtils.isEmpty(circleId)) {
                            extras.putString("circleId", circleId);
                        }

                        if (!TextUtils.isEmpty(circleName)) {
                            extras.putString("circleName", circleName);
                        }

                        if (!TextUtils.isEmpty(callback)) {
                            extras.putString("callback", callback);
                        }
                    } catch (Throwable e) {
                        LOG.e(e);
                    }
                }
                break;
        }

        return extras;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        // Returns the same empty JSON object for every url, uri and target.
        return "{}";
    }


}
