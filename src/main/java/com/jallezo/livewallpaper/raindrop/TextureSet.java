/*
 * Owns the textures the rain scene draws: two drop sheets and a stain loaded once, eight
 * equal-width frames cut from the chosen sheet, and one background taken from a bundled image or a
 * user image. loadTextures must run first, because setFrameSet and setFiltering read dropSheets.
 * setFiltering also needs a background to be loaded. Replacing the background disposes the
 * previous texture, so callers must not keep the old region.
 */
package com.jallezo.livewallpaper.raindrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.FileInputStream;
import java.io.InputStream;

/** The drop frames, the stain and the background, from the app's assets or a custom image. */
public class TextureSet
{
	TextureRegion frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7;
	TextureRegion backgroundRegion;
	Texture rainTexture;
	Texture[] dropSheets;

	public void loadTextures() {
		dropSheets = new Texture[] { new Texture("drop1.png"), new Texture("drop2.png") };
		rainTexture = new Texture("stain.png");
	}

	/** Cuts the eight frames of drop type "1" or "2" from its sheet. */
	public void setFrameSet(String drop) {
		// Any value other than "2", null included, picks the first sheet.
		Texture sheet = dropSheets["2".equals(drop) ? 1 : 0];
		// Each frame is a column sheet-width / 8 wide and the full sheet height. A 512 px sheet
		// gives 64 px frames at x 0, 64 ... 448, and leftover pixels of a width not divisible by 8
		// are never used.
		int w = sheet.getWidth() / 8;
		TextureRegion[] frames = new TextureRegion[8];
		for(int i = 0; i < 8; i++){
			frames[i] = new TextureRegion(sheet, i * w, 0, w, sheet.getHeight());
		}
		frame0 = frames[0]; frame1 = frames[1]; frame2 = frames[2]; frame3 = frames[3];
		frame4 = frames[4]; frame5 = frames[5]; frame6 = frames[6]; frame7 = frames[7];
	}

	public void loadBackground(String background) {
		// Any value other than "2" gives background1.png.
		setBackground(new Texture("2".equals(background) ? "background2.png" : "background1.png"));
	}

	/** Loads the image at path (a file or a content URI) turned by orientation degrees; false when it can't be read. */
	public boolean loadCustomBackground(String path, int orientation, Context context) {
		// A leading "/" marks a file path; anything else is parsed as a URI and opened through the
		// content resolver. The try closes the stream either way.
		try(InputStream in = path.startsWith("/") ? new FileInputStream(path)
				: context.getContentResolver().openInputStream(Uri.parse(path))){
			// An undecodable image comes back as null; the exception on the next line lands in the
			// catch, and the old background stays.
			Bitmap image = BitmapFactory.decodeStream(in);
			Matrix turn = new Matrix();
			// A turn of 90 makes a 300x100 image 100x300; createBitmap applies it with filtering
			// on.
			turn.postRotate(orientation);
			Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
			Pixmap pixmap = new Pixmap(turned.getWidth(), turned.getHeight(), Pixmap.Format.RGBA8888);
			turned.copyPixelsToBuffer(pixmap.getPixels());
			setBackground(new Texture(pixmap));
			// The Texture has already taken the pixels, so the pixmap can be freed.
			pixmap.dispose();
			return true;
		} catch (Exception ex){
			return false;
		}
	}

	private void setBackground(Texture texture) {
		// Frees the old texture's GL memory before replacing it; on the first load there is none.
		if(backgroundRegion != null) backgroundRegion.getTexture().dispose();
		backgroundRegion = new TextureRegion(texture);
	}

	public void setFiltering(boolean smooth) {
		TextureFilter filter = smooth ? TextureFilter.Linear : TextureFilter.Nearest;
		// All four textures get the same filter for minifying and magnifying: Linear blends
		// neighbouring texels and Nearest picks one.
		for(Texture t : new Texture[] { rainTexture, dropSheets[0], dropSheets[1], backgroundRegion.getTexture() }){
			t.setFilter(filter, filter);
		}
	}
}
