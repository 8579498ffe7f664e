/*
 * Converts an image file into text art. The constructor loads a table of strings from a local
 * SQLite database. wjchange then splits the decoded bitmap into square blocks, averages each
 * block's luminance and maps it through transform to one of those strings, and each row of blocks
 * ends with a newline.
 */
package com.brabedex.imagetostring.Helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConvertHelper {
	
	String[] chpi;
	
	public ConvertHelper(Context context)
	{
		getData(context);
	}

	public String wjchange(String wjpath, int yasuo, int stype)
	{
		String tempReturn = "";
		Bitmap bitmap=null;
		int rgbNum[] = new int[3];
		Log.d("Test", wjpath);
		try
		{
			bitmap = BitmapFactory.decodeFile(wjpath);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		int width=bitmap.getWidth(),height=bitmap.getHeight();
        // Block side in pixels, chosen so about yasuo columns fit across; a width of 400 with
        // yasuo 100 gives 4-pixel blocks.
        int xStep=width/yasuo;
		if(xStep < 1)
		{
			xStep = 1;
		}
		// "+xStep <=" keeps every whole block, including one that ends exactly on the edge; a
		// partial block at the edge is left out. A 100-pixel width with xStep 10 yields 10 columns.
		for(int i = 0; i+xStep <= height; i+=xStep)
		{
			for(int j = 0; j+xStep <= width; j+=xStep)
			{
				long melval = 0;
				for(int h = j; h<j+xStep; h++)
				{
					for(int hh = i; hh<i+xStep; hh++)
					{
						int pixel=bitmap.getPixel(h,hh);
						
						rgbNum[0] = (pixel & 0xff0000) >> 16;
						rgbNum[1] = (pixel & 0xff00) >> 8;
						rgbNum[2] = (pixel & 0xff);
						// rounded luminance of the pixel
						int zhi = (rgbNum[0] * 299 + rgbNum[1] * 587 + rgbNum[2] * 114 + 500) / 1000;
						melval += zhi;
					}
				}
				// Divides the block's luminance sum by its pixel count; a 4-by-4 block summing
				// 3200 averages 200.
				melval = melval / xStep / xStep;
				// Only stype 1 appends a string; any other value yields just the newlines.
				switch (stype) 
				{
					case 1:  tempReturn += transform((int) melval); break;
				}
			}
			tempReturn +="\n";
		}		
		return tempReturn;
	}
	
	public String transform(int r)
	{
		// Inverts and scales 0–255 to 0–159, so darker blocks pick later entries: 0 gives 159 and
		// 255 gives 0.
		int newcolor = (255 - r) * 159 / 255;
		return chpi[newcolor];
	}
	
	private void getData(Context context){
		DbHelper helper = new DbHelper(context, "MyDb.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c1=db.rawQuery("SELECT * FROM library",null);
		List<String> list = new ArrayList<String>();
		while (c1.moveToNext())
		{
			// Keeps column 1 of each row, in cursor order, as the lookup table.
			list.add(c1.getString(1));
			Log.d("SQLTEST", String.valueOf(c1.getInt(0)));
		}
		c1.close();
		db.close();
		chpi = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			chpi[i] = list.get(i);
		}
	}

	public String[] getLibrary()
	{
		return chpi;
	}
}
