/*
 * Drives picture picking for a news post. Three PNGs are written into DCIM folders. The album
 * picker holds to a two-picture limit, a folder view adds a picture through a forwarded result,
 * and the gallery removes one. Static selection lists are cleared before each test because they
 * outlive the activities.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.*;
import android.os.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.utils.*;
import java.awt.image.*;
import java.io.*;
import javax.imageio.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

public class AlbumActivityTest extends PersonNewsTestCase {

    /** A picture on the device, in a DCIM folder; later ones are newer. */
    private static void picture(String path, long time) throws Exception {
        // Writes a real 64 by 48 PNG under the public DCIM folder, and its modified time sets the
        // order in which the pictures are listed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(time);
    }

    @Before
    public void pictures() throws Exception {
        // These lists are static, so without this a previous test's picks would remain.
        BitmapLoader.pendingItems.clear();
        AlbumActivity.newlySelectedItems.clear();
        AppActivityStack.activities.clear();
        MediaStoreStandIn.install();
        // Times rise from a to c, so c.png is the newest; Camera holds two pictures and
        // Screenshots holds one.
        picture("Camera/a.png", 1000000L);
        picture("Camera/b.png", 2000000L);
        picture("Screenshots/c.png", 3000000L);
    }

    private static void check(GridView grid, int i) {
        row(grid, i).findViewById(R.id.toggle_button).performClick();
    }

    @Test
    public void picksFromTheAlbumAndAFolderAndRemovesOne() throws Exception {
        InfoPublishActivity publish = menu(openFromHome("动态资讯", InfodynamicActivity.class), R.id.btn_publish, InfoPublishActivity.class);
        GridView chosen = (GridView) publish.findViewById(R.id.have_chosen_pictures);
        // With nothing picked yet, the first cell opens the popup that offers the album.
        chosen.performItemClick(row(chosen, 0), 0, 0);
        inPopup(R.id.item_popupwindows_Photo).performClick();
        AlbumActivity album = next(publish, AlbumActivity.class);

        GridView photos = (GridView) album.findViewById(R.id.album_grid);
        check(photos, 0);
        check(photos, 1);
        check(photos, 2);
        // The third check is refused, so the count stays at 2/2.
        waitForToast("只能选择2张图片");
        assertEquals("完成(2/2)", text(album, R.id.album_ok));
        check(photos, 1);
        // Unchecking row 1 leaves only row 0, and that is c.png, the newest file, so the grid
        // lists the newest first.
        assertTrue(BitmapLoader.pendingItems.size() == 1 && BitmapLoader.pendingItems.get(0).filePath.endsWith("c.png"));

        click(album, R.id.album_folder);
        ImageFileActivity folders = next(album, ImageFileActivity.class);
        GridView folderGrid = (GridView) folders.findViewById(R.id.fileGridView);
        // Row 1 of the folder grid is the folder holding two pictures, which matches Camera with a
        // and b.
        assertEquals("2", rowText(folderGrid, 1, R.id.filenum));
        row(folderGrid, 1).findViewById(R.id.file_image).performClick();
        ShowAllPhotoActivity camera = next(folders, ShowAllPhotoActivity.class);
        // The folder screen forwards the album's request, so the photo screen's result goes to the
        // album and skips the folder list.
        assertTrue((camera.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        check((GridView) camera.findViewById(R.id.showallphoto_myGrid), 0);
        click(camera, R.id.showallphoto_ok_button);
        // the folder list closed, forwarding the album's request: the album gets the result
        Shadows.shadowOf(album).receiveResult(folders.getIntent(), Shadows.shadowOf(camera).getResultCode(), null);
        returnResult(publish, album);
        assertEquals(2, chosen.getCount());

        chosen.performItemClick(row(chosen, 1), 1, 1);
        GalleryActivity gallery = next(publish, GalleryActivity.class);
        // Back without deleting leaves the selection unchanged.
        gallery.onBackPressed();
        returnResult(publish, gallery);
        chosen.performItemClick(row(chosen, 0), 0, 0);
        gallery = next(publish, GalleryActivity.class);
        // Deleting in the gallery removes the picture from pendingItems at once.
        click(gallery, R.id.gallery_del);
        assertEquals(1, BitmapLoader.pendingItems.size());
        gallery.onBackPressed();
        returnResult(publish, gallery);
        // The grid again counts two cells even though only one picture is left in pendingItems.
        assertEquals(2, chosen.getCount());
    }
}
