/*
 * Gives a finger-painting surface: touch events build a Path that onDraw shows over an off-screen
 * ARGB bitmap, and the path is committed into that bitmap through bitmapCanvas as the finger moves
 * and lifts. onSizeChanged must run before any touch, load, clear or save, because it creates the
 * bitmap and its canvas, which those methods draw into or read. Colour and width live in
 * paintColor and strokeWidth and are pushed into the stroke Paint. Saving writes the bitmap as a
 * PNG into the public pictures folder, and loading scales a picture file onto the bitmap.
 */
package com.valtanor.kidspainteasy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawingView extends View {

	
	/**
	 * Opaque red in ARGB, which matches the red button that MainActivity highlights at start.
	 */
	private int paintColor =  0xFFFF0000;
	/**
	 * Stroke width in pixels; the brush size shown to users is this value divided by 3, so 9 is
	 * size 3.
	 */
	private float strokeWidth = 9;
	
	/**
	 * Stroke in progress, in view coordinates; it is static, so every DrawingView instance shares
	 * this one path.
	 */
	private static Path path;
	private Paint bitmapPaint;
	private Paint paint;
	private Bitmap drawingBitmap;
	/**
	 * Draws into drawingBitmap and is created together with it in onSizeChanged.
	 */
	private Canvas bitmapCanvas;
	private boolean erase = false;
    
	
	public DrawingView(Context context, AttributeSet attrs){
	    super(context, attrs);
	    setupPaints();
	    setErase(erase);
	}
	
	/**
	 * Replaces both the path and the stroke paint, so any half-drawn stroke is dropped and the
	 * paint goes back to paintColor and strokeWidth; the dither paint is used only to copy the
	 * bitmap to the screen in onDraw.
	 */
	private void setupPaints()
	{
		path = new Path();
	    paint = new Paint();
	    paint.setColor(paintColor);
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(strokeWidth);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeJoin(Paint.Join.ROUND);
	    paint.setStrokeCap(Paint.Cap.ROUND);		
	
	    bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}
	
	
	private void setErase(boolean erase) {
		
		this.erase = erase;
	    paint = new Paint();
	    
	    // setupPaints rebuilds the stroke paint in both branches; the erase branch then adds CLEAR
	    // mode, so strokes wipe pixels to transparent instead of adding colour.
	    if(this.erase== true)
	    {	    	
	    	setupPaints();
	    	PorterDuffColorFilter filter = new PorterDuffColorFilter(0x0000, PorterDuff.Mode.CLEAR);
	    	paint.setColorFilter(filter); 
	        paint.setColor(0x00000000);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	        
	    }
	    else
	    {
	    	setupPaints();
	    }
		
	}
	
	public void clearCanvas()
	{
		
		// Fills every pixel with white rather than transparent, to match the white background that
		// onSizeChanged paints.
		drawingBitmap.eraseColor(Color.WHITE);
		
		invalidate();
	}
	

	
	public void loadPicture(String pictureLocation)
	{
		try 
		{

			// If decodeFile yields null, getHeight throws and the empty catch swallows it, so the
			// drawing stays as it was.
			Bitmap bitmap = BitmapFactory.decodeFile(pictureLocation); 
			int h = bitmap.getHeight();
			int w = bitmap.getWidth();
			
	        // rotate landscape pictures to portrait
	        if (h < w)
	        {
	            Matrix mtx = new Matrix();
	            mtx.postRotate(90);
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
	        }
			    	
	        // Stretched to exactly the bitmap's size with no regard for aspect ratio, so a
	        // 1200x1600 picture on a 720x1100 view still fills it edge to edge.
	        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapCanvas.getWidth(), bitmapCanvas.getHeight(), true); 	
	        bitmapCanvas.drawBitmap(bitmap, 0, 0, paint);			
	        invalidate();
			
		}
		catch (Exception ex)
		{
			
		}	
	
	}
	

	
	public File saveDrawing()
	{
		
		// The timestamp changes once per second, so two saves within the same second write to the
		// same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File tmpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DrawingForKids_" + timeStamp + ".PNG");	
		File tmpDirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "");
	    
		try 
		{			
	        // mkdir creates only this last folder level, not any missing parents.
	        if(!tmpDirFile.exists()){ tmpDirFile.mkdir();}	
						
			try (OutputStream stream = new FileOutputStream(tmpFile)) {
				// PNG is lossless, so the quality value 100 has no effect. compress reports a failed
				// write by returning false.
				if (!drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException();		
				stream.flush();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Null tells the caller that writing the file failed.
			return null;
		}		
	
		return tmpFile;		
		}	

	
	/**
	 * Updates only the stroke paint; onTouchEvent also reapplies paintColor on every event.
	 */
	public void setColor(int color)
	{
		paintColor = color;
		paint.setColor(paintColor);
	}
	
	
	
	public int getBrushSize(){
	    // Inverse of setBrushSize: a width of 9 gives 3, and a width of 15 gives 5.
	    return Math.round(strokeWidth/3);
	}
	
	
	public void setBrushSize(int newSize){
	    // Sizes 1 to 5 from the menu map to widths of 3, 6, 9, 12 and 15 pixels.
	    strokeWidth = newSize*3;
	    paint.setStrokeWidth(strokeWidth);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas){
	    // The committed bitmap goes first and the path in progress on top, so the newest part of a
	    // stroke shows before it is written into the bitmap.
	    canvas.drawBitmap(drawingBitmap, 0, 0, bitmapPaint);
	    canvas.drawPath(path, paint);
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
	    super.onSizeChanged(w, h, oldW, oldH);
	    // Every size change creates a new blank bitmap, so any earlier drawing is discarded.
	    drawingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    bitmapCanvas = new Canvas(drawingBitmap);
	    bitmapCanvas.drawColor(Color.WHITE);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event){
	
	    bitmapPaint.setColor(paintColor);
	    paint.setColor(paintColor);

	    float x = event.getX();
	    float y = event.getY();

	    switch (event.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	            path.moveTo(x, y);
	            // The tiny second point gives the path some length, so a tap without movement
	            // still leaves a round dot.
	            path.lineTo(x+.001f, y+.001f);	            
	            break;
	        case MotionEvent.ACTION_MOVE:
	            // The path so far is drawn into the bitmap before it is extended, so the whole
	            // path is redrawn on each move and the newest segment shows only through onDraw
	            // until the next event.
	            bitmapCanvas.drawPath(path, paint);
	            path.lineTo(x, y);	            
	            break;
	        case MotionEvent.ACTION_UP:
	            path.lineTo(x, y);
	            bitmapCanvas.drawPath(path, paint);
	            // Resetting after the commit keeps the next stroke separate and stops onDraw from
	            // drawing this one a second time.
	            path.reset();
	            break;
	   
	        default:
	        	// Other actions, such as cancel, are declined without a redraw.
	        	return false;
	            
	    }

	    invalidate();
	    return true;
	}
	
}
