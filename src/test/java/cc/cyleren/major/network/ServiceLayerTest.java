package cc.cyleren.major.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;
import host.Stands;
import stubs.backend.Backend;

/** The app's own request layer (ServiceRequester, login/refresh tasks, LineManager) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
    private Backend backend;
    private Context context;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        context = RuntimeEnvironment.getApplication();
        Stands.pointSettings(context, backend);
        LoginUtils.clearLoginData(context);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Message login(String account, String password) {
        messages.clear();
        new UserLoginTask(new ServiceRequester(), context, account, password, 4, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void registersLogsInAndRefreshes() {
        Map<String, Object> params = new HashMap<>();
        params.put("openId", "new.user@mail.test");
        params.put("password", "secret1");
        params.put("smsCode", "");
        params.put("loginType", "4");
        ServiceData registered = new ServiceRequester().requestSignedService(context,
                ServicePath.UrlTypeEnum.Register, params, "register");
        assertEquals(1, registered.getStatus());

        Message refused = login("new.user@mail.test", "wrong-pass");
        assertEquals(-1, refused.what);
        assertEquals("Wrong account or password.", refused.obj);
        assertEquals(0L, (long) UserSession.getInstance().getUserId(context));

        Message ok = login("new.user@mail.test", "secret1");
        assertEquals(1, ok.what);
        long userId = UserSession.getInstance().getUserId(context);
        assertEquals(Backend.userIdOf("new.user@mail.test"), userId);
        String token = UserSession.getInstance().getToken(context);
        assertFalse(token.isEmpty());

        messages.clear();
        new RefreshTask(new ServiceRequester(), context, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.get(0).what);
        assertEquals(userId, (long) UserSession.getInstance().getUserId(context));

        Backend.expireSessions(userId);
        messages.clear();
        new RefreshTask(new ServiceRequester(), context, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-5, messages.get(0).what);
    }

    @Test
    public void lineListIsParsedIntoGroups() {
        LineManager.getInstance().refreshLines(context);
        List<GroupLine> groups = LineManager.getInstance().getGroupsForTab(LineManager.FRAGMENT_B_TAG);
        List<VpnLine> lines = LineManager.getInstance().getLinesForTab(LineManager.FRAGMENT_B_TAG);
        assertFalse(groups.isEmpty());
        assertEquals(4, lines.size());
        for (VpnLine line : lines) {
            assertEquals("127.0.0.1", line.getHost());
            boolean inGroup = false;
            for (GroupLine group : groups) {
                inGroup |= group.getGroupId() == line.getGroupId();
            }
            assertTrue(inGroup);
        }
    }

    @Test
    public void wireFormatRoundTripsAndRefusesTampering() {
        String plain = "{\"openId\":\"a@b.test\",\"n\":1}";
        String cipher = VpnUtils.encryptString(plain, false, 1);
        assertNotEquals(plain, cipher);
        assertEquals(plain, VpnUtils.decryptString(cipher, false, 1));
        char[] chars = cipher.toCharArray();
        chars[chars.length / 2] = chars[chars.length / 2] == 'A' ? 'B' : 'A';
        String tampered = VpnUtils.decryptString(new String(chars), false, 1);
        assertTrue(tampered == null || tampered.isEmpty());
        assertNull(VpnUtils.encryptString(null, false));
    }
}
