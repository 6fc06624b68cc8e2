/*
 * Reads the bytes at the given path with ImageUtils and decodes them to a Bitmap off the main
 * thread, then shows the result in the ImageView when both are non-null.
 */
package com.cmcm.orion.picks.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.cmcm.orion.utils.ImageUtils;

public final class BitmapLoadTask extends AsyncTask<Object, Integer, Bitmap>{

	private Bitmap bitmap = null;
	
	private String imagePath;
	
	private ImageView imageView = null;
	
	@Override
	protected final Bitmap doInBackground(Object... params) {
		return loadBitmap();
	}
	
	@Override
	protected final void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(result != null){
			if(imageView != null){
				imageView.setImageBitmap(result);
			}
		}
	}
	
	public BitmapLoadTask(String path, ImageView imageView){
		this.imagePath = path;
		this.imageView = imageView;
	}
	
	/**
	 * An empty path, a null byte array, an image that will not decode or any exception leaves the
	 * result null, so onPostExecute changes nothing.
	 */
	private Bitmap loadBitmap(){
		if(TextUtils.isEmpty(imagePath)){
			return bitmap;
		}else{
			try {
				byte[] imageRawData = ImageUtils.loadBytes(imagePath, (TypedValue) null);
				if (imageRawData != null) 
				{
					bitmap = (BitmapFactory.decodeByteArray(imageRawData, 0, imageRawData.length));
				}
			} catch (Exception e) 
			{
				Log.e("stacktrace_tag", "stackerror:", e);
			}
			
		}
		return bitmap;
	}

}
