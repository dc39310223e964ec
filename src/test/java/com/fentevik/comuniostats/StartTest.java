/*
 * Launches the app and waits until the match list shows three rows with every crest drawn. It then
 * checks the toolbar title, the drawer entries and the first match, and draws the whole window
 * into a bitmap saved as target/screenshot.png. The NATIVE graphics mode makes that drawing
 * produce real pixels.
 */
package com.fentevik.comuniostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start, saved as target/screenshot.png once the match list has loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	@Test
	public void startShowsPartidosWithDrawerAndMatches() throws Exception {
		launch();
		final ListView list = (ListView) find(R.id.partidosListView);
		// Waiting on the crests too keeps the screenshot from catching rows whose images are still
		// loading.
		waitFor(() -> list.getChildCount() == 3 && crestsShown(list));

		assertEquals("PARTIDOS", ((TextView) find(R.id.ab_title)).getText().toString());
		assertEquals("Mi Equipo", ((TextView) find(R.id.miEquipoTextView)).getText().toString());
		assertNotNull(find(R.id.partidosTextView));
		assertNotNull(find(R.id.dineroTextView));
		assertNotNull(activity.getSupportActionBar());

		assertEquals("Málaga", ((TextView) list.getChildAt(0).findViewById(R.id.nombreLocal)).getText().toString());

		View root = activity.getWindow().getDecorView();
		// Sized to the window's decor view, so it must already be laid out, or the width and
		// height are zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Returns false at the first row missing either crest; with no rows it returns true, which is
	 * why the caller also requires three children.
	 */
	private static boolean crestsShown(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((ImageView) row.findViewById(R.id.escudoLocal)).getDrawable() == null
					|| ((ImageView) row.findViewById(R.id.escudoVis)).getDrawable() == null) return false;
		}
		return true;
	}
}
