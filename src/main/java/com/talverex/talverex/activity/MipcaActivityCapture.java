/*
 * QR scanner screen. Once the activity is resumed and its preview surface exists, the camera opens
 * and arms a one-shot preview callback. Each frame goes to a background decode thread, whose
 * result comes back to the main handler. The handler either finishes with the text or re-arms the
 * callback for one more frame, so at most one frame is being decoded at a time. A separate loop
 * refocuses 1.5 s after each autofocus completes. Pausing closes the camera and stops the decode
 * thread, and resuming starts a new thread.
 */
package com.talverex.talverex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talverex.talverex.R;

/**
 * 二维码扫描: 相机预览帧交给 zxing 解码, 成功后提示音、显示内容, 以 RESULT_OK 和 "result" 返回.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final QRCodeReader reader = new QRCodeReader();

	/**
	 * Runs on the main thread. The null check drops results and focus ticks that arrive after
	 * closeCamera has released the camera.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (camera == null) return;
			if (msg.what == R.id.decode_succeeded) {
				onScanned((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
			} else if (msg.what == R.id.auto_focus) {
				autoFocus();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		View finder = findViewById(R.id.viewfinder_view);
		// The preview surface is inserted at index 0 of the viewfinder's parent, so it draws
		// beneath the viewfinder and its mask.
		SurfaceView preview = new SurfaceView(this);
		((ViewGroup) finder.getParent()).addView(preview, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		finder.setBackgroundDrawable(new FinderDrawable(getString(R.string.scan_text)));
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		// If the surface survived the pause, surfaceCreated will not fire again, so the camera is
		// opened here; otherwise surfaceCreated opens it.
		if (hasSurface) openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is closed before the decode thread quits. A decode still running then posts
		// to the handler, which ignores it because camera is null.
		closeCamera();
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	private void openCamera() {
		// Prevents a second open when onResume and surfaceCreated both call this.
		if (camera != null) return;
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera. Any failure in this
			// block closes the camera, shows a message and ends the screen.
			if (camera == null) throw new RuntimeException("no camera");
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
			autoFocus();
		} catch (Exception e) {
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		// Clears pending decode results and autofocus ticks so none of them reach a later camera.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void autoFocus() {
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera c) {
					// Schedules the next focus pass whether or not this one succeeded.
					handler.sendEmptyMessageDelayed(R.id.auto_focus, 1500);
				}
			});
		} catch (RuntimeException e) {
			// 不支持自动对焦
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// Called on the thread that opened the camera, which here is the main thread; the frame
		// and its size are handed to the decode thread.
		Camera.Size size = c.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** 在解码线程中运行 */
	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// Uses the whole frame as the luminance area, with no crop and no flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (Exception e) {
			// 本帧没有二维码
		} finally {
			// The reader is shared across frames, so it is reset after every attempt.
			reader.reset();
		}
		if (text != null) handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		else handler.sendEmptyMessage(R.id.decode_failed);
	}

	private void onScanned(String text) {
		// create returns null when the sound cannot be prepared, and the player releases itself
		// when playback ends.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	/** 取景框: 中间方框外加遮罩, 下方提示文字 */
	private static class FinderDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final String tip;

		FinderDrawable(String tip) {
			this.tip = tip;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// Example: bounds of 1080×1920 give side 675 and a square spanning x 203 to 878 and y
			// 623 to 1298. Corner brackets are 67 long and 11 thick, and the text size is 48 with
			// its baseline at y 1394.
			int side = Math.min(b.width(), b.height()) * 5 / 8;
			int l = b.centerX() - side / 2, t = b.centerY() - side / 2, r = l + side, btm = t + side;
			// Four translucent black bands cover everything outside the square.
			paint.setColor(0x60000000);
			canvas.drawRect(b.left, b.top, b.right, t, paint);
			canvas.drawRect(b.left, btm, b.right, b.bottom, paint);
			canvas.drawRect(b.left, t, l, btm, paint);
			canvas.drawRect(r, t, b.right, btm, paint);
			paint.setColor(0xFF00FF00);
			int c = side / 10, w = Math.max(4, side / 60);
			canvas.drawRect(l, t, l + c, t + w, paint);
			canvas.drawRect(l, t, l + w, t + c, paint);
			canvas.drawRect(r - c, t, r, t + w, paint);
			canvas.drawRect(r - w, t, r, t + c, paint);
			canvas.drawRect(l, btm - w, l + c, btm, paint);
			canvas.drawRect(l, btm - c, l + w, btm, paint);
			canvas.drawRect(r - c, btm - w, r, btm, paint);
			canvas.drawRect(r - w, btm - c, r, btm, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(Math.max(24, side / 14));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(tip, b.centerX(), btm + paint.getTextSize() * 2, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
