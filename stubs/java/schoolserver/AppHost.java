// Stand-in for a device, which this machine lacks: runs the app under Robolectric, its host here.
// It starts the server stand-in, signs Alice in (a token, as sign-in would store it), starts
// MainActivity, prints what the first screen shows and saves a picture of it to
// target/start-screen.png, drawn from the view tree (each view's colour, image and text), as a
// plain stand-in for a renderer. Run it with: mvn test -Dtest=AppHost
package schoolserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelnonix.schoolinfocore.activity.MainActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        SchoolServer server = SchoolServer.start();
        JSONObject alice = server.users.get(1);
        ApplicationProvider.getApplicationContext().getSharedPreferences("sia", Context.MODE_PRIVATE).edit()
                .putString("accessToken", SchoolServer.token(alice)).putInt("userId", 1).putString("userName", alice.optString("userName")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("The first screen shows:");
        print(root, "  ");
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        draw(root, graphics);
        new File("target").mkdirs();
        ImageIO.write(image, "png", new File("target/start-screen.png"));
        System.out.println("Saved target/start-screen.png");
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0 && view.getWidth() > 0;
    }

    private static void print(View view, String indent) {
        if (!shown(view)) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        CharSequence description = view.getContentDescription();
        if (!text.isEmpty() || description != null)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.isEmpty() ? "[" + description + "]" : text));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
    }

    /**
     * Paints only ColorDrawable backgrounds, BitmapDrawable images stretched to the view's box,
     * and each TextView's text as one line at its baseline. Android's own drawing also renders
     * other drawable types and foregrounds, wraps and ellipsizes text, and clips children to their
     * parents.
     */
    private static void draw(View view, Graphics2D graphics) {
        if (!shown(view)) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            graphics.setColor(new Color(((ColorDrawable) background).getColor(), true));
            graphics.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            BufferedImage picture = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            picture.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
            graphics.drawImage(picture, at[0], at[1], view.getWidth(), view.getHeight(), null);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            graphics.setColor(new Color(text.getCurrentTextColor(), true));
            graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) text.getTextSize()));
            graphics.drawString(text.getText().toString(), at[0] + text.getPaddingLeft(), at[1] + text.getBaseline());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) draw(((ViewGroup) view).getChildAt(i), graphics);
    }
}
