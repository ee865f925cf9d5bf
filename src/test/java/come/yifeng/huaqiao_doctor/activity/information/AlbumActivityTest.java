package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.AppActivityStack;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;

import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlbumActivityTest extends PersonNewsTestCase {

    /** A picture on the device, in a DCIM folder; later ones are newer. */
    private static void picture(String folder, String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(time);
    }

    @Before
    public void pictures() throws Exception {
        BitmapLoader.pendingItems.clear();
        AlbumActivity.newlySelectedItems.clear();
        AppActivityStack.activities.clear();
        MediaStoreStandIn.install();
        picture("Camera", "a.png", 1000000L);
        picture("Camera", "b.png", 2000000L);
        picture("Screenshots", "c.png", 3000000L);
    }

    private static void check(GridView grid, int i) {
        row(grid, i).findViewById(R.id.toggle_button).performClick();
    }

    @Test
    public void picksFromTheAlbumAndAFolderPreviewsAndRemoves() throws Exception {
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        click(news, R.id.iv_head_right);
        inPopup(R.id.btn_publish).performClick();
        InfoPublishActivity publish = next(news, InfoPublishActivity.class);
        GridView chosen = (GridView) publish.findViewById(R.id.have_chosen_pictures);
        assertEquals(1, chosen.getCount());
        chosen.performItemClick(row(chosen, 0), 0, 0);
        inPopup(R.id.item_popupwindows_Photo).performClick();
        AlbumActivity album = next(publish, AlbumActivity.class);

        GridView photos = (GridView) album.findViewById(R.id.album_grid);
        assertEquals(3, photos.getCount());
        check(photos, 0);
        check(photos, 1);
        check(photos, 2);
        waitForToast("只能选择2张图片");
        assertEquals("完成(2/2)", text(album, R.id.album_ok));
        check(photos, 1);
        assertEquals(1, BitmapLoader.pendingItems.size());
        assertTrue(BitmapLoader.pendingItems.get(0).filePath.endsWith("c.png"));

        click(album, R.id.album_preview);
        GalleryActivity preview = next(album, GalleryActivity.class);
        preview.onBackPressed();
        returnResult(album, preview);
        assertEquals(1, BitmapLoader.pendingItems.size());

        click(album, R.id.album_folder);
        ImageFileActivity folders = next(album, ImageFileActivity.class);
        GridView folderGrid = (GridView) folders.findViewById(R.id.fileGridView);
        assertEquals(2, folderGrid.getCount());
        assertEquals("Camera", rowText(folderGrid, 1, R.id.name));
        assertEquals("2", rowText(folderGrid, 1, R.id.filenum));
        row(folderGrid, 1).findViewById(R.id.file_image).performClick();
        assertTrue(folders.isFinishing());
        ShowAllPhotoActivity camera = next(folders, ShowAllPhotoActivity.class);
        assertTrue((camera.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals("Camera", text(camera, R.id.showallphoto_headtitle));
        GridView cameraPhotos = (GridView) camera.findViewById(R.id.showallphoto_myGrid);
        assertEquals(2, cameraPhotos.getCount());
        check(cameraPhotos, 0);
        click(camera, R.id.showallphoto_ok_button);
        // the folder list closed and forwarded its caller's request: the album gets the result
        org.robolectric.Shadows.shadowOf(album).receiveResult(folders.getIntent(),
                org.robolectric.Shadows.shadowOf(camera).getResultCode(), null);
        returnResult(publish, album);
        assertEquals(2, chosen.getCount());

        chosen.performItemClick(row(chosen, 1), 1, 1);
        GalleryActivity gallery = next(publish, GalleryActivity.class);
        gallery.onBackPressed();
        returnResult(publish, gallery);
        assertEquals(2, BitmapLoader.pendingItems.size());
        chosen.performItemClick(row(chosen, 0), 0, 0);
        gallery = next(publish, GalleryActivity.class);
        assertEquals("3", gallery.getIntent().getStringExtra("position"));
        click(gallery, R.id.gallery_del);
        assertEquals(1, BitmapLoader.pendingItems.size());
        gallery.onBackPressed();
        returnResult(publish, gallery);
        assertEquals(2, chosen.getCount());
    }
}
