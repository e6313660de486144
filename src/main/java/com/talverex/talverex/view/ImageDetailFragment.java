/*
 * Shows one image full screen with pinch zoom and lets the user save it to external storage on
 * long press. newInstance puts the url into the arguments; onCreate reads it back and makes a
 * main-thread Handler; onCreateView builds the views and attaches the zoom helper and its
 * listeners; onActivityCreated starts the asynchronous load. A save tap downloads on a worker
 * thread and posts the outcome back through the handler. The static context field is shared by
 * every instance, and static helpers copy a stream into a byte array or a file.
 */
package com.talverex.talverex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.talverex.talverex.R;
import com.talverex.talverex.URLS;
import com.talverex.talverex.manager.VolleyManager;
import com.talverex.talverex.utils.Out;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private LinearLayout ll_save;
    private RelativeLayout rl_save, rl_cancle;
    public static Context context;
    private static String myurl = "";
    /**
     * Created in onCreate on the main thread, so runnables posted from the download thread run
     * there and may touch the views; onCreate must therefore run before any save tap.
     */
    Handler handler;

    /**
     * Stores the url both in the arguments and in static myurl, and the context in static context.
     * The toasts and executeRequest read it, so they follow the most recently created instance, not
     * necessarily this one; the save action uses this instance's url.
     */
    public static ImageDetailFragment newInstance(String imageUrl, Context ct) {
        final ImageDetailFragment f = new ImageDetailFragment();
        context = ct;
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        myurl = imageUrl;
        f.setArguments(args);

        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mImageUrl stays null, and both the display and the save path use it.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        ll_save = (LinearLayout) v.findViewById(R.id.ll_save);
        rl_save = (RelativeLayout) v.findViewById(R.id.rl_save);
        rl_cancle = (RelativeLayout) v.findViewById(R.id.rl_cacel);
        // The attacher adds zoom and pan to mImageView; taps and long presses are registered on it
        // rather than on the view itself.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press shows the save panel and sets the two click listeners again;
                // setOnClickListener replaces the old ones, so repeated long presses do not stack
                // handlers.
                ll_save.setVisibility(View.VISIBLE);
                rl_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network request and file write run on a new thread, since Android
                        // does not allow network I/O on the main thread.
                        new Thread() {
                            public void run() {
                                try {
                                    // This page's own url, fetched from the shop server as the image downloader does.
                                    URL url = new URL(mImageUrl.replaceFirst("^https?://[^/]+/", URLS.BASE));
                                    Out.out("myurl-====" + url);
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    // Limits only the connection phase to 6000 ms; reading the
                                    // body has no timeout set here.
                                    conn.setConnectTimeout(6000);
                                    // Any status other than 200 throws into the catch below, which
                                    // tells the user the save failed and closes the save panel.
                                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        InputStream inSream = conn.getInputStream();
                                        String lj = Environment.getExternalStorageDirectory() + File.separator + "Android/data/zhengmadoc/";
                                        File file = new File(lj);
                                        // mkdirs also creates any missing parent folders; its
                                        // result is not checked, so a failure shows up when the
                                        // file is opened.
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        // The file is named by the current time in milliseconds,
                                        // so a count of 1234567890123 gives 1234567890123.jpg.
                                        final File img = new File(file, new Date().getTime() + ".jpg");
                                        // The bytes are written as received, without decoding;
                                        // readAsFile also closes inSream.
                                        readAsFile(inSream, img);
                                        // Posting is required because toasts and visibility
                                        // changes must happen on the main thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Out.Toast(context, "成功保存到" + img.getAbsolutePath());
                                                ll_save.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        throw new RuntimeException("请求url失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Out.Toast(context, "保存失败");
                                            ll_save.setVisibility(View.GONE);
                                        }
                                    });
                                }

                            }
                        }.start();
                        // start() returns at once, so this toast appears before the download ends
                        // and the result toast follows later.
                        Out.Toast(context, "正在下载~");
                    }
                });
                rl_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_save.setVisibility(View.GONE);
                    }
                });
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });


        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // A single tap on the photo closes the hosting activity.
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView and progressBar already exist when the loader's
        // callbacks fire.
        ImageLoader.getInstance()
                .displayImage(mImageUrl, mImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Maps the loader's failure type to the text of the toast shown below.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(ImageDetailFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // update() makes the attacher recompute its zoom for the drawable that has
                        // just been set.
                        progressBar.setVisibility(View.GONE);
                        mAttacher.update();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Encodes bmp as quality-100 JPEG into img and returns compress's result.
     */
    protected boolean saveBitmap2File(Bitmap bmp, File img) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp.compress(format, quality, stream);
    }

    /**
     * 将一个Url中图片保存到本地
     *
     * @param url 网络图片连接
     */
    private void getImgByUrl(String url) {
        // Reads the whole response into memory, decodes it and re-encodes it, unlike the save
        // action, which copies the bytes as they are.
        InputStream is = null;
        byte[] data = null;
        try {
            URL mUrl = new URL(url);
            is = mUrl.openStream();
            data = readInputStream(is);
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A different folder from the save action's, again under the external storage root.
        String lj = Environment.getExternalStorageDirectory() + File.separator + "Android/data/zhengma/";
        final File file = new File(lj);
        if (!file.exists()) {
            file.mkdirs();
        }
        File img = new File(file, new Date().getTime() + ".jpg");
        try {
            // Writes quality-100 JPEG, then shows the saved path and hides the save panel, so it
            // must run on the main thread.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(img));
            Out.Toast(context, "成功保存到" + img.getAbsolutePath());
            ll_save.setVisibility(View.GONE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取输入流的全部内容
     *
     * @return 读到的字节
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = -1;
        // Copies in 4096-byte chunks until read returns -1: a 10000-byte stream reads 4096, 4096,
        // 1808, then -1. Both streams are closed afterwards, so the caller's stream is closed too.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * 将输入流写入文件
     *
     * @param inSream
     * @param file
     * @throws Exception
     */
    public static void readAsFile(InputStream inSream, File file)
            throws Exception {
        FileOutputStream outStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1024-byte chunks, so 2500 bytes arrive as 1024, 1024 and 452; the file is
        // created or overwritten, and both streams are closed at the end.
        while ((len = inSream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inSream.close();
    }


    Bitmap btBitmap;


    String downloadUrl;

    /**
     * Add the request to the RequestQueue.
     *
     * @param req
     */
    public boolean executeRequest(Request<?> req) {
        // Queues req using the static context from the latest newInstance. Always returns true.
        VolleyManager.addRequest(req, context);
        return true;
    }


}
