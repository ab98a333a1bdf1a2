/*
 * Hosts the drawing screen and connects its buttons, dialogs and gallery picker to the
 * DrawingView. onCreate finds the view and thirteen colour buttons, dims all of them but red, asks
 * for storage permissions and prepares two ad sources. The colour handlers keep a single
 * highlighted button in currentButton, dimming the old one before lighting the new one. The menu
 * handlers save, clear after a confirm, resize the brush, load a picture and quit. Loading goes
 * through a gallery pick whose result arrives in onActivityResult, which looks up a file path and
 * passes it to the view.
 */
package com.valtanor.kidspainteasy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class MainActivity extends Activity   {

	/**
	 * The colour button shown at full opacity; each colour handler dims it and then points it at
	 * its own button.
	 */
	private ImageButton currentButton;
	private DrawingView drawingView;
	private ImageButton redButton, greenButton, blueButton, yellowButton, grayButton, magentaButton, whiteButton, blackButton, cyanButton, violetButton, orangeButton, brownButton, darkGreenButton;
	/**
	 * Request code that onActivityResult compares against to recognise the result of the gallery
	 * pick.
	 */
	private static int pickImageRequest = 1;
	public InMobiInterstitial interstitialAd;
	
	/**
	 * Background alpha out of 255 for buttons that are not selected, which shows them at about 39
	 * percent opacity.
	 */
	private final int dimmedAlpha = 100;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // initiate
        drawingView = (DrawingView)findViewById(R.id.drawingView1);
        
        // make buttons easy to operate
        redButton         = (ImageButton)findViewById(R.id.imageButtonRED);
        greenButton       = (ImageButton)findViewById(R.id.imageButtonGREEN);
        blueButton        = (ImageButton)findViewById(R.id.imageButtonBLUE);
        yellowButton      = (ImageButton)findViewById(R.id.imageButtonYELLOW);
        grayButton        = (ImageButton)findViewById(R.id.imageButtonGRAY);
        magentaButton     = (ImageButton)findViewById(R.id.imageButtonMAGENTA);
        whiteButton       = (ImageButton)findViewById(R.id.imageButtonWHITE);
        blackButton 	  = (ImageButton)findViewById(R.id.imageButtonBLACK);
        cyanButton 	      = (ImageButton)findViewById(R.id.imageButtonCYAN);
        violetButton	  = (ImageButton)findViewById(R.id.imageButtonVIOLET);
        orangeButton	  = (ImageButton)findViewById(R.id.imageButtonORANGE);
        brownButton	  	  = (ImageButton)findViewById(R.id.imageButtonBROWN);
        darkGreenButton	  = (ImageButton)findViewById(R.id.imageButtonDKGREEN);
        
        currentButton = redButton;	// currently selected color button
        
        drawingView.setVisibility(View.VISIBLE);
		drawingView.setDrawingCacheEnabled(true);
		drawingView.setEnabled(true);
		drawingView.invalidate();
		
        
        
        // Dim-out other color buttons
        greenButton.getBackground().setAlpha(dimmedAlpha);
        blueButton.getBackground().setAlpha(dimmedAlpha);
        yellowButton.getBackground().setAlpha(dimmedAlpha);
        grayButton.getBackground().setAlpha(dimmedAlpha);
        magentaButton.getBackground().setAlpha(dimmedAlpha);
        whiteButton.getBackground().setAlpha(dimmedAlpha);
        blackButton.getBackground().setAlpha(dimmedAlpha);
        cyanButton.getBackground().setAlpha(dimmedAlpha);
        violetButton.getBackground().setAlpha(dimmedAlpha);
        orangeButton.getBackground().setAlpha(dimmedAlpha);
        brownButton.getBackground().setAlpha(dimmedAlpha);
        darkGreenButton.getBackground().setAlpha(dimmedAlpha);
        
        redButton.getBackground().setAlpha(255); // highlight the selected color
        
        
        
		// request storage permissions if not granted yet
		if (ContextCompat.checkSelfPermission(this,
		                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				                Manifest.permission.READ_EXTERNAL_STORAGE) 
				!= PackageManager.PERMISSION_GRANTED) {

		        // Asks for both permissions in one prompt when either is missing; the prompt is
		        // asynchronous, so onCreate carries on without waiting for the user's answer.
		        ActivityCompat.requestPermissions(this,
		                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
		                2909);
		}
		
     
		
		
	  // AdBuddiz + InMobi ads
		
	 AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
	 // Starts fetching AdBuddiz ads early, so one may already be ready when a clear is confirmed.
	 AdBuddiz.cacheAds(this);
	 
	 // The SDK is initialised and the age group is set before the interstitial below is built and
	 // loaded.
	 InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
     InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18); 
			
	 // The listener callbacks are empty, so load results and dismissals need no handling here.
	 interstitialAd = new InMobiInterstitial(this,  1431977445318861L, new InMobiInterstitial.InterstitialAdListener() {
	     @Override
	     public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			
	     }

	     @Override
	     public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
			}

	     @Override
	     public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
		}

	     @Override
	     public void onAdDisplayed(InMobiInterstitial ad) {
		}

	     @Override
	     public void onAdDismissed(InMobiInterstitial ad) {
								
		}

	     @Override
	     public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

	     }

	     @Override
	     public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
		}
	 });
	
	 // Loaded now so that isReady can already be true at the first confirmed clear.
	 interstitialAd.load();
	
	
	
    }
	
	
	

public void onButtonClickMenuSAVE (View view) 
	{
		  
  	  // Click handlers run on the UI thread, so the PNG encoding here and the media insert below
  	  // hold up the screen while they work.
  	  File savedFile = drawingView.saveDrawing(); 
  	  
  	  try 
  	  {
			// Registers the saved file with the media store so it shows up in the gallery. A file
			// that could not be written (null) or a refused insertion (null) selects the "not saved"
			// message through FileNotFoundException.
			if (savedFile == null || MediaStore.Images.Media.insertImage(getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), savedFile.getName()) == null) throw new FileNotFoundException();
			Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
		} 
  	  catch (FileNotFoundException e) 
  	  {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.notsaved), Toast.LENGTH_SHORT).show();
		}  	 
   
	}

	
	public void onButtonClickMenuCLEAR(View view)
	{
		// Only the Yes branch shows an ad and clears; No passes a null listener, which just closes
		// the dialog, and setCancelable(false) blocks dismissal by tapping outside it.
		new AlertDialog.Builder(this).setMessage(getString(R.string.clear)).setCancelable(false).
		setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) 
			{
			    // AdBuddiz is tried first, and the InMobi interstitial is shown only when AdBuddiz
			    // has nothing ready, so at most one ad appears per clear.
			    if (AdBuddiz.isReadyToShowAd(MainActivity.this)) 
			    {
			    	AdBuddiz.showAd(MainActivity.this);
			    } 
			    else 
			    {
			    	if (interstitialAd.isReady()) 
			    	{
			    		interstitialAd.show();
			    	}
			    }

			// The canvas is cleared right after the ad call, whether or not an ad was shown.
			drawingView.clearCanvas();
			// Both ad sources are refilled so the next confirmed clear can have an ad ready.
			AdBuddiz.cacheAds(MainActivity.this);
			interstitialAd.load();
						
			}
		}).
		setNegativeButton(getString(R.string.no), null).show();	

	}

	public void onButtonClickMenuQUIT(View view)
	{
		showQuitConfirm();		
	}	
	
	
	/**
	 * Used by both the Quit button and the back key, so the two exits behave the same.
	 */
	private void showQuitConfirm() 
	{
	new AlertDialog.Builder(this).setMessage(getString(R.string.quit)).setCancelable(false).
	setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) 
		{
		  // Ends this activity; the drawing exists only in memory, so anything unsaved is lost.
		  MainActivity.this.finish();	
		}
	}).
	setNegativeButton(getString(R.string.no), null).show();
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so this menu has nothing to offer.
        return true;
    }

    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
	boolean result = false;
	// Only the first event of a back press is handled, so holding the key does not stack confirm
	// dialogs; every other key goes to the default handling.
	if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	{	
		showQuitConfirm();		
		result = true;
	}
	else
	{
	result = super.onKeyDown(keyCode, event);
	}	
	return result;
	}
    

    public void onButtonClickMenuSIZE(View view)
    {
    	// The entry for the current size gets an asterisk; for example, a width of 9 gives size 3,
    	// shown as "3 *".
    	int currentSize = drawingView.getBrushSize();
    	
    	AlertDialog.Builder choice = new AlertDialog.Builder(this); 
    	choice.setTitle(getString(R.string.size)); 
    	choice.setItems(new CharSequence[]{"1 " + (currentSize == 1? "*" : "" ),
    			"2 " + (currentSize == 2? "*" : "" ),
    			"3 " + (currentSize == 3? "*" : "" ),
    			"4 " + (currentSize == 4? "*" : "" ),
    			"5 " + (currentSize == 5? "*" : "" )},
    			new DialogInterface.OnClickListener() 
    			{
    		public void onClick
    		(DialogInterface dialog, int which) 
    		{
    			// which is the zero-based row, so the first row maps to size 1, a width of 3
    			// pixels.
    			drawingView.setBrushSize(which+1);
    		}
    			
    			});
    	choice.create().show();
    }

    
  public void onButtonClickMenuLOAD (View view) 
    {
  	  Toast.makeText(getApplicationContext(), getString(R.string.openinggallery), Toast.LENGTH_SHORT).show();
  	  // The picked image comes back through onActivityResult under pickImageRequest.
  	  startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickImageRequest);
  	
    }
      
    
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled picks and other request codes fall through with nothing loaded.
        if(requestCode == pickImageRequest && resultCode == RESULT_OK && data !=null)
        {
            Uri picUri = data.getData();
            // The DATA column holds the image's file path, which loadPicture needs because it
            // decodes from a path.
            String[]filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(picUri, filePathColumn, null, null, null);
            // No cursor leaves the drawing as it is; no row or no path column gives a null path,
            // which loadPicture ignores.
            if (cursor == null) return;
            
            // moveToFirst is false for an empty result and getColumnIndex gives -1 for a missing
            // column, and both cases turn into a null path.
            int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            
            // Closed straight after reading, since only the copied path string is needed from here
            // on.
            cursor.close();         
            drawingView.loadPicture(picturePath);
         }    
    }
    
   

    //\---------------------------------- BUTTON CODE --------------------------------------------- ------------------------------------- -----------\ 
   
    public void onButtonClickRED(View v) 
    {
    	// Each colour handler keeps the same order: set the view's colour, dim and redraw the old
    	// button, light the new one, then record it and redraw it. Pressing the selected button
    	// again dims it and then lights it back, so it ends at full opacity.
    	drawingView.setColor(0xFFFF0000);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	redButton.getBackground().setAlpha(255);
    	// Recorded only after lighting, so the next handler dims this button.
    	currentButton = redButton;
    	currentButton.invalidate();
    } 
 
    public void onButtonClickGREEN(View v) 
    {
    	drawingView.setColor(0xFF00FF00);    	
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	greenButton.getBackground().setAlpha(255);
    	currentButton = greenButton;   	
    	currentButton.invalidate();
    }
  
    public void onButtonClickBLUE(View v) 
    {
    	drawingView.setColor(0xFF0000FF);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	blueButton.getBackground().setAlpha(255);
    	currentButton = blueButton;    
    	currentButton.invalidate();
    }
   
    public void onButtonClickYELLOW(View v) 
    {
    	drawingView.setColor(0xFFFFFF00);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	yellowButton.getBackground().setAlpha(255);
    	currentButton = yellowButton;    
    	currentButton.invalidate();
    }  
  
    public void onButtonClickWHITE(View v) 
    {
    	// White strokes match the white background, so on blank areas they look like erasing.
    	drawingView.setColor(0xFFFFFFFF);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	whiteButton.getBackground().setAlpha(255);
    	currentButton = whiteButton;    
    	currentButton.invalidate();
    }

    public void onButtonClickBLACK(View v) 
    {
    	drawingView.setColor(0xFF000000);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	blackButton.getBackground().setAlpha(255);
    	currentButton = blackButton;    
    	currentButton.invalidate();
    }
    
    public void onButtonClickGRAY(View v) 
    {
    	// Color.rgb always gives an opaque colour; here it is 0xFF808080.
    	drawingView.setColor(Color.rgb(128,128,128) );
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	grayButton.getBackground().setAlpha(255);
    	currentButton = grayButton;    
    	currentButton.invalidate();
    }
   
    public void onButtonClickCYAN(View v) 
    {
    	drawingView.setColor(0xFF00FFFF);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	cyanButton.getBackground().setAlpha(255);
    	currentButton = cyanButton;    
    	currentButton.invalidate();
    }
 
    public void onButtonClickVIOLET(View v) 
    {
    	// Gives 0xFF8F00FF.
    	drawingView.setColor(Color.rgb(143, 0, 255) );
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	violetButton.getBackground().setAlpha(255);
    	currentButton = violetButton;    
    	currentButton.invalidate();
    }
    
    public void onButtonClickMAGENTA(View v) 
    {
    	drawingView.setColor(0xFFFF00FF);
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	magentaButton.getBackground().setAlpha(255);
    	currentButton = magentaButton;    
    	currentButton.invalidate();
    }
    
    public void onButtonClickORANGE(View v) 
    {
    	// Gives 0xFFFFA500.
    	drawingView.setColor(Color.rgb(255,165,0) );
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	orangeButton.getBackground().setAlpha(255);
    	currentButton = orangeButton;    
    	currentButton.invalidate();
    }

    public void onButtonClickBROWN(View v) 
    {
    	// Gives 0xFFA0522D.
    	drawingView.setColor(Color.rgb(160,82,45) );
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	brownButton.getBackground().setAlpha(255);
    	currentButton = brownButton;    
    	currentButton.invalidate();
    }   

    public void onButtonClickDKGREEN(View v) 
    {
    	// Gives 0xFF228B22, a darker green than the 0xFF00FF00 that the green button sets.
    	drawingView.setColor(Color.rgb(34,139,34) );
    	currentButton.getBackground().setAlpha(dimmedAlpha);
    	currentButton.invalidate();
    	darkGreenButton.getBackground().setAlpha(255);
    	currentButton = darkGreenButton;    
    	currentButton.invalidate();
    }   
    
    
}	//class end
