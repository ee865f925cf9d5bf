/*
 * Robolectric tests of the inquiry chat screen opened from a row of the home list: row 0 is
 * inquiry inq-3001, already running, and row 1 is inq-3002 in group g-3002, still waiting. The
 * tests drive the title bar's right action through start, end and ending a delegation. They also
 * cover the quick-answer popup, the extend-menu items, the consult chooser and notice rows from
 * the service. Each step waits for the asynchronous backend and IM replies. Results are checked in
 * three places: the shared backend tables, the messages the doctor sent into the group's
 * conversation, and the home list's status text.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.InviteSignDoctorActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultChooseActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryTestCase;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.InquiryDoctorFragment;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.TeamInquiryFragment;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;
import come.yifeng.huaqiao_doctor.im.widget.InquiryChatRow;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends ChatTestCase {

    @Test
    public void inquiryFromAHomeRowIsStartedAnsweredAndEnded() throws Exception {
        final MainActivity home = signIn();
        // The patient's message is delivered before the chat opens, so the message list must
        // already show it once loaded.
        receive("p-2002", "g-3002", "医生您好，我咳嗽一周了");
        final ChatActivity chat = openInquiry(home, 1);
        waitUntil("inquiry waiting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The right action reads 开始接诊 while the inquiry still waits to be started.
                return "开始接诊".equals(rightText(chat));
            }
        });
        assertEquals("王芳患者问诊", title(chat));
        assertEquals("咳嗽一周，夜间加重", text(chat, R.id.tv_content));
        assertTrue(shown(chat).contains("医生您好，我咳嗽一周了"));

        // A menu item tapped before the inquiry is started only shows a toast and leaves the
        // stored status unchanged.
        tapMenuItem(chat, "快速回答");
        waitForToast("请先为患者接诊");
        assertEquals("待接诊", inquiryStatus("inq-3002"));

        waitForReplies();
        // Tapping the right action starts the inquiry; both the stored status and the button text
        // change, and the home list follows on its own.
        click(chat, R.id.right_text);
        waitUntil("inquiry started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "接诊中".equals(inquiryStatus("inq-3002")) && "结束接诊".equals(rightText(chat));
            }
        });
        waitUntil("home shows it started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "接诊中".equals(homeStatus(home, 1));
            }
        });

        // the tap needs the preloaded answers and the chat's own started state
        waitUntil("quick answers loaded and the chat started", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The fragment's private fields quickAnswers and rightButtonText are read by
                // reflection. getDeclaredField only searches the fragment's own class, so renaming
                // either field or moving it to a superclass makes this wait throw
                // NoSuchFieldException.
                Object fragment = chat.getSupportFragmentManager().findFragmentById(R.id.container);
                java.lang.reflect.Field answers = fragment.getClass().getDeclaredField("quickAnswers");
                java.lang.reflect.Field state = fragment.getClass().getDeclaredField("rightButtonText");
                answers.setAccessible(true);
                state.setAccessible(true);
                return !((List<?>) answers.get(fragment)).isEmpty() && "结束接诊".equals(state.get(fragment));
            }
        });
        tapMenuItem(chat, "快速回答");
        ListView answers = quickList();
        // Exactly these two answers are listed, in this order.
        assertEquals(Arrays.asList("请注意休息，清淡饮食。", "不能随便停药，要及时到门诊复查。"), rows(answers));
        // Choosing an answer only copies its text into the input box; it is sent by the btn_send
        // click that follows.
        answers.performItemClick(answers.getChildAt(0), 0, 0);
        waitUntil("answer in the text box", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请注意休息，清淡饮食。".equals(text(chat, R.id.et_sendmessage));
            }
        });
        click(chat, R.id.btn_send);
        send(chat, "明天上午来门诊复查");
        // The quick answer and the typed text are the only sent messages, in the order they were
        // sent.
        List<EMMessage> sent = sent("g-3002");
        assertEquals(2, sent.size());
        assertEquals("请注意休息，清淡饮食。", body(sent.get(0)));
        // Messages sent while the inquiry runs carry sendAllMessage "1"; while it still waits they
        // carry "2", as the title-bar test checks.
        assertEquals("1", sent.get(1).getStringAttribute("sendAllMessage", null));
        assertTrue(shown(chat).contains("明天上午来门诊复查"));

        receive("p-2002", "g-3002", "好的，谢谢医生");
        waitShown(chat, "好的，谢谢医生");

        // The right action now ends the inquiry and asks for confirmation in a dialog.
        click(chat, R.id.right_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming does not close the chat at once; the screen finishes only after the end
        // request completes, which the next wait covers.
        assertFalse(chat.isFinishing());
        waitUntil("chat closed", chat::isFinishing);
        // Ending the inquiry broadcasts UPDATE_INQUIRY_ACTION as the last broadcast so far.
        assertEquals("UPDATE_INQUIRY_ACTION", lastBroadcast());
        waitUntil("inquiry ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "接诊完成".equals(inquiryStatus("inq-3002"));
            }
        });
        // The service tells the group that the inquiry ended; the home list reloads.
        receive("admin", "g-3002", "stop_inquiry");
        waitUntil("home shows it ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "接诊完成".equals(homeStatus(home, 1));
            }
        });
    }

    @Test
    public void theServicesInquiryNotesShowAsNoticeRows() throws Exception {
        MainActivity home = signIn();
        ChatActivity chat = openInquiry(home, 1);
        // Each note is a service message flagged is_inquiry and must show as its own notice row:
        // 接诊开始 for the first and 接诊结束 for the second.
        inquiryNote("start_inquiry");
        waitForNotices(chat, "接诊开始");
        inquiryNote("stop_inquiry");
        waitForNotices(chat, "接诊开始", "接诊结束");
        // reopened, each note row still reads its own note
        chat.finish();
        // Row 1 opens a fresh chat on the same group, which must rebuild both notice rows from the
        // stored messages.
        waitForNotices(openInquiry(home, 1), "接诊开始", "接诊结束");
    }

    /**
     * Builds the same received group text as receive(), but from admin into g-3002 and with the
     * is_inquiry attribute set to true.
     */
    private static void inquiryNote(String text) {
        EMMessage note = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        note.setFrom("admin");
        note.setTo("g-3002");
        note.setChatType(EMMessage.ChatType.GroupChat);
        note.addBody(new EMTextMessageBody(text));
        note.setAttribute("is_inquiry", true);
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(note);
    }

    /** Waits until the chat's note rows read these texts, in order. */
    private void waitForNotices(final ChatActivity chat, final String... texts) throws Exception {
        waitUntil("notice rows " + Arrays.asList(texts), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shown() measures and lays out the list, so its child rows exist before they are
                // scanned.
                shown(chat);
                ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
                List<String> notices = new java.util.ArrayList<String>();
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Only rows drawn as InquiryChatRow count; ordinary text rows are skipped.
                    if (list.getChildAt(i) instanceof InquiryChatRow) {
                        notices.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_inquiry)).getText().toString());
                    }
                }
                // The list equality needs the same texts, count and order, so an extra or missing
                // notice row keeps the wait going.
                return Arrays.asList(texts).equals(notices);
            }
        });
    }

    /**
     * Returns the action of the most recent broadcast sent through the application; with no
     * broadcast at all, get throws IndexOutOfBoundsException.
     */
    private static String lastBroadcast() {
        List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void theInquiryOwnerEndsADelegation() throws Exception {
        // An agreed delegation of inq-3001 from d-1001 to d-1002 is added before sign-in, so the
        // chat opens with the delegation running.
        JsonObject delegation = new JsonObject();
        delegation.addProperty("id", "au-9001");
        delegation.addProperty("inquiryId", "inq-3001");
        delegation.addProperty("fromDoctorId", "d-1001");
        delegation.addProperty("toDoctorId", "d-1002");
        delegation.addProperty("status", "agreed");
        backend.data().table("authorizations").add(delegation);
        MainActivity home = signIn();
        final ChatActivity chat = openInquiry(home, 0);
        waitUntil("delegation running", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the delegation is agreed, the right action offers 终止委托 instead of ending
                // the inquiry.
                return "终止委托".equals(rightText(chat));
            }
        });

        click(chat, R.id.right_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sure = (TextView) dialog.findViewById(R.id.tv_sure);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        waitUntil("delegation ended, inquiry still running", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test holds the same JsonObject it added to the table, so this check needs
                // the backend to change the stored object in place to finished. Afterwards the
                // right action returns to ending the inquiry and the chat stays open.
                return "finished".equals(delegation.get("status").getAsString()) && "结束接诊".equals(rightText(chat));
            }
        });
        assertFalse(chat.isFinishing());
    }

    @Test
    public void theTitleBarFollowsTheInquiryState() throws Exception {
        MainActivity home = signIn();
        final ChatActivity chat = openInquiry(home, 1);
        waitUntil("inquiry waiting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "开始接诊".equals(rightText(chat));
            }
        });
        send(chat, "请先描述一下症状");
        // The first message sent while the inquiry waits carries sendAllMessage "2".
        assertEquals("2", sent("g-3002").get(0).getStringAttribute("sendAllMessage", null));

        // The stored status is changed directly, then UPDATE_CHAT_MESSAGE_ACTION makes the chat
        // reload it. A finished inquiry hides the right action but keeps the input bar.
        backend.data().find("inquiries", "id", "inq-3002").addProperty("status", "接诊完成");
        chat.sendBroadcast(new android.content.Intent("UPDATE_CHAT_MESSAGE_ACTION"));
        waitUntil("right action gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.findViewById(R.id.right_layout).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_menu).getVisibility());

        // An archived inquiry also hides the input bar.
        backend.data().find("inquiries", "id", "inq-3002").addProperty("status", "已归档");
        chat.sendBroadcast(new android.content.Intent("UPDATE_CHAT_MESSAGE_ACTION"));
        waitUntil("input bar gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.findViewById(R.id.input_menu).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aMenuItemTappedBeforeTheInquiryLoadsAsksToStartIt() throws Exception {
        MainActivity home = signIn();
        waitForReplies();
        // Holding the lock on backend.data() blocks any code that synchronizes on that object, as
        // the status helper does, while the chat is opened and the menu tapped. The tap therefore
        // lands before the inquiry has loaded and must still ask to start it first.
        synchronized (backend.data()) {
            tapMenuItem(openInquiry(home, 0), "诊断");
            waitForToast("请先为患者接诊");
        }
    }

    @Test
    public void theDoctorsMessagesAreNotRobotMessages() throws Exception {
        send(openInquiry(signIn(), 0), "您好");
        // An attribute that was never set reads as false through the default passed here.
        assertFalse(sent("g-3001").get(0).getBooleanAttribute("em_robot_message", false));
    }

    /** Waits for the home list and taps its row. */
    private ChatActivity openInquiry(MainActivity home, int row) throws Exception {
        // Waits until the home list shows exactly three data rows; footers are left out of the
        // count.
        final ListView list = (ListView) home.findViewById(R.id.lv_data);
        waitUntil("inquiries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() - list.getFooterViewsCount() == 3;
            }
        });
        // Measuring and laying out creates the child views, so getChildAt(row) returns the row
        // before it is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(row), row, row);
        // Returns the ChatActivity started by the click.
        return next(home, ChatActivity.class);
    }

    private String inquiryStatus(String id) {
        // Reads the stored status under the same lock the backend data is guarded with elsewhere
        // in these tests.
        synchronized (backend.data()) {
            return backend.data().find("inquiries", "id", id).get("status").getAsString();
        }
    }

    private static String homeStatus(MainActivity home, int row) {
        // Reads the status text of the row's child view after layout; the child index equals the
        // list position only while the list stays scrolled to the top.
        ListView list = (ListView) home.findViewById(R.id.lv_data);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void theInquiryMenuDelegatesTheInquiry() throws Exception {
        final ChatActivity chat = openInquiry(signIn(), 0);
        waitUntil("inquiry running", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "结束接诊".equals(rightText(chat));
            }
        });
        // containsAll allows the menu to hold more items than these six.
        assertTrue(menuItems(chat).containsAll(Arrays.asList("电子处方", "委托", "会诊", "诊断", "咨询", "医生建议")));
        tapMenuItem(chat, "委托");
        InviteSignDoctorActivity invite = next(chat, InviteSignDoctorActivity.class);
        // The delegation screen receives the inquiry's id and its title as extras.
        assertEquals("inq-3001", invite.getIntent().getSerializableExtra("inquiryId"));
        assertEquals("邀请委托医生", invite.getIntent().getSerializableExtra("name"));
    }

    @Test
    public void theConsultMenuAsksATeamAndADoctor() throws Exception {
        final ChatActivity chat = openInquiry(signIn(), 1);
        waitUntil("inquiry waiting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "开始接诊".equals(rightText(chat));
            }
        });
        // The consult menu is only tried on a started inquiry, so the waiting inquiry on row 1 is
        // started first.
        waitForReplies();
        click(chat, R.id.right_text);
        waitUntil("inquiry started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "结束接诊".equals(rightText(chat));
            }
        });
        tapMenuItem(chat, "咨询");
        InquiryConsultChooseActivity choose = next(chat, InquiryConsultChooseActivity.class);
        // The tab strip's first child holds the tab views: index 1 opens the team page and index 0
        // the doctor page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) choose.findViewById(R.id.tabs_info)).getChildAt(0);

        tabs.getChildAt(1).performClick();
        ListView teams = consultList(choose, TeamInquiryFragment.class);
        assertEquals("心血管专家团队", ((TextView) teams.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        InquiryTestCase.invite(teams, 1, "请团队会诊");
        // The team consult opens AdvisoryChatActivity with chat "6" and the new consult's id under
        // the extra key consulationgId.
        Intent consultChat = next(choose, AdvisoryChatActivity.class).getIntent();
        assertEquals("6", consultChat.getStringExtra("chat"));
        JsonObject teamConsult = backend.data().find("doctorConsults", "id", consultChat.getStringExtra("consulationgId"));
        assertEquals("inq-3002", BackendData.text(teamConsult, "inquiryId"));
        assertEquals("TeamConsult", BackendData.text(teamConsult, "doctorConsultType"));
        assertEquals("team-4001", BackendData.text(teamConsult, "teamId"));

        tabs.getChildAt(0).performClick();
        InquiryTestCase.invite(consultList(choose, InquiryDoctorFragment.class), 0, "请协助看一下");
        waitForToast("咨询发起成功，请等待对方回复");
        // The doctor consult is found by its invite text, since no chat screen hands over its id.
        JsonObject doctorConsult = backend.data().where("doctorConsults", "inviteInfo", "请协助看一下").get(0);
        assertEquals("inq-3002", BackendData.text(doctorConsult, "inquiryId"));
        assertEquals("DoctorConsult", BackendData.text(doctorConsult, "doctorConsultType"));
    }

    /** The list of the consult chooser's page of this type, once it shows rows. */
    private ListView consultList(final InquiryConsultChooseActivity choose, final Class<? extends Fragment> type) throws Exception {
        // Waits until the chooser has created the page of this type and its list shows at least
        // one data row beyond its footers.
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = InquiryTestCase.consultPage(choose, type);
                return list != null && list.getCount() > list.getFooterViewsCount();
            }
        });
        ListView list = InquiryTestCase.consultPage(choose, type);
        // Laid out so callers can read and tap its child rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
