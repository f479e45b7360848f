/*
 * Covers the push-group endpoints: groups with their push objects are created, paged, listed,
 * modified and deleted. Each result is checked both in the answer and in cb_push_group and
 * cb_push_group_obj. Every test starts with twoGroups, which gives group ids 1 and 2 and three
 * object rows, with object 2 belonging to both groups.
 */
package com.ai.bss.linkage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PushGroupControllerTest extends LinkageTestBase {

    private static final String P = "/dmp/pushGroup/";

    /**
     * Bodies are written with single quotes, which fastjson's parser accepts, and are posted as
     * objects; success is asserted with the whole answer as the message.
     */
    private JSONObject ok(String path, String body) {
        JSONObject answer = post(P + path, JSON.parseObject(body));
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        return answer;
    }

    /**
     * Group 1 gets two objects and group 2 one, so there are 3 object rows in total and object id
     * 2 appears in both groups.
     */
    private void twoGroups() {
        ok("createGroup", "{'groupName':'值班组','description':'夜班','pushObjectList':"
                + "[{'objectId':'1','objectName':'张三'},{'objectId':'2','objectName':'李四'}]}");
        ok("createGroup", "{'groupName':'运维组','pushObjectList':[{'objectId':'2','objectName':'李四'}]}");
    }

    @Test
    public void createGroupKeepsGroupWithObjectsShownByQueryGroupDetail() {
        twoGroups();
        assertEquals(2, count("select count(*) from cb_push_group"));
        assertEquals(3, count("select count(*) from cb_push_group_obj"));
        JSONObject group = ok("queryGroupDetail", "{'groupId':1}").getJSONObject("data");
        assertEquals("值班组", group.getString("groupName"));
        assertEquals("夜班", group.getString("description"));
        // createGroup fills defaults the request did not send: state 1 here and objectType 1 on
        // each object.
        assertEquals("1", group.getString("state"));
        JSONArray objects = group.getJSONArray("pushObjectList");
        assertEquals(2, objects.size());
        assertEquals("1", objects.getJSONObject(0).getString("objectId"));
        assertEquals("张三", objects.getJSONObject(0).getString("objectName"));
        assertEquals("1", objects.getJSONObject(0).getString("objectType"));
    }

    @Test
    public void queryGroupListPagesFiltersAndIncludesObjectsOnRequest() {
        twoGroups();
        Set<String> names = new HashSet<>();
        // With page size 1 each page holds one group while total stays 2; the set proves the two
        // pages differ, and objects are left out unless requested.
        for (int page = 1; page <= 2; page++) {
            JSONObject answer = ok("queryGroupList", "{'pageNumber':" + page + ",'pageSize':1,'businessParams':{}}");
            assertEquals(2L, (long) answer.getLong("total"));
            assertEquals(1, answer.getJSONArray("data").size());
            names.add(answer.getJSONArray("data").getJSONObject(0).getString("groupName"));
            assertNull(answer.getJSONArray("data").getJSONObject(0).get("pushObjectList"));
        }
        assertEquals(2, names.size());

        // groupIds limits the result to group 2, and includePushObj adds its objects.
        JSONObject filtered = ok("queryGroupList",
                "{'pageNumber':1,'pageSize':10,'businessParams':{'groupIds':[2],'includePushObj':true}}");
        assertEquals(1L, (long) filtered.getLong("total"));
        JSONObject group = filtered.getJSONArray("data").getJSONObject(0);
        assertEquals("运维组", group.getString("groupName"));
        assertEquals("李四", group.getJSONArray("pushObjectList").getJSONObject(0).getString("objectName"));
    }

    @Test
    public void queryAllGroupGivesAllGroups() {
        twoGroups();
        JSONArray all = ok("queryAllGroup", "{}").getJSONArray("data");
        assertEquals(2, all.size());
        assertNull(all.getJSONObject(0).get("pushObjectList"));
    }

    @Test
    public void modifyGroupRenamesAndReplacesObjects() {
        twoGroups();
        ok("modifyGroup", "{'groupId':1,'groupName':'白班组','pushObjectList':[{'objectId':'2','objectName':'李四'}]}");
        JSONObject group = ok("queryGroupDetail", "{'groupId':1}").getJSONObject("data");
        assertEquals("白班组", group.getString("groupName"));
        assertEquals("夜班", group.getString("description"));
        assertEquals(1, group.getJSONArray("pushObjectList").size());
        // The object list is replaced, not merged; group 2's object with the same id is untouched.
        assertEquals(0, count("select count(*) from cb_push_group_obj where group_id = 1 and object_id = '1'"));
        assertEquals(1, count("select count(*) from cb_push_group_obj where group_id = 1"));
        assertEquals(1, count("select count(*) from cb_push_group_obj where group_id = 2"));
        // 未给推送对象时保留原有对象
        ok("modifyGroup", "{'groupId':1,'description':'白班'}");
        assertEquals(1, count("select count(*) from cb_push_group_obj where group_id = 1 and object_id = '2'"));
    }

    @Test
    public void deleteGroupRemovesGroupAndItsObjects() {
        twoGroups();
        ok("deleteGroup", "{'groupId':1}");
        assertEquals(0, count("select count(*) from cb_push_group where group_id = 1"));
        // Deleting removes the group's objects as well, leaving group 2 and its single object.
        assertEquals(0, count("select count(*) from cb_push_group_obj where group_id = 1"));
        assertEquals(1, count("select count(*) from cb_push_group"));
        assertEquals(1, count("select count(*) from cb_push_group_obj"));
    }

    @Test
    public void missingGroupIdOrGroupNameIsRefused() {
        twoGroups();
        for (String path : new String[]{"modifyGroup", "deleteGroup", "queryGroupDetail"}) {
            // Each endpoint refuses a missing groupId with -1 before changing anything, as the
            // unchanged counts below show.
            JSONObject answer = post(P + path, "{\"groupName\":\"x\"}");
            assertEquals(path, "-1", answer.getString("code"));
            assertEquals(path, "请求参数groupId不能为空", answer.getString("message"));
        }
        assertEquals(2, count("select count(*) from cb_push_group"));
        assertEquals(3, count("select count(*) from cb_push_group_obj"));
        // An empty body is refused for lacking groupName, and no group is added.
        JSONObject answer = post(P + "createGroup", "{}");
        assertEquals("-1", answer.getString("code"));
        assertEquals("请求参数groupName不能为空", answer.getString("message"));
        assertEquals(2, count("select count(*) from cb_push_group"));
    }
}
