/*
 * Walks the publish form through each validation toast and attaches one photo taken through a
 * stubbed camera and media store. It then follows the new post through the doctor feed, detail,
 * comments, likes and the own-posts list until the post is deleted. A second test checks that a
 * doctor who has joined a team can publish team news. takePhoto links the pieces: it opens the
 * camera from the grid, writes a landscape PNG where the camera intent asked, and hands the result
 * back to the form.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.app.*;
import android.content.*;
import android.net.*;
import android.provider.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import come.yifeng.huaqiao_doctor.utils.*;
import java.awt.image.*;
import javax.imageio.*;
import org.junit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class InfoPublishActivityTest extends PersonNewsTestCase {

    @Test
    public void aPostWithAPhotoIsSeenCommentedLikedFavouritedAndDeleted() throws Exception {
        // pendingItems is static, so it is emptied first to keep image loads queued by earlier
        // tests out of this one.
        BitmapLoader.pendingItems.clear();
        // Registers the media store provider that the camera flow queries and calls.
        MediaStoreStandIn.install();
        MainActivity home = signIn();
        InfodynamicActivity news = openEntry(home, "动态资讯", InfodynamicActivity.class);
        InfoPublishActivity publish = menu(news, R.id.btn_publish, InfoPublishActivity.class);
        clickRight(publish);
        waitForToast("请输入资讯标题");
        // A title of only spaces still passes the first title check, but once a photo and a type
        // are set it fails the later blank check.
        type(publish, R.id.edt_title_name, "   ");
        type(publish, R.id.edt_topic_content, "新版指南要点。");
        clickRight(publish);
        waitForToast("请至少选择一张照片");

        // Taking one photo raises the grid to two cells.
        assertEquals(2, takePhoto(publish).getCount());

        clickRight(publish);
        waitForToast("请选择资讯类型");
        click(publish, R.id.cb_doctor);
        clickRight(publish);
        waitForToast("标题和内容不能为空");
        type(publish, R.id.edt_title_name, "新版高血压指南");
        clickRight(publish);
        waitForToast("发布成功");

        news = openEntry(home, "动态资讯", InfodynamicActivity.class);
        // Doctor news is the pager's second page; the new post shows above one other item.
        ListView doctors = (ListView) page(news, "position", 1).findViewById(R.id.lv_info);
        waitForRows(doctors, 2);
        ImageView photo = (ImageView) row(doctors, 0).findViewById(R.id.iv_icon);
        // the landscape photo, not the square placeholder
        waitUntil("the photo", () -> photo.getDrawable().getIntrinsicWidth() > photo.getDrawable().getIntrinsicHeight());
        doctors.performItemClick(row(doctors, 0), 0, 0);
        InfoDetailActivity detail = next(news, InfoDetailActivity.class);
        waitUntil("the detail", () -> text(detail, R.id.tv_title_name).equals("新版高血压指南"));
        click(detail, R.id.ll_collect);
        waitUntil("collected", () -> text(detail, R.id.tv_collect).equals("取消收藏"));
        click(detail, R.id.ll_comment);
        InfoCommentActivity comments = next(detail, InfoCommentActivity.class);
        type(comments, R.id.edt_content, "欢迎讨论。");
        click(comments, R.id.tv_send);
        ListView list = (ListView) comments.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        // The new comment has no likes yet, so one tap reads 1已赞.
        waitUntil("the like", () -> rowText(list, 0, R.id.tv_zan).equals("1已赞"));

        InfoMyPublishActivity mine = menu(news, R.id.btn_record, InfoMyPublishActivity.class);
        ListView posts = (ListView) mine.findViewById(R.id.lv_collect_info);
        waitForRows(posts, 1);
        row(posts, 0).findViewById(R.id.iv_del).performClick();
        clickIn(dialog(), R.id.tv_sure);
        waitForRows(posts, 0);
        // A zero total means the doctor's post, the doctor's comment on it and every favourite are
        // gone once the post is deleted.
        assertEquals(0, backend.data().where("news", "releaseUserId", "d-1001").size()
                + backend.data().where("newsComments", "userId", "d-1001").size() + backend.data().table("newsFavorites").size());
    }

    @Test
    public void aTeamMemberPostsTeamNews() throws Exception {
        BitmapLoader.pendingItems.clear();
        MediaStoreStandIn.install();
        MainActivity home = signIn();
        // Team publishing needs the joined-team flag, which is set some time after sign-in, so the
        // test waits for it before opening the form.
        waitUntil("the doctor's teams", () -> PreferenceHelper.getBoolean(AppConstants.keyIsJoinTeam));
        InfoPublishActivity publish = menu(openEntry(home, "动态资讯", InfodynamicActivity.class), R.id.btn_publish, InfoPublishActivity.class);
        assertTrue(publish.findViewById(R.id.cb_team).isEnabled());
        click(publish, R.id.cb_team);
        type(publish, R.id.edt_title_name, "团队义诊通知");
        type(publish, R.id.edt_topic_content, "本周六上午团队义诊。");
        takePhoto(publish);
        clickRight(publish);
        waitForToast("发布成功");
        // The type is stored as a JSON array holding TEAM_NEWS.
        assertEquals("[\"TEAM_NEWS\"]", backend.data().find("news", "title", "团队义诊通知").get("type").toString());
    }

    /** Takes a photo with the camera from the grid's add cell; returns the grid. */
    private static GridView takePhoto(InfoPublishActivity publish) throws Exception {
        GridView chosen = (GridView) publish.findViewById(R.id.have_chosen_pictures);
        // Tapping cell 0 opens a popup whose camera item starts a camera activity for a result.
        chosen.performItemClick(row(chosen, 0), 0, 0);
        inPopup(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 800 by 600 image is written to the file behind EXTRA_OUTPUT, which is why the feed's
        // thumbnail later turns wider than tall.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", MediaStoreStandIn.fileOf(output));
        // RESULT_OK with null data matches a camera that only writes to the output Uri it was
        // given.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        return chosen;
    }
}
