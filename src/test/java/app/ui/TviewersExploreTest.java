package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TviewersExploreTest {
	static byte[] png(int w, int h, String fmt) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, fmt, out);
		return out.toByteArray();
	}

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " click=" + v.hasOnClickListeners()
				+ (v instanceof android.widget.TextView ? " text=" + ((android.widget.TextView) v).getText() : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void explore() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		System.out.println("SEND " + Phone.upload("/send/100001", "pic.png", png(40, 30, "png"), "nickname", "电脑"));
		System.out.println("UP " + Phone.upload("/api/imageupload", "x.gif", png(10, 10, "gif"), "uid", "10001"));
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
		System.out.println("rows " + Phone.rows(screen));
		System.out.println("MSG " + Phone.post("/api/message", "uid", "10001", "imei", "x"));
		Phone.pass(100);
		for (int i = 0; i < Viewmsg.msgList.getChildCount(); i++)
			dump(Viewmsg.msgList.getChildAt(i), "");
		View row = Viewmsg.msgList.getAdapter().getView(Viewmsg.msgList.getHeaderViewsCount(), null, Viewmsg.msgList);
		dump(row, "");
		View img = row.findViewById(R.id.img);
		img.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("NEXT " + next + " " + next.getExtras());
		DisplayImage d = Robolectric.buildActivity(DisplayImage.class, next).setup().get();
		Phone.waitFor("image", () -> DisplayImage.defaultImageView.getVisibility() == View.GONE);
		android.graphics.drawable.Drawable dr = d.picImageView.getDrawable();
		System.out.println("DRAW " + dr + " " + dr.getIntrinsicWidth() + "x" + dr.getIntrinsicHeight() + " text=" + DisplayImage.defaultImageView.getText());
		for (java.io.File f : new java.io.File(BaseActivity.appBasePath).listFiles()) System.out.println("FILE " + f);
	}
}
