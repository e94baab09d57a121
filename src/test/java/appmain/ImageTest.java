/*
 * Drives the image flows that Lua starts (face choosing through the Crop library, icon selection
 * from the gallery or the camera, and photo selection) by feeding results to the activity starts
 * Robolectric records, then checks the files written and what reaches Lua. The helpers share the
 * activity from LuaTestBase. image writes a solid PNG into the app's files folder, started takes
 * the next result-expecting start and checks its request code, and answer delivers a result and
 * drains the main looper. Two tests reach private static helpers of AppActivity by reflection to
 * pin the sample-size rule and the JPEG quality loop.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap compress and decode do real work, so widths and heights read
 * back from written files are true pixel sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest extends LuaTestBase {
    /**
     * Writes an opaque width by height PNG into the activity's files folder and returns it,
     * overwriting any file of that name. This lets a test put an image exactly where the code
     * under test expects to read one.
     */
    File image(String name, int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each call takes one recorded start off the queue. If nothing was started, reading
     * requestCode on the null result throws instead of failing the assertion.
     */
    IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * The result is handled through the main looper, so idle runs that work before the test looks
     * at files or Lua output.
     */
    void answer(IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    @Test
    public void chooseFacePicksCropsAndSavesTheIcon() throws Exception {
        // File names are appended directly to imgPath, as the expected temp.png and MyIcon.png
        // paths show, so the trailing slash is needed.
        String dir = activity.getFilesDir().getPath() + "/";
        // All sizes travel as JSON strings; comPressWidth 100 is the width the saved icon is
        // checked against below.
        call("ChooseFace", "{\"imgPath\":\"" + dir + "\",\"uploadWidth\":\"200\",\"uploadHeight\":\"200\",\"comPressWidth\":\"100\",\"comPressHeight\":\"100\"}");
        answer(started(Crop.REQUEST_PICK), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        IntentForResult crop = started(Crop.REQUEST_CROP);
        // The crop must write into temp.png under imgPath; the test then creates that file at 400
        // by 300 so the crop result has a real image to read.
        assertEquals(Uri.fromFile(new File(dir + "temp.png")), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        image("temp.png", 400, 300);
        answer(crop, Activity.RESULT_OK, new Intent());
        // The 400 by 300 crop is saved 100 wide, the comPressWidth, and data event -4986 carries
        // success.
        assertEquals(100, BitmapFactory.decodeFile(dir + "MyIcon.png").getWidth());
        assertEquals(Arrays.asList("success"), data(-4986));

        // Answering the same crop request again with the library's error result shows the message
        // of the exception extra as a toast.
        answer(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("bad image")));
        assertEquals("bad image", ShadowToast.getTextOfLatestToast());
        // This shorter JSON, which lacks most keys and gives uploadWidth as a number, makes
        // ChooseFace answer -1.
        assertEquals("-1", call("ChooseFace", "{\"imgPath\":\"" + dir + "\",\"uploadWidth\":200}"));
    }

    @Test
    public void selectIconFromTheGalleryIsCroppedAndReachesLua() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeLuaBridge.ToSelectIcon();
        idle();
        // Item 0 of the chooser dialog is the gallery, whose picker starts with request code 11.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(started(11), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked.png", 64, 48))));
        IntentForResult crop = started(5);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's data points at a file that decodes to the picked image's 48 pixel
        // height.
        assertEquals(48, BitmapFactory.decodeFile(crop.intent.getData().getPath()).getHeight());
        // Here the crop returns its bitmap in the data extra; that 24 by 24 bitmap is saved as
        // MyIcon.png and announced as event 23.
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)));
        assertEquals(24, BitmapFactory.decodeFile(new File(activity.getFilesDir(), "MyIcon.png").getPath()).getWidth());
        assertEquals(Arrays.asList(Map.of("picName", "MyIcon.png")), events(23));
    }

    @Test
    public void selectIconFromTheCamera() throws Exception {
        NativeLuaBridge.ToSelectIcon();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Without the camera permission it is requested instead.
        started(AppActivity.CAMERA_REQUEST_CODE);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, the same dialog item starts the camera with request code 12.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult camera = started(12);
        // The camera is told to write to a content Uri, not a file Uri.
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // A cancelled capture starts nothing further, as the null next start shows.
        answer(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        // An OK answer with no data is enough: the crop then starts on temp.jpg, the file the
        // camera was told to write.
        answer(camera, Activity.RESULT_OK, null);
        assertEquals("temp.jpg", started(5).intent.getData().getLastPathSegment());
    }

    @Test
    public void selectedPhotoIsDownscaledAndNamedToTheLuaCallback() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback id is kept and sent back to Lua as nFuncID with the picked result.
        call("setSeclectPhotoCallback", "{\"nCallBackID\":\"51\"}");
        call("ToSelectPhoto", "{}");
        // Request code 14 is the photo picker.
        IntentForResult pick = started(14);
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("big.png", 1440, 2560))));
        Map<?, ?> answer = new Gson().fromJson(lua(LUA_FUNCS).get(0), Map.class);
        assertEquals("51", answer.get("nFuncID"));
        String picName = (String) ((Map<?, ?>) answer.get("mapParam")).get("picName");
        // The saved name is a 36-character UUID string of hex digits and dashes, plus .png.
        assertTrue(picName.matches("[0-9a-f-]{36}\\.png"));
        // The 1440 by 2560 pick comes out 720 wide; against the 720 by 1280 target, the
        // sample-size rule tested below gives 2 for it.
        assertEquals(720, BitmapFactory.decodeFile(new File(activity.getFilesDir(), picName).getPath()).getWidth());

        File text = new File(activity.getFilesDir(), "notes.txt");
        Files.writeString(text.toPath(), "not an image");
        // A file that does not decode still answers the callback, with an empty picName.
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("{\"mapParam\":{\"picName\":\"\"},\"nFuncID\":\"51\"}", lua(LUA_FUNCS).get(1));
    }

    @Test
    public void sampleSizeIsTheLargerRoundedRatio() throws Exception {
        // The method is private static, so it is looked up by name and opened with setAccessible,
        // and invoke passes null as the receiver.
        Method sampleSize = AppActivity.class.getDeclaredMethod("calculateInSampleSize", BitmapFactory.Options.class, int.class, int.class);
        sampleSize.setAccessible(true);
        // Each row holds width, height and the expected result against a 720 by 1280 target. For
        // 3000 by 4000 the ratios are 4.17 and 3.13, and the larger one rounded gives 4. For 800
        // by 100 both ratios are below one, which gives 1.
        int[][] cases = {{720, 1280, 1}, {3000, 4000, 4}, {1500, 1000, 2}, {800, 100, 1}, {100, 2000, 2}};
        for (int[] c : cases) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = c[0];
            options.outHeight = c[1];
            assertEquals(c[2], sampleSize.invoke(null, options, 720, 1280));
        }
    }

    @Test
    public void compressBitmapStepsTheJpegQualityDownUntilItFits() throws Exception {
        Method compress = AppActivity.class.getDeclaredMethod("compressBitmap", Bitmap.class, long.class);
        compress.setAccessible(true);
        int[] noise = new Random(7).ints(600 * 600).toArray();
        Bitmap image = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
        int quality = 100;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        // Integer division floors to whole kilobytes, so any size below 301 times 1024 bytes
        // counts as fitting. Quality drops by 10 on each pass.
        while (jpeg.size() / 1024 > 300) {
            jpeg.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality -= 10, jpeg);
        }
        assertTrue(quality < 100);
        Bitmap expected = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // sameAs compares pixels, so compressBitmap must stop at the same quality as this loop and
        // decode the same bytes.
        assertTrue(expected.sameAs((Bitmap) compress.invoke(null, image, 300L)));
    }
}
