package com.zallavo.app.android.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zallavo.app.android.persistence.ContentUpdateDatabaseManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads an image from a URL off the UI thread, scaled down to about imageSize pixels, and sets it
 * on an ImageView once it is there.
 */
public class ImageFetcher {

	private static final int FADE_IN_TIME = 200;

	private Context context;
	private int imageSize;
	private boolean fadeInBitmap = true;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeInBitmap = fadeIn;
	}

	/**
	 * Returns at once; the ImageView gets the image later on the UI thread, or nothing when the
	 * image can't be loaded.
	 */
	public void loadImage(String url, ImageView imageView) {
		new BitmapWorkerTask(imageView).execute(url);
	}

	private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;

		public BitmapWorkerTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(params[0]));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
					return null;
				}
				byte[] imageBytes = EntityUtils.toByteArray(response.getEntity());

				// First pass reads only the size, the second decodes scaled down to imageSize
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				options.inSampleSize = ContentUpdateDatabaseManager.calculateInSampleSize(options,
						imageSize, imageSize);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
			} catch (Exception e) {
				// no host, no connection or no image
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			if (fadeInBitmap) {
				TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT),
						new BitmapDrawable(context.getResources(), bitmap) });
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
