/*
 * Tests GroupManager against the fake trust engine installed by PhoneServices. The first test
 * takes one group through its life (create, invite, list, quit, disband) and checks that the
 * connection listener and the group-change listener each hear exactly the expected events, in
 * order. The second checks the failure values returned before binding and after unbinding: an
 * empty member list and -1 for an invite.
 */
package com.hihonor.hwddmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.hwddmp.trustengine.IMemberJoinListener;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    private static final String OTHER = "2222222222222222BBBB";

    @Test
    public void aGroupIsCreatedJoinedListedLeftAndDisbandedWithEachChangeHeard() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        List<String> connections = new ArrayList<>();
        GroupManager groups = new GroupManager(app, new GroupManager.ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                connections.add("connected");
            }

            @Override
            public void onServiceDisconnected() {
                connections.add("disconnected");
            }
        });
        groups.bindTrustEngineService();
        // The connected callback has already run when bind returns, so the list can be checked
        // straight away.
        assertEquals(Collections.singletonList("connected"), connections);

        List<String> heard = new ArrayList<>();
        assertTrue(groups.addOnTrustGroupChangeListener(new GroupManager.ITrustGroupChangeListenerSdk() {
            @Override
            public void onGroupCreate(String groupName, int groupId) {
                heard.add("create " + groupName);
            }

            @Override
            public void onMemberAddedIn(String groupName, int groupId, List<String> devices) {
                heard.add("add " + devices);
            }

            @Override
            public void onMemberExit(String groupName, int groupId, List<String> devices) {
                heard.add("exit " + devices);
            }

            @Override
            public void onGroupRemove(String groupName, int groupId) {
                heard.add("remove " + groupName);
            }
        }));
        List<String> created = new ArrayList<>();
        // createNonIdGroup returns 0 and hands the new group's name to the callback;
        // created.get(0) is that name.
        assertEquals(0, groups.createNonIdGroup(created::add));
        String group = created.get(0);
        String me = NearbyPhone.get().deviceId();
        IMemberJoinListener joined = new IMemberJoinListener.Stub() {
        };

        assertEquals(0, groups.inviteNonIdGroupMemberByScanInfo(group, "family", 0, OTHER, joined));
        assertEquals(Collections.singletonList(group), groups.getTrustGroupList());
        // After the invite the group has two members, this phone's own id first and then OTHER.
        assertEquals(List.of(me, OTHER), groups.getMemberList(group));
        assertTrue(groups.isMemberInNonIdGroup(group, OTHER));
        assertTrue(groups.isInGroup(OTHER, group));
        // An unknown group name gets -1, the same value an invite gets before binding.
        assertEquals(-1, groups.inviteNonIdGroupMemberByScanInfo("no such group", "family", 0, OTHER, joined));

        assertEquals(0, groups.quitNonIdGroup(group));
        // Quitting removes this phone, so it is reported as an exit of me, not of OTHER.
        assertFalse(groups.isMemberInNonIdGroup(group, me));
        assertEquals(0, groups.disbandNonIdGroup(group));
        assertTrue(groups.getTrustGroupList().isEmpty());
        // The exact list shows that each change produced one event, in call order, and that the
        // list queries produced none.
        assertEquals(List.of("create " + group, "add [" + OTHER + "]", "exit [" + me + "]", "remove " + group),
                heard);
    }

    @Test
    public void beforeTheEngineConnectsAndAfterUnbindingCallsAnswerTheirFailureValues() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        GroupManager groups = new GroupManager(app);
        IMemberJoinListener joined = new IMemberJoinListener.Stub() {
        };
        assertTrue(groups.getMemberList("1").isEmpty());
        // Before bindTrustEngineService the calls don't fail with an exception; they return an
        // empty list and -1.
        assertEquals(-1, groups.inviteNonIdGroupMemberByScanInfo("1", "family", 0, OTHER, joined));

        groups.bindTrustEngineService();
        assertTrue(groups.getIsBind());
        groups.unbindTrustEngineService();
        assertFalse(groups.getIsBind());
        assertTrue(groups.getMemberList("1").isEmpty());
    }
}
