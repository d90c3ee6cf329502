package br.com.obvirex.gazetaam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class MainActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl{

	public WebView webView;
	public Context context = this;
	public MediaPlayer mediaPlayer = null;
	public MediaController mediaController;
	private ProgressDialog dialog;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The action bar API exists only from Honeycomb on, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		
		mediaPlayer = new MediaPlayer();
		mediaController = new MediaController(this); 
		
		webView = new WebView(context);
		
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient(){
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								boolean handled = true;
								// Stream links are played by the app's own player instead of being
								// loaded into the page. handled stays true, so the WebView does not
								// navigate.
								if (url.contains("rtsp://")) {
									try {
										playAudio(url);
									} catch (Exception e) {
										handled = super.shouldOverrideUrlLoading(view, url);
									}
								}else if(url.equals("https://www.facebook.com/exampleradio")){
									// These URLs match only exactly. A URL that differs in scheme,
									// case or trailing slash falls to the last branch and loads
									// inside the WebView.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
								}else if (url.equals("https://twitter.com/exampleradio")) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
								}else if (url.equals("http://www.youtube.com/user/ExampleRadio")) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
								}else{
									// The base WebViewClient returns false, which lets the WebView
									// load the URL itself.
									handled =  super.shouldOverrideUrlLoading(view, url);
								}
								return handled;
							}
						});
		
		// This replaces the layout set at the start of onCreate, so the code-built WebView is what
		// is shown.
		setContentView(webView);
		webView.loadUrl("http://radio.example/_mobile/index.php");
	}
	// Both flags start false and persist across calls to playAudio. onPause also sets paused.
	boolean paused;
	boolean isplay;
	public void playAudio(String urlToPlay) {
		// On API 18 and up, one stream link toggles playback. The first tap prepares the stream;
		// the second sees the player playing, pauses it and sets paused; the third sees paused and
		// resumes with start, without preparing again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			try {
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					setIsPaused(true);
				}else if(getIsPaused()){
					mediaPlayer.start();
				}else {
					// The last argument makes the dialog non-cancelable, so only the worker
					// thread's dismiss calls close it.
					dialog = ProgressDialog.show(context, "", "Realizando Download Aguarde...", false, false);
					// prepare() blocks until the stream is ready, so it runs off the UI thread.
					// The dialog is dismissed whether it succeeds or throws.
					Thread t = new Thread() {
							public void run() {
								 try {
									 // A failed prepare leaves the player in the error state;
									 // reset() returns it to idle for the next try.
									 mediaPlayer.reset();
									 mediaPlayer.setDataSource(urlToPlay);
									 mediaPlayer.prepare();
									 mediaPlayer.start();
								     Thread.sleep(2000);
								     dialog.dismiss();
								 } catch (Exception e) {
									 e.printStackTrace();
									 dialog.dismiss();
								 }
							}
					};
					t.start();
				}
			}catch (Exception e) {
				Log.d("Debug","Error 1 na Funcao (playAudio)");
			}
		}else{
			// On older versions, stopping releases the player and replaces it with a new one. Each
			// branch that clears one flag sets the other, so later taps alternate between this
			// branch and the paused branch.
			try {
				if(getIsPlay()) {
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					setIsPaused(true);
					setIsPlay(false);
				}else if(getIsPaused()){
					setIsPaused(false);
					setIsPlay(true);
					dialog = ProgressDialog.show(context, "", "Realizando Download Aguarde...", false, false);
					Thread t = new Thread() {
							public void run() {
								 try {
									 mediaPlayer.reset();
									 mediaPlayer.setDataSource(urlToPlay);
									 mediaPlayer.prepare();
									 mediaPlayer.start();
								     Thread.sleep(15000);
								     dialog.dismiss();
								 } catch (Exception e) {
									 e.printStackTrace();
									 dialog.dismiss();
								 }
							}
					};
					t.start();
				}else {
					setIsPlay(true);
					dialog = ProgressDialog.show(context, "", "Realizando Download Aguarde...", false, false);
					Thread t = new Thread() {
							public void run(){
								 try {
									 // Both flags are false only before the first call on this
									 // path, so this is still the idle player made in onCreate and
									 // needs no reset.
									 mediaPlayer.setDataSource(urlToPlay);
									 mediaPlayer.prepare();
									 mediaPlayer.start();
									 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
									     Thread.sleep(15000);
									 }
								     dialog.dismiss();
								 } catch (Exception e) {
									 e.printStackTrace();
									 dialog.dismiss();
								 }
							}
					};
					t.start();
				}
			}catch (Exception e) {
				Log.d("Debug","Error 2 na Funcao (playAudio)");
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// ACTION_CALL places the call directly instead of opening the dialer.
		switch (item.getItemId()) {
			case R.id.iligar:
				intent = new Intent(Intent.ACTION_CALL); 
				intent.setData(Uri.parse("tel:5550100000"));
				startActivity(intent);
			break;
			case R.id.iSair:
				finish();
			break;
		}
		// Returns false in every case, including the two handled items.
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		
	}
	// The control methods below read the mediaPlayer field on each call, so they follow the
	// replacement player made on the older path.
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void seekTo(int msec) {
			mediaPlayer.seekTo(msec);
	}

	@Override
	public void start() {
			mediaPlayer.start();
	}
	@Override
	public int getAudioSessionId() {
		return 0;
	}
	// The script removes the 'pause' class from '.mobilePlay a' elements in the page. Setting
	// paused makes the next stream tap on API 18 and up resume with start.
	public void onPause() { 
		 webView.loadUrl("javascript:jQuery(document).ready(function($){$('.mobilePlay a').removeClass('pause')})");
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			setIsPaused(true);
		}
	    super.onPause();
	}
	@Override
	protected void onDestroy() {
		// A dialog still up when the activity goes would be dismissed later from the worker
		// thread, after its window is gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		mediaPlayer.release();
		super.onDestroy();
	}
	public boolean getIsPaused() {
		return paused;
	}
	// The boxed Boolean is unboxed on assignment, so passing null throws a NullPointerException.
	public void setIsPaused(Boolean value) {
		paused = value;
	}
	public boolean getIsPlay() {
		return isplay;
	}
	public void setIsPlay(Boolean value) {
		isplay = value;
	}

}
