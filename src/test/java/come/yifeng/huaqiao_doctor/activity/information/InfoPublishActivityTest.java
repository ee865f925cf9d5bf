package come.yifeng.huaqiao_doctor.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;

import org.junit.Test;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoPublishActivityTest extends PersonNewsTestCase {

    private static void menu(InfodynamicActivity news, int button) {
        click(news, R.id.iv_head_right);
        inPopup(button).performClick();
    }

    @Test
    public void aPostWithAPhotoIsSeenCommentedLikedFavouritedAndDeleted() throws Exception {
        BitmapLoader.pendingItems.clear();
        MediaStoreStandIn.install();
        MainActivity home = signIn();
        InfodynamicActivity news = openEntry(home, "动态资讯", InfodynamicActivity.class);
        menu(news, R.id.btn_publish);
        InfoPublishActivity publish = next(news, InfoPublishActivity.class);
        clickRight(publish);
        waitForToast("请输入资讯标题");
        type(publish, R.id.edt_title_name, "   ");
        type(publish, R.id.edt_topic_content, "新版指南要点。");
        clickRight(publish);
        waitForToast("请至少选择一张照片");

        GridView chosen = (GridView) publish.findViewById(R.id.have_chosen_pictures);
        chosen.performItemClick(row(chosen, 0), 0, 0);
        inPopup(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", MediaStoreStandIn.fileOf(output));
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, chosen.getCount());

        assertFalse(publish.findViewById(R.id.cb_team).isEnabled());
        clickRight(publish);
        waitForToast("请选择资讯类型");
        click(publish, R.id.cb_doctor);
        clickRight(publish);
        waitForToast("标题和内容不能为空");
        assertEquals(0, backend.data().where("news", "releaseUserId", "d-1001").size());
        type(publish, R.id.edt_title_name, "新版高血压指南");
        clickRight(publish);
        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        String image = stored("news", "title", "新版高血压指南", "image");
        String fileId = image.substring(image.lastIndexOf('/') + 1);
        assertTrue(Integer.parseInt(stored("files", "id", fileId, "size")) > 0);
        assertEquals("[\"DOCTOR_NEWS\"]", backend.data().find("news", "title", "新版高血压指南").get("type").toString());

        news = openEntry(home, "动态资讯", InfodynamicActivity.class);
        ListView doctors = (ListView) page(news, "position", 1).findViewById(R.id.lv_info);
        waitForRows(doctors, 2);
        assertEquals("新版高血压指南", rowText(doctors, 0, R.id.tv_data));
        doctors.performItemClick(row(doctors, 0), 0, 0);
        InfoDetailActivity detail = next(news, InfoDetailActivity.class);
        waitUntil("the detail", () -> text(detail, R.id.tv_come_from).equals("来源：张医生"));
        click(detail, R.id.ll_collect);
        waitUntil("collected", () -> text(detail, R.id.tv_collect).equals("取消收藏"));
        click(detail, R.id.ll_comment);
        InfoCommentActivity comments = next(detail, InfoCommentActivity.class);
        type(comments, R.id.edt_content, "欢迎讨论。");
        click(comments, R.id.tv_send);
        ListView list = (ListView) comments.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        waitUntil("the like", () -> rowText(list, 0, R.id.tv_zan).equals("1已赞"));

        menu(news, R.id.btn_record);
        InfoMyPublishActivity mine = next(news, InfoMyPublishActivity.class);
        ListView posts = (ListView) mine.findViewById(R.id.lv_collect_info);
        waitForRows(posts, 1);
        row(posts, 0).findViewById(R.id.iv_del).performClick();
        clickIn(dialog(), R.id.tv_sure);
        waitForRows(posts, 0);
        assertEquals(0, backend.data().where("news", "releaseUserId", "d-1001").size());
        assertEquals(0, backend.data().where("newsComments", "content", "欢迎讨论。").size());
        assertEquals(0, backend.data().where("newsFavorites", "userId", "d-1001").size());
    }
}
