package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norneVio.utils.NormalLoadPictrue;

/**
 * An ImageView that shows the picture of a URL. The picture is loaded off the UI thread; the
 * callback hears success once it shows, or failed.
 */
public class NativeImageView extends ImageView {

    /**
     * Exactly one of the two methods is called for each setImageURL call.
     */
    public interface SetImgCallBack {
        void success();

        void failed();
    }

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callBack must not be null. success comes only after the bitmap is set. failed leaves the
     * current image as it was.
     */
    public void setImageURL(String url, final SetImgCallBack callBack) {
        new NormalLoadPictrue().getPicture(url, new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                setImageBitmap(bitmap);
                callBack.success();
            }

            @Override
            public void onFail() {
                callBack.failed();
            }
        });
    }
}
